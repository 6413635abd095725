/*
 * Robolectric tests for the main screen's event list. Each test seeds events with addEvent and
 * daysAgo, starts MainActivityV2 through start, and then polls with idleUntil until the
 * RecyclerView shows the expected rows. The rows are read back as text with texts or events. The
 * tests cover newest-first ordering with day headers, the adapter's item ids, search through the
 * action-bar SearchView, multi-select deletion confirmed in a MaterialDialog, and the empty view.
 * The h2000dp qualifier makes the screen tall enough for every seeded row to exist as a child, so
 * childCount and getChildAt reflect the whole list.
 */
package com.gardeza.positivity

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.gardeza.positivity.data.DataAccess
import com.gardeza.positivity.data.Event
import com.gardeza.positivity.ui.activities.EventEditActivityV2
import com.gardeza.positivity.ui.activities.MainActivityV2
import com.gardeza.positivity.ui.adapters.EventsAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class EventsListTest : AppTestBase() {

    /**
     * setup() drives the activity to resumed, but events may not be bound yet, so callers wait
     * with idleUntil before reading the list.
     */
    private fun start(): Pair<MainActivityV2, RecyclerView> {
        val activity = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.content)
        return activity to list
    }

    // the listed events' texts, and the streak card's text first when there is one
    private fun texts(list: RecyclerView) = (0 until list.childCount)
        .mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.text)?.text?.toString() }

    /**
     * Only rows that contain a timestamp view count as events, so the streak card is skipped;
     * callers compare this count to the number of events they expect on screen.
     */
    private fun events(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }
        .filter { it.findViewById<View>(R.id.timestamp) != null }
        .map { it.findViewById<TextView>(R.id.text).text.toString() }

    @Test
    fun eventsAreListedNewestFirstUnderDayHeadersAfterTheStreak() {
        // Four events over three days. The second argument to daysAgo gives the two events from
        // today different times, so their order can be checked.
        addEvent("coffee", daysAgo(0, 8))
        addEvent("sunset", daysAgo(0, 20))
        addEvent("friend", daysAgo(1))
        addEvent("book", daysAgo(3))
        val (_, list) = start()
        // Five children: the streak card plus four events.
        idleUntil { list.childCount == 5 }

        // the streak card first: today and yesterday
        assertEquals(listOf("2 days in a row, today included", "sunset", "coffee", "friend", "book"), texts(list))
        // Position 0 is the streak card, so positions 1 and 2 are today's two events and position
        // 3 is yesterday's. Equal header ids put the first two under one header.
        val adapter = list.adapter as EventsAdapter
        assertEquals(adapter.getHeaderId(1), adapter.getHeaderId(2))
        assertNotEquals(adapter.getHeaderId(2), adapter.getHeaderId(3))
        // A header holder is created outside the list and bound by adapter position to read the
        // title that position's header would show.
        val header = adapter.onCreateHeaderViewHolder(list)
        adapter.onBindHeaderViewHolder(header, 1)
        assertEquals("Today", header.itemView.findViewById<TextView>(R.id.title).text)
        adapter.onBindHeaderViewHolder(header, 3)
        assertEquals("Yesterday", header.itemView.findViewById<TextView>(R.id.title).text)
    }

    @Test
    fun theAddOptionComesAfterTheStreakAndEveryEvent() {
        // addEvent returns the stored Event, whose id is expected among the adapter's item ids.
        val events = listOf(addEvent("sunset", daysAgo(0)), addEvent("friend", daysAgo(1)))
        // The adapter is built directly, with no activity, and a click callback that does nothing.
        val adapter = EventsAdapter(object : EventsAdapter.OnItemClick {
            override fun onEventClick(event: Event) {}
        }, true)
        adapter.updateData(events, 2, true)
        // Expected ids: -10 for the streak entry first, then each event's own id in list order,
        // and -11 for the add entry last.
        assertEquals(listOf(-10L, events[0].id, events[1].id, -11L), (0 until adapter.itemCount).map { adapter.getItemId(it) })
    }

    @Test
    fun searchListsOnlyMatchesAndClearingListsAllAgain() {
        // "beach" matches the first event by its text and the second only by its location, which
        // has a capital B, so the search must cover location and ignore case.
        addEvent("walk on the beach", daysAgo(1))
        addEvent("dinner", daysAgo(2), location = "Beach bar")
        addEvent("concert", daysAgo(3))
        val (activity, list) = start()
        // searchItem is nullable, so the test waits for it as well as for the rows.
        idleUntil { events(list).size == 3 && activity.searchItem != null }

        val search = activity.searchItem!!.actionView as SearchView
        // The query is set without submitting; the list is expected to filter on the text change
        // alone.
        search.setQuery("beach", false)
        idleUntil { events(list).size == 2 }
        assertEquals(listOf("walk on the beach", "dinner"), texts(list))

        // An empty query brings back all three events.
        search.setQuery("", false)
        idleUntil { events(list).size == 3 }
    }

    @Test
    fun deletingASelectionRemovesExactlyThoseEvents() {
        addEvent("one", daysAgo(2))
        addEvent("two", daysAgo(3))
        addEvent("three", daysAgo(4))
        val (activity, list) = start()
        idleUntil { events(list).size == 3 }

        // No event is from today or yesterday, so there is no streak card, and children 0 and 2
        // are "one" and "three". The long click starts selection, and the plain click adds the
        // second event to it.
        list.getChildAt(0).findViewById<View>(R.id.card).performLongClick()
        list.getChildAt(2).findViewById<View>(R.id.card).performClick()
        // The delete action is looked up through the window's decor view, not the activity's
        // content, and only exists once selection has begun.
        idleUntil { activity.window.decorView.findViewById<View>(R.id.action_delete) != null }
        activity.window.decorView.findViewById<View>(R.id.action_delete).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()

        // "two" must remain both on screen and in storage read through DataAccess.
        idleUntil { events(list).size == 1 }
        assertEquals(listOf("two"), texts(list))
        assertEquals(listOf("two"), DataAccess(app).getEvents(null).map { it.text })
    }

    @Test
    fun emptyListOffersToCreateAnEvent() {
        // No events are seeded, so the empty view must appear.
        val (activity, _) = start()
        val emptyView = activity.findViewById<View>(R.id.emptyView)
        idleUntil { emptyView.isShown }

        emptyView.performClick()
        // Clicking the empty view must start the edit screen, read from the next started intent.
        assertEquals(EventEditActivityV2::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
