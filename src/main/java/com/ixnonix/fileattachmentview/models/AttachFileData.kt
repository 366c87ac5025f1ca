/*
 * Carries one picked file between the picker's FileData and the view, with the size held in
 * megabytes. convertAttachFileDataToFileData undoes Utils.convertFileDataToAttachFileData.
 * exceedMaxFile is declared outside the constructor, so equals, hashCode and copy ignore it.
 */
package com.ixnonix.fileattachmentview.models

import android.net.Uri
import com.ixnonix.fileattachmentview.utils.Utils
import com.ixnonix.filepicker.models.FileData
import kotlin.math.roundToLong

/**
 * A picked file as the view shows it: its name and its size in megabytes, with the uri and MIME
 * type that the picker's [FileData] needs back to make a thumbnail.
 */
data class AttachFileData(
        val fileName: String?,
        val fileSize: Double?,
        val uri: Uri,
        val mimeType: String?) {

    // Set by checkFileSizes when the file is larger than the max file size.
    var exceedMaxFile: Boolean = false

    fun isExceedMaxFile(): Boolean = exceedMaxFile

    /**
     * A null size becomes 0 bytes, and megabytes are scaled back and rounded, so 0.5 becomes
     * 524288 bytes.
     */
    fun convertAttachFileDataToFileData(): FileData =
            FileData(uri, fileName, ((fileSize ?: 0.0) * Utils.BYTES_IN_MEGABYTE).roundToLong(), mimeType)
}
