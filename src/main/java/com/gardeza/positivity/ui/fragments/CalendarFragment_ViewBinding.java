/*
 * Binds CalendarFragment's calendar, month title, empty label and event list from a source view,
 * and routes taps on the empty label to createEvent. Only a two-argument constructor exists, so a
 * caller must supply the root view. Unbind clears the fields and the listener, and throws if run
 * twice.
 */
package com.gardeza.positivity.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.gardeza.positivity.R;

public class CalendarFragment_ViewBinding implements Unbinder {
  private CalendarFragment target;

  /**
   * Kept for unbind to remove the click listener from the empty label.
   */
  private View tvEmptyView;

  public CalendarFragment_ViewBinding(final CalendarFragment target, View source) {
    this.target = target;

    View view;
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.compactcalendar_view, "field 'calendarView'", CompactCalendarView.class);
    target.monthSelected = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'monthSelected'", TextView.class);
    // One lookup serves both the emptyView field and the click handler; castView then checks that
    // the view is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_empty, "field 'emptyView' and method 'createEvent'");
    target.emptyView = Utils.castView(view, R.id.tv_empty, "field 'emptyView'", TextView.class);
    tvEmptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.createEvent();
      }
    });
    target.eventsRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'eventsRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CalendarFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarView = null;
    target.monthSelected = null;
    target.emptyView = null;
    target.eventsRecyclerView = null;

    tvEmptyView.setOnClickListener(null);
    tvEmptyView = null;
  }
}
