/*
 * Feeds a pager one ContentFragment per Uri in the given list, each built with the same image
 * scale type. The list is held by reference and its size is read on every count, so later edits to
 * it change the pages.
 */
package com.gardeza.positivity.ui.adapters;

import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.gardeza.positivity.ui.fragments.ContentFragment;

import java.util.List;

public class ContentsPagerAdapter extends FragmentStatePagerAdapter {

    private List<Uri> contents;
    private ImageView.ScaleType scaleType;

    public ContentsPagerAdapter(FragmentManager fm, List<Uri> contents, ImageView.ScaleType scaleType) {
        super(fm);
        this.contents = contents;
        this.scaleType = scaleType;
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Position must lie in 0 to size minus 1, otherwise List.get throws.
        return ContentFragment.newInstance(contents.get(position), scaleType);
    }

}
