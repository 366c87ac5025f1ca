/*
 * Helpers for the view that turn its integer attribute values into the picker's selection mode,
 * file type and request code, map MIME names to the picker's MimeType values, pick a type icon
 * from a file name, and convert sizes between bytes and megabytes. Each function is pure apart
 * from the FileAttachmentView.NO_RESOURCE constant.
 */
package com.ixnonix.fileattachmentview.utils

import com.ixnonix.fileattachmentview.models.AttachFileData
import com.ixnonix.fileattachmentview.models.FileExtensionsData
import com.ixnonix.fileattachmentview.view.FileAttachmentView
import com.ixnonix.filepicker.models.FileData
import com.ixnonix.filepicker.models.FileTypes
import com.ixnonix.filepicker.models.MimeType
import com.ixnonix.filepicker.models.SelectionMode
import java.util.ArrayList

object Utils {
    /**
     * That is 1,048,576 bytes, used in both directions, so every size the view compares is in
     * binary megabytes.
     */
    const val BYTES_IN_MEGABYTE = 1024.0 * 1024.0

    // Picker request codes, one for each file type.
    const val IMAGES_REQUEST_CODE = 1995
    /**
     * The tests expect these two codes and FileAttachmentPermissions' 1000 and 1001 to be the only
     * codes the view claims.
     */
    const val FILES_REQUEST_CODE = 1996

    fun isValidResource(resource: Int?): Boolean {
        return resource != null && resource != FileAttachmentView.NO_RESOURCE
    }

    /**
     * The limit is inclusive, so a 3.0 MB file passes a maximum of 3.
     */
    fun isValidAttachmentSize(fileSize: Double, maxFileSize: Int): Boolean {
        return fileSize <= maxFileSize
    }

    /**
     * The icon whose extensions hold the file name's extension, ignoring case; null when none does.
     */
    fun getCorrespondingAttachmentTypeIcon(fileExtensionsDataList: ArrayList<FileExtensionsData>, attachFileData: AttachFileData): Int? {
        // A name with no dot gives an empty extension that no entry holds, so "pdf" yields null
        // while "REPORT.Pdf" yields "Pdf" and matches "pdf". A null name returns null straight
        // away.
        val extension = attachFileData.fileName?.substringAfterLast('.', "") ?: return null
        return fileExtensionsDataList.firstOrNull { data ->
            data.extensions.any { it.equals(extension, ignoreCase = true) }
        }?.icon
    }

    // 0 is the single selection mode.
    fun getCorrespondingFileSelectionMode(selectionMode: Int): SelectionMode {
        // Any value other than 0, a negative one included, gives MULTIPLE.
        return if (selectionMode == 0) SelectionMode.SINGLE else SelectionMode.MULTIPLE
    }

    // 0 is images, 1 any file.
    fun getCorrespondingFileType(fileType: Int): FileTypes {
        return if (fileType == 0) FileTypes.IMAGES else FileTypes.FILES
    }

    // The picker's MimeType of each name; names it doesn't know are dropped.
    fun getCorrespondingMimeTypes(mimeTypeNameList: ArrayList<String>): ArrayList<MimeType> {
        // The order of the names is kept. For example, ["text/unknown", "application/pdf"] becomes
        // [PDF], and a list with no known names becomes empty.
        return mimeTypeNameList.mapNotNullTo(ArrayList()) { name ->
            MimeType.values().firstOrNull { it.mimeTypeName == name }
        }
    }

    fun convertFileDataToAttachFileData(fileData: FileData): AttachFileData {
        // For example, 524288 bytes becomes 0.5.
        return AttachFileData(fileData.fileName, fileData.fileSize / BYTES_IN_MEGABYTE, fileData.uri, fileData.mimeType)
    }

    fun getCorrespondingRequestCode(fileType: Int): Int {
        // It uses the same 0 convention as getCorrespondingFileType, so the images type always
        // uses 1995 and every other type uses 1996.
        return if (fileType == 0) IMAGES_REQUEST_CODE else FILES_REQUEST_CODE
    }
}
