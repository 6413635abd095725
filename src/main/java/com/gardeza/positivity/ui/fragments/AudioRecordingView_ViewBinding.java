/*
 * Wires an AudioRecordingView's record label and record button to views found under a source view,
 * and routes taps on the content area to recordClick. Unbind nulls the fields and detaches that
 * click listener; calling it twice throws.
 */
package com.gardeza.positivity.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gardeza.positivity.R;

public class AudioRecordingView_ViewBinding implements Unbinder {
  private AudioRecordingView target;

  /**
   * Holds the clicked view so unbind can detach its listener; otherwise the view would keep the
   * listener, and through it the target, reachable.
   */
  private View llContentView;

  public AudioRecordingView_ViewBinding(AudioRecordingView target) {
    this(target, target);
  }

  public AudioRecordingView_ViewBinding(final AudioRecordingView target, View source) {
    this.target = target;

    View view;
    target.recordTextView = Utils.findRequiredViewAsType(source, R.id.tv_record, "field 'recordTextView'", TextView.class);
    target.recordFab = Utils.findRequiredViewAsType(source, R.id.fab_record, "field 'recordFab'", FloatingActionButton.class);
    view = Utils.findRequiredView(source, R.id.ll_content, "method 'recordClick'");
    llContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.recordClick();
      }
    });
  }

  @Override
  public void unbind() {
    AudioRecordingView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recordTextView = null;
    target.recordFab = null;

    llContentView.setOnClickListener(null);
    llContentView = null;
  }
}
