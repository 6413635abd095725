/*
 * Lists all events of the hosting MainActivity with sticky headers, a streak value and a create
 * button, and lets the user select several events for deletion through an action mode. loadData
 * copies events, streak and today flag from the activity into the adapter, shows the empty view
 * when there are none, and scrolls once to focusOnId if a returning screen set it. Reloads run on
 * each resume and on update messages received between onStart and onStop; the adapter's storage
 * permission flag is refreshed on resume or after a permission answer.
 */
package com.gardeza.positivity.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gardeza.positivity.R;
import com.gardeza.positivity.data.Event;
import com.gardeza.positivity.manager.events.EventListMessage;
import com.gardeza.positivity.ui.activities.EventDetailsActivity;
import com.gardeza.positivity.ui.activities.EventEditActivity;
import com.gardeza.positivity.ui.activities.MainActivity;
import com.gardeza.positivity.ui.adapters.EventsAdapter;
import com.gardeza.positivity.ui.components.BaseActivity;
import com.gardeza.positivity.utils.PermissionUtils;
import com.gardeza.positivity.utils.UiUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventsListFragment extends Fragment implements EventsAdapter.OnItemClick {

  /**
   * Request code for the edit and details screens; onActivityResult reads an event id only for
   * this code.
   */
  private static final int REQ_EVENT = 1;
  private static final int REQUEST_CODE_PERMISSION_VIEW = 2;

  @BindView(R.id.fab_create)
  FloatingActionButton fabCreate;
  @BindView(R.id.rv_content)
  RecyclerView contentList;
  @BindView(R.id.ll_empty)
  View emptyView;

  private Unbinder unbinder;
  private EventsAdapter adapter;
  /**
   * -1 means no pending scroll; loadData consumes any other value once and resets it.
   */
  private long focusOnId = -1;

  public static Fragment newInstance() {
    return new EventsListFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_events_list, container, false);
    unbinder = ButterKnife.bind(this, view);

    contentList.setLayoutManager(new LinearLayoutManager(getContext()));
    // Unlike the calendar screen, this check passes a request code, so the answer comes back
    // through onRequestPermissionsResult under REQUEST_CODE_PERMISSION_VIEW.
    adapter = new EventsAdapter(this, PermissionUtils.checkPermissions(getLifecycleActivity(), REQUEST_CODE_PERMISSION_VIEW, Manifest.permission.WRITE_EXTERNAL_STORAGE), false);
    contentList.setAdapter(adapter);
    contentList.setHasFixedSize(false);
    // The adapter itself supplies the header data for the sticky decoration.
    final StickyHeaderDecoration decoration = new StickyHeaderDecoration(adapter);
    contentList.addItemDecoration(decoration);

    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    EventBus.getDefault().register(this);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Catches a permission granted while the fragment was not resumed; only a change from false to
    // true triggers a full redraw.
    if (!adapter.hasStoragePermission() && PermissionUtils.silentCheckStoragePermission(getLifecycleActivity())) {
      adapter.setHasStoragePermission(true);
      adapter.notifyDataSetChanged();
    }

    loadData();
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // An empty result array, which Android delivers when the request is interrupted, counts as
    // denied.
    boolean permissionGranted = grantResults.length > 0 && PermissionUtils.allPermissionsGranted(grantResults);
    switch (requestCode) {
      case REQUEST_CODE_PERMISSION_VIEW:
        if (permissionGranted) {
          adapter.setHasStoragePermission(true);
          adapter.notifyDataSetChanged();
        } else {
          Toast.makeText(getLifecycleActivity(), R.string.required_storage_view, Toast.LENGTH_SHORT).show();
        }
        break;
      default:
        break;
    }
  }

  //remembers the event to scroll to after returning from the edit or details screen
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == REQ_EVENT) {
        // The returning screen passes the id under event_id; a missing extra gives -1, which
        // loadData treats as nothing to focus.
        focusOnId = data.getLongExtra("event_id", -1);
      }
    }
  }


  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override
  public void onLongClick() {
    // Selection starts in the adapter before the action mode opens; closing the action mode stops
    // it again in onDestroyActionMode.
    adapter.startSelection();
    ((BaseActivity) getLifecycleActivity()).startSupportActionMode(actionMode);
  }

  @Override
  public void onStreakClick() {
    onCreateEvent();
  }

  @OnClick({R.id.fab_create, R.id.ll_empty})
  void onCreateEvent() {
    // A null start time, unlike the calendar's selected date, leaves the editor's date to
    // EventEditActivity.
    Intent intent = EventEditActivity.createIntent(getContext(), null);
    startActivityForResult(intent, REQ_EVENT);
    getLifecycleActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.nothing);
  }

  @Override
  public void onEventClick(final Event event) {
    // The navigation is wrapped so MainActivity can run it after its interstitial; any other host
    // runs it straight away.
    final MainActivity.PendingAction pendingAction = new MainActivity.PendingAction() {
      @Override
      public void execute() {
        startActivityForResult(EventDetailsActivity.createIntent(getContext(), event), EventsListFragment.REQ_EVENT);
        getLifecycleActivity().overridePendingTransition(R.anim.slide_side_right_in, R.anim.slide_side_right_out);
      }
    };

    if (getLifecycleActivity() instanceof MainActivity) {
      ((MainActivity) getLifecycleActivity()).showInterstitial(pendingAction);
    } else {
      pendingAction.execute();
    }
  }

  @Override
  public void onPictureClick(Event event, int focusIndex) {
    // The child fragment manager ties the picture dialog to this fragment.
    ContentsDialogFragment.newInstance(event, focusIndex).show(getChildFragmentManager(), "frag_pictures");
  }

  @Override
  public void onAddEventClick() {
    // do nothing
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventsUpdated(EventListMessage.Update message) {
    loadData();
  }

  private void loadData() {
    MainActivity mainActivity = (MainActivity) getLifecycleActivity();
    if (mainActivity == null) {
      return;
    }
    List<Event> events = mainActivity.getEvents();
    // setData runs even when events is null; only the visibility check below handles null.
    adapter.setData(events, mainActivity.getStreak(), mainActivity.isTodayIncluded());
    if (events == null || events.size() == 0) {
      emptyView.setVisibility(View.VISIBLE);
      contentList.setVisibility(View.GONE);
    } else {
      emptyView.setVisibility(View.GONE);
      contentList.setVisibility(View.VISIBLE);
    }

    // Scrolls to the adapter position whose item id equals focusOnId, e.g. id 42 at position 5
    // scrolls to 5; if no row matches, nothing scrolls but the id is still cleared.
    if (focusOnId != -1) {
      for (int i = 0; i < adapter.getItemCount(); i++) {
        if (adapter.getItemId(i) == focusOnId) {
          contentList.scrollToPosition(i);
          break;
        }
      }
      focusOnId = -1;
    }
  }

  /**
   * Callbacks for the multi-select action mode: the create button is hidden while it is open and
   * shown again when it closes.
   */
  private ActionMode.Callback actionMode = new ActionMode.Callback() {
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      getLifecycleActivity().getMenuInflater().inflate(R.menu.menu_main_action_mode, menu);
      fabCreate.setVisibility(View.GONE);
      return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      // Returning false reports that the menu was not changed.
      return false;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
      if (item.getItemId() == R.id.action_delete) {
        UiUtils.getBaseMaterialDialog(getContext())
            .title(R.string.delete_confirmation_title)
            .content(R.string.delete_confirmation_content)
            .positiveText(R.string.delete)
            .negativeText(R.string.picker_cancel)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
              @Override
              public void onClick(MaterialDialog dialog, DialogAction which) {
                // Deletes only if something is selected, then posts a Request message; this
                // fragment itself reloads only on Update messages, not on this one.
                if (adapter.getSelectionIds().size() > 0) {
                  ((BaseActivity) getLifecycleActivity()).getEventManager().deleteEvents(adapter.getSelectionIds());
                  EventBus.getDefault().post(new EventListMessage.Request());
                }
                // The action mode is finished whether or not anything was deleted, which ends
                // selection through onDestroyActionMode.
                mode.finish();
                dialog.dismiss();
              }
            })
            .onNegative(new MaterialDialog.SingleButtonCallback() {
              @Override
              public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
              }
            }).show();
      }
      // Returns false for every item, including delete after its dialog is shown.
      return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
      adapter.stopSelection();
      fabCreate.setVisibility(View.VISIBLE);
    }
  };
}
