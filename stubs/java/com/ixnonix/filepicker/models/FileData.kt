/*
 * Stand-in for the file-picker library (com.ixnonix.filepicker), which no registry serves: a small
 * working replacement written from the calls that FileAttachmentView makes.
 */
package com.ixnonix.filepicker.models

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.net.Uri
import android.util.Size

/**
 * A picked file: its content [uri], [fileName], [fileSize] in bytes and [mimeType].
 */
data class FileData(val uri: Uri, val fileName: String?, val fileSize: Long, val mimeType: String?) {

    fun isImage(): Boolean = mimeType?.startsWith("image/") == true

    /**
     * The image decoded down to [size]; null for a file that is not an image.
     */
    fun getThumbnail(context: Context, size: Size): Bitmap? {
        if (!isImage()) return null
        val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return null
        return ThumbnailUtils.extractThumbnail(bitmap, size.width, size.height)
    }
}
