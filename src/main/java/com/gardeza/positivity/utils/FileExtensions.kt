/*
 * Creates temp files in the cache directory and exposes them through a FileProvider content Uri,
 * copies content from any Uri into such a file, and deletes file or content Uris. copyFileFromUri
 * builds on getTmpFileUri and the private copyTo, while deleteUri dispatches on the Uri scheme.
 */
package com.gardeza.positivity.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import timber.log.Timber

object FileExtensions {

    enum class FileType {

        IMAGE;

        fun extension(): String {
            return when (this) {
                IMAGE -> ".jpg"
            }
        }
    }

    fun getTmpFileUri(context: Context, fileType: FileType = FileType.IMAGE): Uri {
        val tmpFile = File.createTempFile(
            "tmp_image_file_", /* prefix */
            fileType.extension(), /* suffix */
            context.cacheDir /* directory */
        ).apply {
            // createTempFile has already made the file, so this returns false, and deleteOnExit
            // schedules removal when the VM exits.
            createNewFile()
            deleteOnExit()
        }

        // getUriForFile throws IllegalArgumentException when no provider with this authority
        // covers the cache directory.
        return FileProvider.getUriForFile(
            context,
            "com.gardeza.gratitudeJournal.provider",
            tmpFile
        )
    }

    fun copyFileFromUri(
        uri: Uri,
        type: FileType = FileType.IMAGE,
        context: Context
    ): Uri? {
        // Any exception, including a null stream hitting !!, is logged and turned into a null
        // result.
        try {
            val newFileUri = getTmpFileUri(context, type)
            context.contentResolver.openInputStream(uri)!!.use { inputStream ->
                context.contentResolver.openOutputStream(newFileUri)!!.use { outputStream -> copyTo(inputStream, outputStream) }
            }

            Timber.v("copyFileFromUri old=$uri new=$newFileUri")
            return newFileUri
        } catch (e: Exception) {
            Timber.w(e, "Problem copying file")
        }
        return null
    }

    fun deleteUri(uri: Uri, context: Context) {
        // null marks a scheme that is neither file nor content, and it is only logged.
        val deleted: Boolean? = when (uri.scheme) {
            ContentResolver.SCHEME_FILE -> deleteFromFile(uri)
            ContentResolver.SCHEME_CONTENT -> deleteFromContent(uri, context)
            else -> null
        }

        Timber.v("deleteUri $uri $deleted")
    }

    private fun deleteFromFile(uri: Uri) =
        File(uri.path!!).run {

            if (exists()) {
                delete()
            } else {
                Timber.v("File does not exist")
                false
            }
        }

    private fun deleteFromContent(
        uri: Uri,
        context: Context
    ) = try {
        // True only if the resolver reports at least one deleted row.
        context.contentResolver.delete(uri, null, null) > 0
    } catch (e: Exception) {
        Timber.w(e, "deleteFromContent failed")
        false
    }

    // Copies the whole input into the output, then closes both streams
    private fun copyTo(input: InputStream, output: OutputStream) {
        input.copyTo(output)
        output.close()
        input.close()
    }
}
