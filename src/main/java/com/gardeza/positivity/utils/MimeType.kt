/*
 * Holds the image MIME filter and a path-suffix test for mp3 audio.
 */
package com.gardeza.positivity.utils

import android.net.Uri

object MimeType {
    const val IMAGE_TYPE = "image/*"

    fun isAudio(content: Uri?): Boolean {
        return content?.path?.endsWith(".mp3") ?: false
    }
}
