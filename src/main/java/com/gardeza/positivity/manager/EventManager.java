/*
 * Wraps DataAccess for event create, update, delete and lookup, and answers list requests arriving
 * on the default EventBus. Each request is handled on a background thread and loads the events
 * matching its query. It then posts a Response with the list, the request timestamp and, for an
 * unfiltered list, a day streak and whether today has an entry.
 */
package com.gardeza.positivity.manager;

import android.content.Context;
import android.text.TextUtils;

import com.gardeza.positivity.data.DataAccess;
import com.gardeza.positivity.data.Event;
import com.gardeza.positivity.manager.events.EventListMessage;
import com.gardeza.positivity.utils.DateUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class EventManager {

    private DataAccess mDataAccess;
    private EventBus mEventBus = EventBus.getDefault();
    private long lastLoadTimestamp;

    public EventManager(Context context) {
        mDataAccess = new DataAccess(context);
        // Registering here subscribes this instance to Request posts as soon as it is built.
        mEventBus.register(this);
    }

    public long addEvent(Event event) {
        Timber.v("Add event=" + event);
        return mDataAccess.addEvent(event);
    }

    public void updateEvent(Event event, long id) {
        Timber.v("Update event=" + event);
        mDataAccess.updateEvent(event, id);
    }

    public void deleteEvents(Set<Long> handle) {
        mDataAccess.deleteEvents(handle);
    }

    public Event getEvent(long id) {
        return mDataAccess.getEvent(id);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void onMessage(EventListMessage.Request request) {
        Timber.d("List request " + request.getQuery());
        // Only requests newer than the last one served are loaded. synchronized serializes
        // concurrent ASYNC deliveries, so an older request that arrives later is discarded instead
        // of overwriting a newer result.
        if (lastLoadTimestamp < request.getTimestamp()) {
            lastLoadTimestamp = request.getTimestamp();
            List<Event> eventList = mDataAccess.getEvents(request.getQuery());
            int streak = 0;
            boolean hasToday = false;
            if (TextUtils.isEmpty(request.getQuery())) {
                Calendar today = Calendar.getInstance();
                Calendar nextDay = Calendar.getInstance();
                // Counts consecutive days back from today, moving today back one day per match.
                // With entries from today, yesterday and the day before (as DateUtils judges
                // them), streak becomes 1, 2, then 3. A same-day entry counts only at index 0, and
                // any gap ends the loop.
                for (int i = 0; i < eventList.size(); i++) {
                    nextDay.setTimeInMillis(eventList.get(i).getTimestamp());
                    if (DateUtils.isSameDay(today, nextDay)) {
                        if (i == 0) {
                            hasToday = true;
                            streak++;
                        }
                    } else if (DateUtils.isYesterday(today, nextDay)) {
                        streak++;
                        today.add(Calendar.DAY_OF_YEAR, -1);
                    } else {
                        break;
                    }
                }
            }
            mEventBus.post(new EventListMessage.Response(eventList, request.getTimestamp(), streak, hasToday));
        } else {
            Timber.d("List request discarded " + request.getQuery() + "," + request.getTimestamp());
        }
    }
}
