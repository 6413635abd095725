/*
 * Assigns ContentsDialogFragment's pager and indicator from views found under a source view, and
 * nulls them in unbind, which throws if the bindings were already cleared.
 */
package com.gardeza.positivity.ui.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardeza.positivity.R;

import me.relex.circleindicator.CircleIndicator;

public class ContentsDialogFragment_ViewBinding implements Unbinder {
  private ContentsDialogFragment target;

  public ContentsDialogFragment_ViewBinding(ContentsDialogFragment target, View source) {
    this.target = target;

    // Throws if vp_pictures is missing or is not a ViewPager.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_pictures, "field 'viewPager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
  }

  @Override
  public void unbind() {
    ContentsDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.indicator = null;
  }
}
