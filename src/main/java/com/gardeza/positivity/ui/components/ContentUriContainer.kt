/*
 * Displays one content URI as either a picture or an AudioLayout, choosing by its MIME type on
 * each setContent call. Styled attributes, read once at construction, set the audio text size and
 * the picture's scale type.
 */
package com.gardeza.positivity.ui.components

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.gardeza.positivity.R
import com.gardeza.positivity.databinding.ContentUriContainerBinding
import com.gardeza.positivity.utils.MimeType

/**
 * Shows a content: a picture, or an audio recording that plays on a tap.
 */
class ContentUriContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val binding = ContentUriContainerBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // audioTextSize is applied only when the layout sets it, in pixels from getDimension;
        // otherwise AudioLayout keeps its own size.
        val a = context.obtainStyledAttributes(attrs, R.styleable.ContentUriContainer)
        if (a.hasValue(R.styleable.ContentUriContainer_audioTextSize)) {
            binding.audioLayout.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                a.getDimension(R.styleable.ContentUriContainer_audioTextSize, 0f)
            )
        }
        // A scaleType of 0, or none at all, gives CENTER_CROP; any other value gives FIT_CENTER.
        setScaleType(
            if (a.getInt(R.styleable.ContentUriContainer_scaleType, 0) == 0) ImageView.ScaleType.CENTER_CROP
            else ImageView.ScaleType.FIT_CENTER
        )
        // The TypedArray goes back to the pool here and must not be read afterwards.
        a.recycle()
    }

    fun setScaleType(scaleType: ImageView.ScaleType) {
        binding.imageView.scaleType = scaleType
    }

    fun setContent(content: Uri) {
        val isAudio = MimeType.isAudio(content)
        // Only the child matching the type stays visible, so reusing the view for another kind of
        // content hides the old child.
        binding.audioLayout.visibility = if (isAudio) View.VISIBLE else View.GONE
        binding.imageView.visibility = if (isAudio) View.GONE else View.VISIBLE
        if (isAudio) {
            binding.audioLayout.setAudio(content)
        } else {
            binding.imageView.setImageURI(content)
        }
    }
}
