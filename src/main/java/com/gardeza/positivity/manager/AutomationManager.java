/*
 * Drives a chained daily reminder. scheduleNextAlarm computes the next occurrence of the stored
 * notification time, records it in preferences and sets a wake-up alarm that fires AlarmReceiver.
 * executeAutomations shows the reminder and immediately schedules the next one, and
 * cancelAutomation removes the pending alarm.
 */
package com.gardeza.positivity.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.gardeza.positivity.automation.AlarmReceiver;

import java.util.Calendar;
import java.util.Date;

import timber.log.Timber;

public class AutomationManager {

    private AlarmManager alarmManager;
    private Context context;
    private static AutomationManager sInstance;

    private AutomationManager(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public void scheduleNextAlarm() {
        String time = PreferencesManager.getNotificationTime(context);
        // The stored time is hour:minute, possibly without zero padding, such as 7:5. parseInt
        // handles both padded and unpadded parts.
        int hour = Integer.parseInt(time.split(":")[0]);
        int min = Integer.parseInt(time.split(":")[1]);
        Calendar calendar = Calendar.getInstance();
        // For a stored 22:00, a current time of 22:05 has an equal hour and minute 5 >= 0, so a
        // day is added and the alarm lands at 22:00 tomorrow. At 21:59 it stays today.
        if (calendar.get(Calendar.HOUR_OF_DAY) > hour ||
                (calendar.get(Calendar.HOUR_OF_DAY) == hour &&
                        calendar.get(Calendar.MINUTE) >= min)) {
            calendar.add(Calendar.DATE, 1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        Timber.d("next alarm at %s:%s||%s::%s", hour, min, calendar.getTime(), new Date(calendar.getTimeInMillis()));
        PreferencesManager.setNextAlarmTimestamp(calendar.getTimeInMillis(), context);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), createPendingIntent());
    }

    public void executeAutomations() {
        Timber.d("executeAutomations");
        NotificationsManager.showRemindNotification(context);
        scheduleNextAlarm();
    }

    public void cancelAutomation() {
        Timber.d("cancel next automation");
        alarmManager.cancel(createPendingIntent());
    }

    private PendingIntent createPendingIntent() {
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Request code 1 and the same target intent give a matching PendingIntent on every call.
        // That lets cancel remove the alarm set earlier and lets FLAG_UPDATE_CURRENT replace it.
        return PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static AutomationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AutomationManager(context);
        }
        return sInstance;
    }
}
