/*
 * Stores two events two days back, opens the calendar tab of MainActivityV2, and checks three
 * things: the dots on that day, the list for a tapped day, and the create shortcut on an empty
 * day. tapDay reaches into the calendar view with reflection and calls its listener directly, the
 * call a real touch would end in.
 */
package com.gardeza.positivity

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.github.sundeepk.compactcalendarview.CompactCalendarView
import com.gardeza.positivity.ui.activities.EventEditActivityV2
import com.gardeza.positivity.ui.activities.MainActivityV2
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class CalendarTest : AppTestBase() {

    // what a tap on a day of the calendar delivers
    private fun tapDay(calendar: CompactCalendarView, day: Date) {
        // Private field names of the calendar library. If the library renames them, this fails.
        val controller = CompactCalendarView::class.java.getDeclaredField("compactCalendarController")
            .apply { isAccessible = true }.get(calendar)
        val listener = controller.javaClass.getDeclaredField("listener").apply { isAccessible = true }
            .get(controller) as CompactCalendarView.CompactCalendarViewListener
        listener.onDayClick(day)
    }

    @Test
    fun calendarMarksEventsListsTheChosenDayAndOffersCreationOnAnEmptyDay() {
        // Only "park" gets GOOD. "tea" keeps addEvent's default importance of -1.
        val good = addEvent("park", daysAgo(2, 9), importance = Importance.GOOD.ordinal)
        addEvent("tea", daysAgo(2, 17))
        val activity = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()
        activity.findViewById<View>(R.id.action_calendar).performClick()
        val calendar: CompactCalendarView = activity.findViewById(R.id.calendar_view)
        // Events reach the calendar asynchronously, so wait until both dots are on that day.
        idleUntil { calendar.getEvents(good.timestamp).size == 2 }

        val dots = calendar.getEvents(good.timestamp).associate { (it.data as com.gardeza.positivity.data.Event).text to it.color }
        assertEquals(ContextCompat.getColor(activity, R.color.importance_good), dots["park"])

        val list = activity.findViewById<RecyclerView>(R.id.rv_content)
        tapDay(calendar, Date(good.timestamp))
        idleUntil { list.childCount == 2 }
        // "tea" at 17:00 comes before "park" at 9:00, so the day list runs newest first.
        assertEquals(listOf("tea", "park"), (0 until 2).map {
            list.getChildAt(it).findViewById<TextView>(R.id.text).text.toString()
        })

        // One day back has no event, so the empty view appears.
        val emptyDay = Date(daysAgo(1))
        tapDay(calendar, emptyDay)
        val empty = activity.findViewById<View>(R.id.tv_empty)
        idleUntil { empty.isShown }
        empty.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(EventEditActivityV2::class.java.name, intent.component!!.className)
        // The create intent carries the tapped day's exact time as its timestamp.
        assertEquals(emptyDay.time, intent.getLongExtra("extra_timestamp", 0))
    }
}
