/*
 * Assigns a fragment's list, create button and empty-state view to its fields from an inflated
 * view tree, and routes taps on the button and the empty-state view to the same create handler.
 * The constructor must run first, and unbind reverses every field and listener assignment. Unbind
 * works only once and throws if called again.
 */
package com.gardeza.positivity.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gardeza.positivity.R;

public class EventsListFragment_ViewBinding implements Unbinder {

  /**
   * Set to null by unbind and used as the already-cleared flag.
   */
  private EventsListFragment target;

  /**
   * Kept so unbind can detach the listener after the fragment's own field is cleared.
   */
  private View fabCreateView;
  private View emptyViewRoot;

  public EventsListFragment_ViewBinding(final EventsListFragment target, View source) {
    this.target = target;

    target.contentList = Utils.findRequiredViewAsType(
        source, R.id.rv_content, "field 'contentList'", RecyclerView.class
    );
    // Looked up as a plain View so the same instance can both be cast into the field and given a
    // listener; a missing id throws with this description.
    View fabCreateView = Utils.findRequiredView(
        source, R.id.fab_create, "field 'fabCreate' and method 'onCreateEvent'"
    );
    target.fabCreate = Utils.castView(
        fabCreateView, R.id.fab_create, "field 'fabCreate'", FloatingActionButton.class
    );
    this.fabCreateView = fabCreateView;
    // The debouncing listener filters rapid repeat taps so the handler does not fire several times
    // at once.
    fabCreateView.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onCreateEvent();
      }
    });
    View emptyView = Utils.findRequiredView(
        source, R.id.ll_empty, "field 'emptyView' and method 'onCreateEvent'");
    target.emptyView = emptyView;
    this.emptyViewRoot = emptyView;
    // Tapping the empty-state view also triggers event creation.
    emptyView.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onCreateEvent();
      }
    });

  }

  @Override
  public void unbind() {
    EventsListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentList = null;
    target.fabCreate = null;
    target.emptyView = null;

    // Removing the listeners drops the views' reference to the fragment, which the anonymous
    // listeners capture.
    fabCreateView.setOnClickListener(null);
    fabCreateView = null;
    emptyViewRoot.setOnClickListener(null);
    emptyViewRoot = null;

  }
}
