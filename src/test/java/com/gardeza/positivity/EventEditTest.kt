/*
 * Runs EventEditActivityV2 under Robolectric: from MainActivityV2's create button, through the
 * pickers and attachments, to permissions, a recorder that can't start, and the reminder
 * follow-up. Dialogs are reached as ShadowDialog's latest dialog. chooseItem waits for the dialog
 * list to bind before tapping. openContentOptions taps the last cell of the contents list to open
 * the options dialog. stored reads everything back through DataAccess, so the checks are on what
 * was saved, not on what the screen shows.
 */
package com.gardeza.positivity

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaRecorder
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.gardeza.positivity.data.DataAccess
import com.gardeza.positivity.data.Event
import com.gardeza.positivity.ui.activities.EventEditActivityV2
import com.gardeza.positivity.ui.activities.MainActivityV2
import com.gardeza.positivity.ui.adapters.ContentsEditAdapter
import com.gardeza.positivity.ui.components.ImportanceRadioGroup
import java.io.File
import java.io.IOException
import java.time.Duration
import java.util.Calendar
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EventEditTest : AppTestBase() {

    private fun open(intent: Intent) = Robolectric.buildActivity(EventEditActivityV2::class.java, intent).setup().get()

    private fun latestMaterialDialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    // a tap on one of the items of the latest list dialog
    private fun chooseItem(position: Int) {
        val list = latestMaterialDialog().recyclerView
        // Dialog rows bind only on a layout pass, so wait for the row first.
        idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun openContentOptions(activity: Activity) {
        val contents = activity.findViewById<RecyclerView>(R.id.contents)
        idleUntil { contents.childCount > 0 }
        contents.getChildAt(contents.childCount - 1).performClick()
    }

    private fun stored() = DataAccess(app).getEvents(null)

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun newEventIsStoredWithTextLocationDateImportanceAndPictureAndShownInTheListOnReturn() {
        // Twenty older events, one per day, make the list longer than the first screen. The new
        // entry then has to be scrolled to.
        repeat(20) { addEvent("day $it", daysAgo(it)) }
        val main = Robolectric.buildActivity(MainActivityV2::class.java).setup()
        main.get().findViewById<View>(R.id.fab_create).performClick()
        val create = shadowOf(main.get()).nextStartedActivityForResult.intent
        // The main screen is paused and stopped, as it would be under the editor.
        main.pause().stop()
        val activity = open(create)
        activity.findViewById<EditText>(R.id.text).setText("A walk with Anna")
        activity.findViewById<EditText>(R.id.location).setText("Riverside")
        // The third importance choice saves as AWESOME.
        activity.findViewById<ImportanceRadioGroup>(R.id.importance).getChildAt(2).performClick()

        activity.findViewById<View>(R.id.timestamp).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2024, Calendar.MARCH, 5) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The time dialog appears only after the date is confirmed.
        idleUntil { ShadowDialog.getLatestDialog() is TimePickerDialog }
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(18, 30) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val picture = File(app.cacheDir, "gallery.png").apply {
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        openContentOptions(activity)
        chooseItem(0)
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CHOOSER, picker.action)
        // A result with data and no ClipData takes the single-uri path of galleryPicker.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))

        shadowOf(activity).clickMenuItem(R.id.action_save)
        val event = stored().last()
        assertEquals("A walk with Anna", event.text)
        assertEquals("Riverside", event.location)
        assertEquals(Importance.AWESOME, event.importanceEnum)
        val date = Calendar.getInstance().apply { timeInMillis = event.timestamp }
        assertEquals(listOf(2024, Calendar.MARCH, 5, 18, 30), listOf(Calendar.YEAR, Calendar.MONTH,
            Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE).map { date.get(it) })
        // The attachment is a copy made by the activity, so its bytes are compared through the
        // content resolver.
        assertArrayEquals(picture.readBytes(), app.contentResolver.openInputStream(event.contentUris.single())!!.readBytes())
        assertEquals(event.id, shadowOf(activity).resultIntent.getLongExtra("extra_event_id", -1))
        assertTrue(activity.isFinishing)

        // back on the list a moment later: the entry, older than the first screen's, is scrolled to
        shadowOf(main.get()).receiveResult(create, Activity.RESULT_OK, shadowOf(activity).resultIntent)
        // Main-looper time passes before the main screen restarts, as a moment later on the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        main.restart().resume()
        val list = main.get().findViewById<RecyclerView>(R.id.content)
        idleUntil { list.children.any { it.findViewById<TextView>(R.id.text)?.text?.toString() == "A walk with Anna" } }
    }

    @Test
    fun anEmptyEventIsRefused() {
        val activity = open(EventEditActivityV2.newIntent(app))
        shadowOf(activity).clickMenuItem(R.id.action_save)

        assertEquals(app.getString(R.string.create_event_invalid_toast), ShadowToast.getTextOfLatestToast())
        assertTrue(stored().isEmpty())
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun editingChangesTheStoredEvent() {
        // Importance 0 comes back as INDIFFERENT, because the picker starts from the edited
        // event's value and is left alone.
        val event = addEvent("old text", daysAgo(1), location = "home", importance = 0)
        val activity = open(EventEditActivityV2.newIntent(app, DataAccess(app).getEvent(event.id)))
        val text = activity.findViewById<EditText>(R.id.text)
        assertEquals("old text", text.text.toString())
        assertEquals("home", activity.findViewById<TextView>(R.id.location).text.toString())

        text.setText("new text")
        shadowOf(activity).clickMenuItem(R.id.action_save)

        val saved = stored().single()
        // The timestamp stays because the calendar starts from the edited event's time and no
        // picker was used.
        assertEquals("new text" to event.timestamp, saved.text to saved.timestamp)
        assertEquals(Importance.INDIFFERENT, saved.importanceEnum)
    }

    @Test
    fun cameraAndAudioRunOnceAllowedAndShowTheRationaleWhenDenied() {
        val controller = Robolectric.buildActivity(EventEditActivityV2::class.java, EventEditActivityV2.newIntent(app)).setup()
        val activity = controller.get()
        openContentOptions(activity)
        chooseItem(1)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // -1 is PERMISSION_DENIED, so the rationale toast appears.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
        assertEquals(app.getString(R.string.required_camera_permission), ShadowToast.getTextOfLatestToast())
        // The next started intent is the permission request again, carrying the same names, so the
        // camera has not been launched.
        assertEquals("no camera yet", request.requestedPermissions.toList(),
            shadowOf(activity).nextStartedActivityForResult.intent.getStringArrayExtra(
                "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!.toList())

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        openContentOptions(activity)
        chooseItem(1)
        var camera: Intent? = null
        // With permissions granted the camera intent appears asynchronously. It is kept for the
        // result after recreation.
        idleUntil { shadowOf(activity).nextStartedActivityForResult?.intent.also { camera = it } != null }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera!!.action)

        openContentOptions(activity)
        chooseItem(2)
        // Position 2 opens the recording dialog.
        assertEquals(app.getString(R.string.audio_record_title), latestMaterialDialog().titleView.text.toString())

        // turned while the camera app was open: the picture still arrives
        val turned = controller.recreate().get()
        // The recreated activity has pendingPicture restored, so an OK result adds exactly one
        // content to a new event that had none.
        shadowOf(turned).receiveResult(camera, Activity.RESULT_OK, Intent())
        assertEquals(1, (turned.findViewById<RecyclerView>(R.id.contents).adapter as ContentsEditAdapter).contents.size)
    }

    @Test
    @Config(shadows = [UnwritableRecorder::class])
    fun aRecordingThatCannotStartIsNotUnderWay() {
        val activity = open(EventEditActivityV2.newIntent(app))
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        openContentOptions(activity)
        chooseItem(2)
        val recorder = latestMaterialDialog().customView!!
        val record = recorder.findViewById<TextView>(R.id.tv_record)

        recorder.findViewById<View>(R.id.ll_content).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(app.getString(R.string.audio_record_empty), record.text.toString())
    }

    /** A recorder whose output can't be opened. */
    @Implements(MediaRecorder::class)
    class UnwritableRecorder : ShadowMediaRecorder() {
        @Implementation
        override fun prepare() {
            throw IOException("read-only storage")
        }
    }

    @Test
    fun afterTheReminderEntryTheDialogOffersRepeatMainScreenOrLeave() {
        // Index matches the dialog position: repeat opens the edit screen, main opens
        // MainActivityV2, leave starts nothing.
        val expected = listOf(EventEditActivityV2::class.java.name, MainActivityV2::class.java.name, null)
        expected.forEachIndexed { choice, next ->
            val activity = open(EventEditActivityV2.newIntent(app, remindMe = true))
            activity.findViewById<EditText>(R.id.text).setText("entry $choice")
            shadowOf(activity).clickMenuItem(R.id.action_save)
            assertEquals(app.getString(R.string.notification_launch_dialog_title),
                latestMaterialDialog().titleView.text.toString())
            chooseItem(choice)

            val started = shadowOf(activity).nextStartedActivity
            assertEquals(next, started?.component?.className)
            // Repeat must reopen the editor in reminder mode.
            if (choice == 0) assertTrue(started.getBooleanExtra("extra_remind_me", false))
            assertTrue(activity.isFinishing)
        }
        assertEquals(3, stored().size)
    }
}
