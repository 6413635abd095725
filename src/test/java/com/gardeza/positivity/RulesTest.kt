/*
 * Tests for the streak count and the rate-me prompt. streakOf seeds one event per day offset,
 * registers the test on the default EventBus, sends a Request straight to
 * app.eventManager.onMessage and unregisters. It then reads the Response that onResponse stored.
 * Because response is read right after unregistering, it must be delivered during onMessage on the
 * calling thread; otherwise the !! fails.
 */
package com.gardeza.positivity

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.gardeza.positivity.manager.PreferencesManager
import com.gardeza.positivity.manager.events.EventListMessage
import com.gardeza.positivity.ui.activities.MainActivityV2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The rules that the main screen rests on: the streak and the rate-me prompt.
 */
@RunWith(RobolectricTestRunner::class)
class RulesTest : AppTestBase() {

    /**
     * Last Response received; it stays null until one is delivered.
     */
    private var response: EventListMessage.Response? = null

    /**
     * EventBus calls this while the test is registered.
     */
    @Subscribe
    fun onResponse(message: EventListMessage.Response) {
        response = message
    }

    /**
     * Returns the streak and whether today is in it. query is passed through to the Request.
     */
    private fun streakOf(vararg days: Int, query: String? = null): Pair<Int, Boolean> {
        days.forEach { addEvent("day $it", daysAgo(it)) }
        EventBus.getDefault().register(this)
        app.eventManager.onMessage(EventListMessage.Request(query))
        EventBus.getDefault().unregister(this)
        return response!!.streak to response!!.isTodayIncluded
    }

    @Test
    fun streakCountsTodayAndTheChainOfDaysBeforeIt() {
        // Days 0, 0, 1, 2, 5: the second event today adds nothing, the chain 0-1-2 gives 3, and
        // the gap at days 3 and 4 leaves day 5 out.
        assertEquals(3 to true, streakOf(0, 0, 1, 2, 5))
    }

    @Test
    fun streakWithoutTodayCountsFromYesterday() {
        // Days 1, 2, 4: with no event today the chain starts yesterday and covers days 1 and 2,
        // giving 2; the gap at day 3 stops it.
        assertEquals(2 to false, streakOf(1, 2, 4))
    }

    @Test
    fun aSearchHasNoStreak() {
        // Events on days 0 and 1 both match "day", but any query yields 0 and false.
        assertEquals(0 to false, streakOf(0, 1, query = "day"))
    }

    @Test
    fun rateMeAsksOnTheSeventhLaunchAfterThreeDaysWithThreeChoices() {
        val prefs = app.getSharedPreferences("positivity_settings", 0)
        // Seven calls return false while the stored first launch is still recent.
        repeat(6) { assertFalse(PreferencesManager.shouldShowRateMe(app)) }
        assertFalse("not before three days", PreferencesManager.shouldShowRateMe(app))
        // The first-launch time is moved back 4 × 24 × 3600 × 1000 ms, four days, past the
        // three-day minimum.
        prefs.edit().putLong("date_first_launch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit()

        // Launching the main screen must now show the prompt.
        Robolectric.buildActivity(MainActivityV2::class.java).setup()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(dialog.isShowing)
        // DialogAction.values() runs POSITIVE, NEUTRAL, NEGATIVE, so the buttons are Rate, Later
        // and "No, thanks".
        assertEquals(listOf("Rate", "Later", "No, thanks"), DialogAction.values().map {
            dialog.getActionButton(it).text.toString()
        })
        // Choosing "No, thanks" must turn the prompt off for good.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick()
        assertFalse("never again after no", PreferencesManager.shouldShowRateMe(app))
    }
}
