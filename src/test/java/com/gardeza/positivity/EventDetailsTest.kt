/*
 * Drives EventDetailsActivityV2 and AudioManager against events stored through eventManager. file
 * writes a small PNG into filesDir and returns its file Uri. It serves as a picture, and also as
 * audio once shadow media info is registered for its path. storedEvent saves an event one day back
 * with importance 1. details opens the details screen for it. The audio tests register durations
 * and failures with Robolectric's media shadows, and advance the main looper to drive progress
 * updates.
 */
package com.gardeza.positivity

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.gardeza.positivity.data.DataAccess
import com.gardeza.positivity.data.Event
import com.gardeza.positivity.manager.AudioManager
import com.gardeza.positivity.manager.DateFormatManager
import com.gardeza.positivity.ui.activities.EventDetailsActivityV2
import com.gardeza.positivity.ui.activities.EventEditActivityV2
import com.gardeza.positivity.ui.activities.MainActivityV2
import com.gardeza.positivity.ui.fragments.ContentsDialogFragmentV2
import com.gardeza.positivity.ui.fragments.EventsListFragmentV2
import java.io.File
import java.io.IOException
import java.time.Duration
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EventDetailsTest : AppTestBase() {

    private fun file(name: String) = Uri.fromFile(File(app.filesDir, name).apply {
        // A real 4×4 PNG, so image decoding succeeds. Under an .mp3 name the same bytes stand in
        // for audio, because the shadows supply its metadata.
        outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    })

    private fun storedEvent(text: String, location: String?, vararg contents: Uri): Event {
        val event = Event(text = text, location = location, timestamp = daysAgo(1), importance = 1,
            contentUris = contents.toMutableList())
        // The stored id goes into the event, so the details intent and later lookups use it.
        event.id = app.eventManager.addEvent(event)
        return event
    }

    private fun details(event: Event) =
        Robolectric.buildActivity(EventDetailsActivityV2::class.java, EventDetailsActivityV2.newIntent(app, event))
            .setup().get()

    @Test
    fun detailsShowTheEventAndHideWhatItLacks() {
        val event = storedEvent("Picnic", null, file("a.jpg"), file("b.jpg"))
        val activity = details(event)

        assertEquals("Picnic", activity.findViewById<TextView>(R.id.tv_text).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_location).visibility)
        assertEquals(DateFormatManager.formatFullDate(Date(event.timestamp)),
            activity.findViewById<TextView>(R.id.tv_timestamp).text.toString())
        assertTrue(activity.findViewById<View>(R.id.iv_importance).isShown)
        assertEquals(2, activity.findViewById<ViewPager>(R.id.vp_pictures).adapter!!.count)
    }

    @Test
    fun deleteAfterConfirmationRemovesTheEvent() {
        val activity = details(storedEvent("to delete", "here"))
        shadowOf(activity).clickMenuItem(R.id.action_delete)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()

        // Deleting only after the positive dialog button, then the store reads back empty.
        assertTrue(DataAccess(app).getEvents(null).isEmpty())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun editFromDetailsShowsTheStoredChange() {
        val event = storedEvent("before", "here")
        val activity = details(event)
        shadowOf(activity).clickMenuItem(R.id.action_edit)
        val edit = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(EventEditActivityV2::class.java.name, edit.component!!.className)

        // The edit screen is never run. The store is changed directly and an OK result is
        // delivered, so this checks only that details reload from storage on return.
        app.eventManager.updateEvent(event.apply { text = "after" }, event.id)
        shadowOf(activity).receiveResult(edit, android.app.Activity.RESULT_OK, null)
        assertEquals("after", activity.findViewById<TextView>(R.id.tv_text).text.toString())
    }

    @Test
    fun viewerOpensAtTheTappedPictureAndPlaysAndPausesAudio() {
        val audio = file("memo.mp3")
        // The 5000 ms duration makes the audio label read "00:05". MediaInfo(5000, 0) gives the
        // same duration and no preparation delay.
        ShadowMediaMetadataRetriever.addMetadata(audio.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, audio), ShadowMediaPlayer.MediaInfo(5000, 0))
        storedEvent("concert", "hall", file("a.jpg"), audio)
        val activity = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.content)
        // The list item shows the picture first and the audio second, so tapping content2 must
        // open the viewer at index 1.
        idleUntil { list.findViewById<View>(R.id.content2)?.isShown == true }

        list.findViewById<View>(R.id.content2).performClick()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<EventsListFragmentV2>().single()
        idleUntil { fragment.childFragmentManager.findFragmentByTag("frag_pictures")?.view != null }
        val viewer = fragment.childFragmentManager.findFragmentByTag("frag_pictures") as ContentsDialogFragmentV2
        val pager = viewer.requireView().findViewById<ViewPager>(R.id.vp_pictures)
        assertEquals(1, pager.currentItem)

        idleUntil { pager.findViewById<View>(R.id.fl_content) != null }
        val duration = pager.findViewById<TextView>(R.id.tv_duration)
        assertEquals("00:05", duration.text.toString())
        // Reflection reads AudioManager's private player, to check whether it is playing.
        val player = AudioManager::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }
            .get(AudioManager.getInstance()) as MediaPlayer

        pager.findViewById<View>(R.id.fl_content).performClick()
        // After about one second of looper time, the label shows the elapsed "00:01".
        idleUntil { player.isPlaying && duration.text.toString() == "00:01" }
        pager.findViewById<View>(R.id.fl_content).performClick()
        assertFalse(player.isPlaying)
    }

    @Test
    fun audioKeepsOneProgressLoopStopsItsUpdatesAndGivesUpAnAudioThatCannotOpen() {
        val (first, second, broken) = listOf("a.mp3", "b.mp3", "broken.mp3").map { file(it) }
        listOf(first, second).forEach {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, it), ShadowMediaPlayer.MediaInfo(5000, 0))
        }
        // Opening this data source throws, as an unreadable file would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, broken), IOException("unreadable"))
        var updates = 0
        var finished = 0
        val listener = object : AudioManager.ProgressListener {
            override fun onUpdate(elapsedTimeMillis: Long) { updates++ }
            override fun onFinish() { finished++ }
            override fun onPause() {}
            override fun onResume() {}
        }
        val audio = AudioManager.getInstance()
        // Resets the counter, advances the main looper by one second and returns the updates
        // counted.
        val updatesInASecond = { updates = 0; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); updates }

        audio.play(first, app, listener)
        assertTrue("updates while playing", updatesInASecond() > 5)
        audio.play(second, app, listener)
        // One update every 100 ms gives about 10 a second. If a second play added a loop instead
        // of replacing it, the count would be near 20.
        assertTrue("one update each 100 ms after a switch", updatesInASecond() <= 11)

        finished = 0
        // Stopping reports one onFinish, and afterwards no update ticks.
        audio.stopIfPlaying(null)
        assertEquals("told that it stopped", 1, finished)
        assertEquals("no updates once stopped", 0, updatesInASecond())

        // A source that can't open is dropped, not kept as current, and still reports onFinish,
        // which makes two.
        audio.play(broken, app, listener)
        assertFalse(audio.isCurrentAudio(broken))
        assertEquals(2, finished)
    }
}
