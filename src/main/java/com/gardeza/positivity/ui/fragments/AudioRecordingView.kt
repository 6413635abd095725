/*
 * A tappable view that starts and stops microphone recording into a 3GPP file with AMR narrowband
 * audio. It shows the elapsed time while recording. The first tap sets startRecordingTime and
 * isRecording, sets up the lazily created recorder and starts a tick loop: updateRecordingTime
 * redraws the text and asks timeHandler to call it again a second later, until isRecording is
 * false. stopRecording clears the flag, drops pending ticks and stops the recorder. The host
 * supplies audioFile before the first tap, and calls onPause and release from its own lifecycle.
 */
package com.gardeza.positivity.ui.fragments

import android.content.Context
import android.media.MediaRecorder
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import com.gardeza.positivity.R
import com.gardeza.positivity.databinding.ContentAudioRecordingBinding
import com.gardeza.positivity.manager.DateFormatManager
import java.io.File
import java.io.IOException
import timber.log.Timber

class AudioRecordingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * The attach flag is true, so the inflated layout becomes this FrameLayout's child and needs
     * no addView call.
     */
    private val binding: ContentAudioRecordingBinding = ContentAudioRecordingBinding.inflate(LayoutInflater.from(context), this, true)
    private val mediaRecorder: MediaRecorder by lazy { MediaRecorder() }

    /**
     * Guards both stopRecording and the tick loop, so clearing it ends the loop even if a message
     * is already queued.
     */
    private var isRecording: Boolean = false
    /**
     * Wall-clock milliseconds taken at start; elapsed time is always now minus this.
     */
    private var startRecordingTime: Long = 0

    // Provides the file the recording is written to
    var audioFile: (() -> File)? = null

    init {
        binding.llContent.setOnClickListener {
            when {
                // The final duration is written before stopping. For example, a 65000 ms recording
                // shows 65000 ms formatted through the audio_record string.
                isRecording -> {
                    // Update the UI display
                    binding.tvRecord.text = context.getString(R.string.audio_record, DateFormatManager.formatElapsedTime(System.currentTimeMillis() - startRecordingTime))

                    // Stop recording
                    stopRecording()
                }
                else -> {
                    // Update internal state
                    startRecordingTime = System.currentTimeMillis()
                    // Must be set before updateRecordingTime, which only draws and schedules the
                    // next tick while this flag is true.
                    isRecording = true

                    // Set recording text
                    updateRecordingTime()

                    // Configure and start the MediaRecorder
                    try {
                        // MediaRecorder needs its source, format, encoder and output file set in
                        // this order, and all before prepare and start.
                        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
                        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
                        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                        // The provider is called on every start, so each recording can get a new
                        // file; it must be set before the first tap.
                        mediaRecorder.setOutputFile(audioFile!!().path)
                        mediaRecorder.prepare()
                        mediaRecorder.start()

                        // Give the record button a pulsing animation
                        val animation = AnimationUtils.loadAnimation(this.context, R.anim.pulse_effect)
                        binding.fabRecord.startAnimation(animation)
                    } catch (e: IOException) {
                        // Undoes the start steps: it clears the flag and any pending tick, and
                        // reset returns the recorder to its idle state so the next tap can set it
                        // up again.
                        Timber.w(e, "Problem recording audio")
                        isRecording = false
                        timeHandler.removeCallbacksAndMessages(null)
                        mediaRecorder.reset()
                        binding.tvRecord.setText(R.string.audio_record_empty)
                    }
                }
            }
        }
    }

    /**
     * Stops an active recording and blanks the time text; does nothing when idle.
     */
    fun onPause() {
        if (isRecording) {
            // Stop recording
            stopRecording()

            // Clear the audio display text
            binding.tvRecord.setText(R.string.audio_record_empty)
        }
    }

    fun release() {
        // Frees the recorder; the view cannot record after this call.
        mediaRecorder.release()
    }

    /**
     * Does nothing when idle, so it is safe to call twice, for example from both onPause and the
     * host.
     */
    fun stopRecording() {
        if (isRecording) {
            // Update internal state
            isRecording = false
            // Drops the queued one-second tick so the elapsed-time text stops changing.
            timeHandler.removeCallbacksAndMessages(null)

            // Stop the MediaRecorder
            mediaRecorder.stop()

            // Clear the animation
            binding.fabRecord.clearAnimation()
        }
    }

    /**
     * Each call schedules exactly one more call 1000 ms later, so the text updates about once a
     * second. For example, 3200 ms after start it shows 3200 ms formatted.
     */
    private fun updateRecordingTime() {
        if (isRecording) {
            // Set the activity text with elapsed time
            binding.tvRecord.text = context.getString(R.string.audio_recording, DateFormatManager.formatElapsedTime(System.currentTimeMillis() - startRecordingTime))

            // Kick off the next update one second from now
            timeHandler.sendEmptyMessageDelayed(0, 1000)
        }
    }

    // Refreshes the elapsed time display while recording
    private val timeHandler = object : Handler() {
        // Message contents are ignored; every message means "refresh the time now".
        override fun handleMessage(msg: Message) {
            updateRecordingTime()
        }
    }

    interface Callback {
        fun getAudioFile(): File
    }
}
