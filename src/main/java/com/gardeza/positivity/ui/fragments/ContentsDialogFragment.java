/*
 * Title-less dialog in the dark theme that pages through an event's content URIs with a dot
 * indicator, opening at a given index. newInstance packs the event and the start index into the
 * arguments, and onCreateView unpacks them to build the pager.
 */
package com.gardeza.positivity.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gardeza.positivity.R;
import com.gardeza.positivity.data.Event;
import com.gardeza.positivity.ui.adapters.ContentsPagerAdapter;

import me.relex.circleindicator.CircleIndicator;

import org.parceler.Parcels;

public class ContentsDialogFragment extends DialogFragment {

  private static final String EXTRA_FOCUS_INDEX = "extra_focus_index";

  @BindView(R.id.vp_pictures)
  ViewPager viewPager;

  @BindView(R.id.indicator)
  CircleIndicator indicator;

  private Unbinder unbinder;

  public static ContentsDialogFragment newInstance(Event event, int focusIndex) {
    Bundle args = new Bundle();
    // The event is wrapped with Parceler under a literal key that onCreateView must read back
    // unchanged.
    args.putParcelable("extra_event", Parcels.wrap(event));
    args.putInt(EXTRA_FOCUS_INDEX, focusIndex);
    ContentsDialogFragment fragment = new ContentsDialogFragment();
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_Dark);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_contents_dialog, container, false);
    unbinder = ButterKnife.bind(this, view);

    Event event = Parcels.unwrap(getArguments().getParcelable("extra_event"));
    // A missing index falls back to the first page.
    int focusIndex = getArguments().getInt(EXTRA_FOCUS_INDEX, 0);

    // Uses the child fragment manager because the pages are fragments inside this dialog.
    viewPager.setAdapter(new ContentsPagerAdapter(getChildFragmentManager(), event.getContentUris(), ImageView.ScaleType.FIT_CENTER));
    indicator.setViewPager(viewPager);
    // Runs after the adapter is set, since the pager has no pages before that; focusIndex 2 opens
    // the third content item.
    viewPager.setCurrentItem(focusIndex);

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }
}
