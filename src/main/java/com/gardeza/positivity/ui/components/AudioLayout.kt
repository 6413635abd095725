/*
 * Shows one recording as a duration label with a play or pause icon and a progress bar, and drives
 * playback through the shared AudioManager. setAudio reads the duration once and resets the view.
 * A tap then either toggles the player, when it already holds this URI, or starts playing it with
 * this view as the listener. The player's callbacks rewrite the label, bar and icon.
 */
package com.gardeza.positivity.ui.components

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.content.res.AppCompatResources
import com.gardeza.positivity.R
import com.gardeza.positivity.databinding.ComponentAudioLayoutBinding
import com.gardeza.positivity.manager.AudioManager
import com.gardeza.positivity.manager.DateFormatManager

/**
 * An audio content: its duration, and on a tap it plays or pauses through [AudioManager] with the elapsed time.
 */
class AudioLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), AudioManager.ProgressListener {

    private val binding = ComponentAudioLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    private var audio: Uri? = null
    private var duration = 0L

    init {
        binding.flContent.setOnClickListener { togglePlay() }
    }

    fun setTextSize(unit: Int, size: Float) {
        binding.tvDuration.setTextSize(unit, size)
    }

    fun setAudio(audio: Uri) {
        this.audio = audio
        // A RuntimeException while reading the duration leaves it at 0, so the label shows a zero
        // time and onUpdate keeps the bar empty.
        duration = try {
            AudioManager.getInstance().getDuration(audio)
        } catch (e: RuntimeException) {
            0L // no readable duration
        }
        // Reuses the end-of-playback state: full duration, empty bar and play icon.
        onFinish()
    }

    fun togglePlay() {
        // Taps before setAudio do nothing.
        val audio = audio ?: return
        if (AudioManager.getInstance().isCurrentAudio(audio)) {
            AudioManager.getInstance().togglePlay()
        } else {
            AudioManager.getInstance().play(audio, context, this)
        }
    }

    override fun onUpdate(elapsedTimeMillis: Long) {
        binding.tvDuration.text = DateFormatManager.formatElapsedTime(elapsedTimeMillis)
        // Percent of the duration, computed in Long before toInt: 30000 ms of 120000 gives 25. A
        // zero duration gives 0 instead of dividing by zero.
        binding.progress.progress = if (duration > 0) (elapsedTimeMillis * 100 / duration).toInt() else 0
    }

    override fun onFinish() {
        binding.tvDuration.text = DateFormatManager.formatElapsedTime(duration)
        binding.progress.progress = 0
        showIcon(R.attr.icPlay)
    }

    override fun onPause() = showIcon(R.attr.icPlay)

    override fun onResume() = showIcon(R.attr.icPause)

    /**
     * If the theme lacks the attribute, resourceId stays 0 and the icon is cleared.
     */
    private fun showIcon(attr: Int) {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        val icon = if (value.resourceId != 0) AppCompatResources.getDrawable(context, value.resourceId) else null
        binding.tvDuration.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
    }
}
