/*
 * Shows the hosting MainActivity's events on a month calendar and lists the events of the selected
 * day below it. loadData turns each event into a coloured calendar marker that carries the event
 * itself, and updateListContent reads the markers of selectedDate back into the adapter. Reloads
 * happen on each resume and on update messages received between onStart and onStop.
 */
package com.gardeza.positivity.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.gardeza.positivity.R;
import com.gardeza.positivity.data.Event;
import com.gardeza.positivity.manager.DateFormatManager;
import com.gardeza.positivity.manager.events.EventListMessage;
import com.gardeza.positivity.ui.activities.EventDetailsActivity;
import com.gardeza.positivity.ui.activities.EventEditActivity;
import com.gardeza.positivity.ui.activities.MainActivity;
import com.gardeza.positivity.ui.adapters.EventsAdapter;
import com.gardeza.positivity.utils.PermissionUtils;
import com.gardeza.positivity.utils.UiUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CalendarFragment extends Fragment implements EventsAdapter.OnItemClick {

  @BindView(R.id.rv_content)
  RecyclerView eventsRecyclerView;
  @BindView(R.id.compactcalendar_view)
  CompactCalendarView calendarView;
  @BindView(R.id.tv_title)
  TextView monthSelected;
  @BindView(R.id.tv_empty)
  TextView emptyView;

  private Unbinder unbinder;
  private EventsAdapter adapter;
  /**
   * Day whose events are listed; it starts as the current time and changes only on a day tap, not
   * on month scroll. The create actions also hand it to the edit screen.
   */
  private Date selectedDate;

  public static Fragment newInstance() {
    return new CalendarFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_calendar, container, false);
    unbinder = ButterKnife.bind(this, view);

    eventsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // Only reads the current storage permission state; unlike the list screen's checkPermissions
    // call, no request code is passed and no permission result is handled here.
    adapter = new EventsAdapter(this, PermissionUtils.silentCheckStoragePermission(getLifecycleActivity()), true);
    eventsRecyclerView.setAdapter(adapter);
    eventsRecyclerView.setHasFixedSize(false);


    calendarView.shouldSelectFirstDayOfMonthOnScroll(false);
    calendarView.shouldScrollMonth(true);
    calendarView.shouldDrawIndicatorsBelowSelectedDays(true);
    calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
      @Override
      public void onDayClick(Date d) {
        selectedDate = d;
        updateListContent();
      }

      @Override
      public void onMonthScroll(Date date) {
        // Only the title follows the scrolled month; selectedDate and the list stay on the last
        // tapped day.
        monthSelected.setText(DateFormatManager.getInstance(getContext()).formatMonthYear(date));
      }
    });
    // Set before onResume runs loadData, so the first list shows today's events and the create
    // actions always have a date.
    selectedDate = new Date();
    monthSelected.setText(DateFormatManager.getInstance(getContext()).formatMonthYear(selectedDate));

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
    // Reloading on every resume picks up changes made while the fragment was stopped and not
    // registered on the bus.
    loadData();
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // onStop has already unregistered from the bus, so no update message reaches loadData after
    // these view fields are nulled.
    unbinder.unbind();
  }

  @OnClick(R.id.tv_empty)
  void createEvent() {
    // Passes the selected day's time in milliseconds as the editor's starting time.
    startActivity(EventEditActivity.createIntent(getContext(), selectedDate.getTime()));
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventsUpdated(EventListMessage.Update message) {
    loadData();
  }

  private void loadData() {
    // The cast assumes the host is a MainActivity; a null host skips the load.
    MainActivity mainActivity = (MainActivity) getLifecycleActivity();
    if (mainActivity == null) {
      return;
    }
    List<Event> events = mainActivity.getEvents();
    if (events == null) {
      return;
    }

    List<com.github.sundeepk.compactcalendarview.domain.Event> calendarEvents = new ArrayList<>();
    for (Event event : events) {
      int color;
      // Importance -1 gets the theme's secondary text colour instead of a colour from the
      // importance enum.
      if (event.getImportance() != -1) {
        color = ContextCompat.getColor(getContext(), event.getImportanceEnum().getColor());
      } else {
        color = UiUtils.resolveThemedColor(getContext(), R.attr.textSecondary);
      }
      // The app event rides along as the marker's data, which updateListContent casts back.
      calendarEvents.add(new com.github.sundeepk.compactcalendarview.domain.Event(color, event.getTimestamp(), event));
    }
    // Clearing first keeps repeated loads from stacking duplicate markers on the same day.
    calendarView.removeAllEvents();
    calendarView.addEvents(calendarEvents);

    updateListContent();
  }

  private void updateListContent() {
    List<com.github.sundeepk.compactcalendarview.domain.Event> selectedEvents = calendarView.getEvents(selectedDate);
    // If the calendar returns no list for the day, the adapter keeps its previous content.
    if (selectedEvents == null) {
      return;
    }
    List<Event> eventsList = new ArrayList<>();
    for (com.github.sundeepk.compactcalendarview.domain.Event event : selectedEvents) {
      eventsList.add((Event) event.getData());
    }
    // Where EventsListFragment passes the activity's streak and today flag, this list passes 0 and
    // false.
    adapter.setData(eventsList, 0, false);
    // An empty day shows the empty view, whose tap calls createEvent for that day.
    if (eventsList.size() == 0) {
      emptyView.setVisibility(View.VISIBLE);
      eventsRecyclerView.setVisibility(View.GONE);
    } else {
      emptyView.setVisibility(View.GONE);
      eventsRecyclerView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onStreakClick() {
    // do nothing
  }

  @Override
  public void onEventClick(Event event) {
    startActivity(EventDetailsActivity.createIntent(getContext(), event));
    getLifecycleActivity().overridePendingTransition(R.anim.slide_side_right_in, R.anim.slide_side_right_out);
  }

  @Override
  public void onPictureClick(Event event, int focusIndex) {
    // do nothing
  }

  @Override
  public void onAddEventClick() {
    startActivity(EventEditActivity.createIntent(getContext(), selectedDate.getTime()));
  }

  @Override
  public void onLongClick() {
    // do nothing
  }
}
