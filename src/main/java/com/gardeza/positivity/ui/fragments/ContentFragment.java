/*
 * Shows a single content Uri inside a ContentUriContainer. newInstance packs the Uri and an
 * ImageView scale type into the fragment's arguments, and onCreateView reads them back, setting
 * the scale type first and then the content. Keeping them in arguments lets the values survive
 * when the fragment is recreated.
 */
package com.gardeza.positivity.ui.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.gardeza.positivity.R;
import com.gardeza.positivity.ui.components.ContentUriContainer;

import timber.log.Timber;

public class ContentFragment extends Fragment {

    private static final String EXTRA_URI = "extra_uri";
    private static final String EXTRA_SCALE_TYPE = "extra_scale_type";

    /**
     * A fragment created any other way has no arguments, so requireArguments in onCreateView would
     * throw.
     */
    public static ContentFragment newInstance(Uri contentUri, ImageView.ScaleType scaleType) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_URI, contentUri);
        bundle.putSerializable(EXTRA_SCALE_TYPE, scaleType);
        ContentFragment fragment = new ContentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content, container, false);
        // Read from the arguments on every view creation rather than cached in a field.
        Uri contentUri = requireArguments().getParcelable(EXTRA_URI);
        Timber.v("onCreateView %s", contentUri);
        ContentUriContainer contentUriContainer = view.findViewById(R.id.content_container);
        contentUriContainer.setScaleType((ImageView.ScaleType) requireArguments().getSerializable(EXTRA_SCALE_TYPE));
        contentUriContainer.setContent(contentUri);
        return view;
    }

}
