/*
 * Builds an event from the text, location, importance picker, a timestamp and attached contents,
 * and stores it through eventManager: it adds a new event, or updates by id when an event to edit
 * came in the intent. The time lives in one Calendar that the date and time dialogs change and
 * that save reads. Attachments pile up in ContentsEditAdapter, fed by the gallery result, the
 * camera result and the audio dialog. A camera picture's target Uri is kept in pendingPicture and
 * saved across recreation, so a result that arrives after a rotation still lands. Saving posts a
 * list refresh on EventBus and returns the id as the result; it then finishes, or first asks what
 * to do next when opened from the reminder.
 */
package com.gardeza.positivity.ui.activities

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.format.DateFormat
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.BundleCompat
import com.gardeza.positivity.R
import com.gardeza.positivity.data.Event
import com.gardeza.positivity.databinding.ActivityEditEventBinding
import com.gardeza.positivity.manager.DateFormatManager
import com.gardeza.positivity.manager.events.EventListMessage
import com.gardeza.positivity.ui.adapters.ContentsEditAdapter
import com.gardeza.positivity.ui.components.BaseActivity
import com.gardeza.positivity.ui.contracts.EventIdResultContract
import com.gardeza.positivity.ui.fragments.AudioRecordingView
import com.gardeza.positivity.utils.FileExtensions
import com.gardeza.positivity.utils.IntentUtils
import com.gardeza.positivity.utils.PermissionChecker
import com.gardeza.positivity.utils.getBaseMaterialDialog
import com.gardeza.positivity.utils.getParcelableOptionalCompat
import com.gardeza.positivity.utils.slideDiscard
import java.io.File
import java.util.Calendar
import java.util.Date
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * Creates an event, or edits the one it is given.
 */
class EventEditActivityV2 : BaseActivity() {

    /**
     * Inflated on first use, which is setContentView in onCreate; layoutInflater needs the window,
     * which an eager property initializer would run before.
     */
    private val binding by lazy { ActivityEditEventBinding.inflate(layoutInflater) }
    /**
     * Null means a new event. It decides the title, the id passed to Event, whether save adds or
     * updates, and what slideDiscard is told.
     */
    private var editedEvent: Event? = null
    /**
     * The only holder of the event's time: set in onCreate, changed in place by pickDate, read by
     * save.
     */
    private val calendar: Calendar = Calendar.getInstance()
    private val contentsAdapter = ContentsEditAdapter { showContentOptions() }
    /**
     * Set before the camera is launched and read when its result comes back. It goes into the
     * saved state because the activity may be recreated while the camera app is in front.
     */
    private var pendingPicture: Uri? = null

    /**
     * Registered as a field initializer, so it happens before the activity is STARTED, as
     * registerForActivityResult requires.
     */
    private val galleryPicker = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        if (result.resultCode != Activity.RESULT_OK || data == null) return@registerForActivityResult
        // A multiple pick arrives as ClipData with one item per picture, so three pictures give
        // three uris. A single pick may set only data, which gives one uri, or none when that is
        // null too.
        val picked = data.clipData?.let { clip -> List(clip.itemCount) { clip.getItemAt(it).uri } }
            ?: listOfNotNull(data.data)
        picked.forEach { uri ->
            val copy = FileExtensions.copyFileFromUri(uri, context = this)
            // Each uri is copied into the app's own storage. A failed copy shows a toast for that
            // item, and the rest are still added.
            if (copy != null) contentsAdapter.addContent(copy) else showCreateFileError()
        }
    }

    /**
     * TakePicture gives back only a boolean, so the Uri comes from pendingPicture. It is cleared
     * even when nothing was saved, so a later result can't reuse it.
     */
    private val cameraPicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        pendingPicture?.takeIf { saved }?.let { contentsAdapter.addContent(it) }
        pendingPicture = null
    }

    private val cameraPermission = PermissionChecker(
        this, listOf(Manifest.permission.CAMERA), R.string.required_camera_permission,
        EventEditActivityV2CameraPermissionCheckerClosure(this)
    )

    private val audioPermission = PermissionChecker(
        this, listOf(Manifest.permission.RECORD_AUDIO), R.string.required_audio_record,
        EventEditActivityV2AudioPermissionCheckerClosure(this)
    )

    override fun hasActionBar() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Restored here because result callbacks are delivered only once the activity starts,
        // after onCreate.
        pendingPicture = savedInstanceState?.let { BundleCompat.getParcelable(it, STATE_PENDING_PICTURE, Uri::class.java) }

        editedEvent = intent.getParcelableOptionalCompat(EXTRA_EVENT, Event::class.java)
        setTitle(if (editedEvent == null) R.string.create_event else R.string.edit_event)
        // The edited event's time wins, then EXTRA_TIMESTAMP, then now. Both newIntent variants
        // that build a new event put EXTRA_TIMESTAMP.
        calendar.timeInMillis = editedEvent?.timestamp ?: intent.getLongExtra(EXTRA_TIMESTAMP, System.currentTimeMillis())

        with(binding) {
            editedEvent?.let { event ->
                text.setText(event.text)
                location.setText(event.location)
                importance.importanceValue = event.importance
                // A new mutable list, so removing or adding contents does not change the list of
                // the event that was passed in.
                contentsAdapter.contents = event.contentUris.toMutableList()
            }
            contents.adapter = contentsAdapter
            timestamp.setOnClickListener { pickDate() }
        }
        showTimestamp()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null Uri is stored as null too, and is restored as null.
        outState.putParcelable(STATE_PENDING_PICTURE, pendingPicture)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_edit_event, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_save -> save()
            else -> {
                // Any item other than save, such as home/up, throws the changes away. slideDiscard
                // is told whether this was a new event.
                finish()
                slideDiscard(editedEvent == null)
            }
        }
        return true
    }

    private fun showTimestamp() {
        binding.timestamp.text = DateFormatManager.formatFullDate(calendar.time)
    }

    /**
     * The time dialog opens only after a date is confirmed. calendar.set(year, month, day) keeps
     * the hour and minute: 14:05 on one day, moved to another, stays 14:05 until the time dialog
     * sets, say, 18:30. Cancelling the time dialog keeps the new date with the old time.
     */
    private fun pickDate() {
        DatePickerDialog(this, { _, year, month, day ->
            calendar.set(year, month, day)
            showTimestamp()
            TimePickerDialog(this, { _, hour, minute ->
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, minute)
                showTimestamp()
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(this)).show()
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun showContentOptions() {
        getBaseMaterialDialog()
            .title(R.string.import_image)
            .items(R.array.image_selection)
            .itemsCallback { _, _, position, _ ->
                when (position) {
                    // EXTRA_ALLOW_MULTIPLE is why galleryPicker has to handle ClipData.
                    0 -> galleryPicker.launch(
                        Intent.createChooser(
                            IntentUtils.createGalleryPickerIntent().putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true),
                            getString(R.string.gallery_open_multiple)
                        )
                    )
                    // Positions follow R.array.image_selection: 0 gallery, 1 camera, and anything
                    // else is audio. Camera and audio go through their permission checkers first.
                    1 -> cameraPermission.launch()
                    else -> audioPermission.launch()
                }
            }
            .show()
    }

    /**
     * If the temporary file can't be made, the camera is never launched. pendingPicture is set
     * before launch, so the result callback can find it.
     */
    fun takePicture() {
        val uri = try {
            FileExtensions.getTmpFileUri(this)
        } catch (e: Exception) {
            Timber.w(e, "Problem creating the picture file")
            showCreateFileError()
            return
        }
        pendingPicture = uri
        cameraPicture.launch(uri)
    }

    fun showRecordAudio() {
        // The millisecond timestamp keeps each recording's name apart, in filesDir.
        val file = File(filesDir, "audio_${System.currentTimeMillis()}.mp3")
        val recordingView = AudioRecordingView(this).apply { audioFile = { file } }
        getBaseMaterialDialog()
            .title(R.string.audio_record_title)
            .customView(recordingView, false)
            .positiveText(R.string.save)
            .onPositive { _, _ ->
                recordingView.stopRecording()
                // Stopping first lets the recorder finish the file. A zero-length file, for
                // example when recording never started, gives the error toast instead of an empty
                // attachment.
                if (file.length() > 0) contentsAdapter.addContent(Uri.fromFile(file)) else showCreateFileError()
            }
            .negativeText(R.string.cancel)
            .onNegative { _, _ ->
                recordingView.stopRecording()
                // Cancel removes the file, so a discarded recording leaves nothing behind.
                file.delete()
            }
            .dismissListener { recordingView.release() }
            .show()
    }

    private fun showCreateFileError() {
        Toast.makeText(this, R.string.create_file_error, Toast.LENGTH_SHORT).show()
    }

    /**
     * A new event goes in with id -1. The id reported back comes from addEvent, not from this
     * object.
     */
    private fun save() {
        val event = Event(
            id = editedEvent?.id ?: -1,
            text = binding.text.text.toString().trim(),
            location = binding.location.text.toString().trim(),
            timestamp = calendar.timeInMillis,
            importance = binding.importance.importanceValue,
            contentUris = contentsAdapter.contents
        )
        // Text and location are trimmed, so whitespace alone counts as empty. Importance and date
        // alone do not make an event worth saving.
        if (event.text.isNullOrEmpty() && event.location.isNullOrEmpty() && !event.hasContents()) {
            Toast.makeText(this, R.string.create_event_invalid_toast, Toast.LENGTH_SHORT).show()
            return
        }
        // An update keeps the edited event's id; otherwise the id is what addEvent returns.
        val id = editedEvent?.let { eventManager.updateEvent(event, it.id); it.id } ?: eventManager.addEvent(event)
        setResult(RESULT_OK, Intent().putExtra(EventIdResultContract.EXTRA_EVENT_ID, id))
        // Tells list screens to reload, so they show the change without restarting.
        EventBus.getDefault().post(EventListMessage.Request())

        // In reminder mode the dialog finishes the activity, not save.
        if (intent.getBooleanExtra(EXTRA_REMIND_ME, false)) {
            showReminderFollowUp()
        } else {
            finish()
        }
    }

    // Opened from the reminder notification: what to do once the entry is saved.
    private fun showReminderFollowUp() {
        // It can't be cancelled, so one of the three choices is needed, and each choice finishes.
        // Position 0 opens another new-event screen, again in reminder mode. Position 1 opens the
        // main screen. Position 2 only leaves.
        getBaseMaterialDialog()
            .title(R.string.notification_launch_dialog_title)
            .items(
                getString(R.string.notification_launch_repeat),
                getString(R.string.notification_launch_main_screen),
                getString(R.string.notification_launch_leave)
            )
            .cancelable(false)
            .itemsCallback { _, _, position, _ ->
                when (position) {
                    0 -> startActivity(newIntent(this, remindMe = true))
                    1 -> startActivity(MainActivityV2.newIntent(this))
                }
                finish()
            }
            .show()
    }

    /**
     * Tests read EXTRA_TIMESTAMP, EXTRA_REMIND_ME and the result key by their literal values, so
     * renaming them breaks those tests.
     */
    companion object {
        private const val EXTRA_EVENT = "extra_event"
        private const val EXTRA_TIMESTAMP = "extra_timestamp"
        private const val EXTRA_REMIND_ME = "extra_remind_me"
        private const val STATE_PENDING_PICTURE = "state_pending_picture"

        /**
         * A new event at [timestamp]; [remindMe] when opened from the reminder notification.
         */
        @JvmStatic
        fun newIntent(context: Context, timestamp: Long = Date().time, remindMe: Boolean = false): Intent =
            Intent(context, EventEditActivityV2::class.java)
                .putExtra(EXTRA_TIMESTAMP, timestamp)
                .putExtra(EXTRA_REMIND_ME, remindMe)

        /**
         * Edits [event].
         */
        fun newIntent(context: Context, event: Event): Intent =
            Intent(context, EventEditActivityV2::class.java).putExtra(EXTRA_EVENT, event)
    }
}
