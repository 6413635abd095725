/*
 * Tests for SettingsActivityV2: the notification switch, time and alarm; the date format choice;
 * premium-locked rows opening the store dialog; the dark theme; the reminder notification; and the
 * share, feedback and rate links. controller is lazy, so the screen is built only when a test
 * first touches it, and preferences set before that shape how it is built. Rows are found by their
 * title text inside R.id.ll_content. Alarms are read through Robolectric's shadow AlarmManager and
 * compared as minute-precision strings.
 */
package com.gardeza.positivity

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.afollestad.materialdialogs.MaterialDialog
import com.gardeza.iap.v2.model.InAppPurchaseRepository
import com.gardeza.iap.v2.model.Resource
import com.gardeza.iap.v2.view.PremiumLayout
import com.gardeza.iap.v2.view.StoreDialogFragment
import com.gardeza.positivity.manager.DateFormatManager
import com.gardeza.positivity.manager.PreferencesManager
import com.gardeza.positivity.ui.activities.EventEditActivityV2
import com.gardeza.positivity.ui.activities.SettingsActivityV2
import com.gardeza.positivity.ui.components.StatefullSwitchCompat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class SettingsTest : AppTestBase() {

    /**
     * Built on first use in each test, not when the test starts.
     */
    private val controller by lazy { Robolectric.buildActivity(SettingsActivityV2::class.java).setup() }
    /**
     * A getter, so each read fetches the shadow alarm manager afresh.
     */
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    // the settings row with this title
    private fun row(title: Int): View = controller.get().findViewById<ViewGroup>(R.id.ll_content).children.first { row ->
        (row.findViewById<TextView?>(R.id.title) ?: row.findViewById<TextView?>(R.id.tv_title))?.text == app.getString(title)
    }

    /**
     * The switch inside the row with this title.
     */
    private fun switchOf(title: Int) = row(title).findViewById<StatefullSwitchCompat>(R.id.sc_switch)

    /**
     * Next occurrence of hour:minute. If the current time is already at or past it, the date moves
     * to tomorrow: at 22:30, nextAt(22, 0) gives tomorrow 22:00; at 21:59 it gives today 22:00.
     */
    private fun nextAt(hour: Int, minute: Int) = Calendar.getInstance().run {
        if (get(Calendar.HOUR_OF_DAY) * 60 + get(Calendar.MINUTE) >= hour * 60 + minute) add(Calendar.DATE, 1)
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, minute)
        // Same format as scheduledAt, so seconds and milliseconds don't affect the comparison.
        SimpleDateFormat("yyyy-MM-dd HH:mm").format(time)
    }

    /**
     * null when no alarm is scheduled.
     */
    private fun scheduledAt() = alarms.nextScheduledAlarm?.let { SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(it.triggerAtTime)) }

    @Test
    fun notificationsSwitchAndTimeStoreTheirValuesAndScheduleTheAlarm() {
        val notifications = switchOf(R.string.settings_notifications)
        // Notifications start on. Turning them off stores false and leaves no alarm; turning them
        // on again schedules the next 22:00.
        assertTrue(notifications.isChecked)
        notifications.performClick()
        assertFalse(PreferencesManager.getPreferenceValue(R.string.settings_notifications, app))
        assertTrue(alarms.scheduledAlarms.isEmpty())

        notifications.performClick()
        assertEquals(nextAt(22, 0), scheduledAt())

        // Picking 7:05 stores "7:5" unpadded, shows "07:05" in the row and moves the alarm to the
        // next 7:05.
        row(R.string.settings_notifications_time).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(7, 5) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("7:5", PreferencesManager.getNotificationTime(app))
        assertEquals("07:05", row(R.string.settings_notifications_time).findViewById<TextView>(R.id.tv_subtitle).text)
        assertEquals(nextAt(7, 5), scheduledAt())
    }

    @Test
    fun aDateFormatChoiceChangesHowDatesAreFormatted() {
        // A fixed instant, so the expected string depends only on the chosen pattern.
        val date = Date(1_700_000_000_000)
        row(R.string.settings_date_format).performClick()
        val list = (ShadowDialog.getLatestDialog() as MaterialDialog).recyclerView
        idleUntil { list.findViewHolderForAdapterPosition(1) != null }
        // The second entry in the dialog's list is picked; the wait makes sure its view holder
        // exists.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        assertEquals(SimpleDateFormat("MM/dd/yyyy 'at' hh:mm a").format(date), DateFormatManager.formatFullDate(date))
        // After the dialog closes, only the first ten characters, the date in this format, are
        // compared, so a minute passing between the two calls doesn't matter.
        idleUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals(DateFormatManager.formatFullDate(Date()).take(10),
            row(R.string.settings_date_format).findViewById<TextView>(R.id.tv_subtitle).text.take(10))
    }

    @Test
    fun premiumRowsStayLockedAndTheLockOrASwitchClickOpensTheStoreDialog() {
        val lock = row(R.string.settings_security).findViewById<View>(com.gardeza.iap.R.id.iv_lock)
        val inventory = GlobalContext.get().get<InAppPurchaseRepository>().inventory
        // The lock is checked only after the purchase inventory has loaded; with nothing owned,
        // the security row stays locked.
        idleUntil { inventory.value is Resource.Success }
        assertTrue(lock.isShown)
        assertFalse((row(R.string.settings_dark_theme) as PremiumLayout).isUnlocked())
        val fragments = controller.get().supportFragmentManager
        // The lock opens the store dialog under the tag "store_fragment". dismissNow closes it at
        // once so the switch click opens a fresh one.
        lock.performClick()
        idleUntil { fragments.findFragmentByTag("store_fragment") != null }
        (fragments.findFragmentByTag("store_fragment") as StoreDialogFragment).dismissNow()

        // On a locked row the switch click must leave it off and the preference false, and open
        // the store dialog.
        val dark = switchOf(R.string.settings_dark_theme)
        dark.performClick()
        assertFalse(dark.isChecked)
        assertFalse(PreferencesManager.isDarkTheme(app))
        idleUntil { fragments.findFragmentByTag("store_fragment") is StoreDialogFragment }
    }

    @Test
    fun theDarkThemePreferenceMakesTheScreenDark() {
        // Set before the lazy controller is built, so the screen is created with the dark theme.
        PreferencesManager.setPreferenceValue(R.string.settings_dark_theme, true, app)
        assertTrue(switchOf(R.string.settings_dark_theme).isChecked)
        // data holds the resolved windowBackground colour from the activity's theme.
        val background = TypedValue().also { controller.get().theme.resolveAttribute(R.attr.windowBackground, it, true) }
        assertEquals(0xFF121212.toInt(), background.data)
    }

    @Test
    fun theAlarmPostsTheReminderWhoseTapOpensANewEntry() {
        // This test never builds the settings screen, so the alarm is already scheduled before it.
        val alarm = alarms.nextScheduledAlarm!!
        // Firing the alarm's PendingIntent must post one notification.
        alarm.operation!!.send()
        idleUntil { shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isNotEmpty() }

        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // Tapping the notification opens the edit screen with extra_remind_me set.
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals(EventEditActivityV2::class.java.name, open.component!!.className)
        assertTrue(open.getBooleanExtra("extra_remind_me", false))
        // Firing must also schedule a later alarm.
        assertTrue("the next alarm", alarms.nextScheduledAlarm!!.triggerAtTime > alarm.triggerAtTime)
    }

    @Test
    fun shareRateAndFeedbackOpenTheirIntentsOrWarn() {
        val activity = controller.get()
        // Share sends ACTION_SEND, and feedback uses the message/rfc822 type.
        row(R.string.settings_share).performClick()
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).nextStartedActivity.action)
        row(R.string.settings_feedback).performClick()
        assertEquals("message/rfc822", shadowOf(activity).nextStartedActivity.type)

        // With checkActivities(true), starting an intent that no activity resolves throws instead
        // of being recorded. Rate must then start nothing and show the Play-not-available toast.
        shadowOf(app).checkActivities(true) // nothing here can open Google Play
        row(R.string.settings_rate_us).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(app.getString(R.string.google_play_not_available), ShadowToast.getTextOfLatestToast())
    }
}
