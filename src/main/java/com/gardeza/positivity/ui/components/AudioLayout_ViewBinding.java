/*
 * Connects an AudioLayout to its progress donut, duration label and tappable content area, all
 * looked up under a source view, and releases them again in unbind. The one-argument constructor
 * uses the layout itself as the source. Each lookup throws if the id is missing or the view has
 * the wrong type.
 */
package com.gardeza.positivity.ui.components;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.gardeza.positivity.R;

public class AudioLayout_ViewBinding implements Unbinder {
  private AudioLayout target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View flContentView;

  public AudioLayout_ViewBinding(AudioLayout target) {
    this(target, target);
  }

  public AudioLayout_ViewBinding(final AudioLayout target, View source) {
    this.target = target;

    View view;
    target.progressDonut = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressDonut'", DonutProgress.class);
    target.durationTextView = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'durationTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_content, "method 'togglePlay'");
    flContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.togglePlay();
      }
    });
  }

  @Override
  public void unbind() {
    AudioLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind fail the check above instead of touching the
    // fields again.
    this.target = null;

    target.progressDonut = null;
    target.durationTextView = null;

    flContentView.setOnClickListener(null);
    flContentView = null;
  }
}
