/*
 * Stand-in for the file-picker library (com.ixnonix.filepicker), which no registry serves: a small
 * working replacement written from the calls that FileAttachmentView makes.
 */
package com.ixnonix.filepicker.factory

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.fragment.app.Fragment
import com.ixnonix.filepicker.R
import com.ixnonix.filepicker.interactions.PickFilesStatusCallback
import com.ixnonix.filepicker.models.ErrorModel
import com.ixnonix.filepicker.models.ErrorStatus
import com.ixnonix.filepicker.models.FileData
import com.ixnonix.filepicker.models.FileTypes
import com.ixnonix.filepicker.models.MimeType
import com.ixnonix.filepicker.models.SelectionMode
import java.util.ArrayList

/**
 * Picks files through the system picker, started for a result by [caller] (an Activity or a
 * Fragment) with [requestCode]. With [allowSyncWithGallery], picked images are saved into the
 * gallery under [galleryFolderName].
 */
class PickFilesFactory(
        private val caller: Any,
        private val requestCode: Int,
        private val allowSyncWithGallery: Boolean,
        private val galleryFolderName: String?,
        private val selectionMode: SelectionMode) {

    fun getInstance(fileType: FileTypes): IPickFilesFactory = PickFiles(fileType)

    private val context: Context
        get() = if (caller is Fragment) caller.requireContext() else caller as Context

    private inner class PickFiles(private val fileType: FileTypes) : IPickFilesFactory {

        override fun pickFiles() = pickFiles(ArrayList())

        override fun pickFiles(mimeTypes: ArrayList<MimeType>) {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType(if (fileType == FileTypes.IMAGES) MimeType.IMAGES.mimeTypeName else MimeType.ALL_FILES.mimeTypeName)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode == SelectionMode.MULTIPLE)
            if (mimeTypes.isNotEmpty()) intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.map { it.mimeTypeName }.toTypedArray())
            when (caller) {
                is Fragment -> caller.startActivityForResult(intent, requestCode)
                is Activity -> caller.startActivityForResult(intent, requestCode)
            }
        }

        override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: PickFilesStatusCallback) {
            if (requestCode != this@PickFilesFactory.requestCode) return
            when (resultCode) {
                Activity.RESULT_CANCELED -> callback.onPickFileCanceled()
                Activity.RESULT_OK -> onFilesReturned(data, callback)
                else -> callback.onPickFileError(ErrorModel(ErrorStatus.PICK_ERROR, R.string.pick_error_message))
            }
        }
    }

    private fun onFilesReturned(data: Intent?, callback: PickFilesStatusCallback) {
        // Several files come in the clip data, one file as the data uri.
        val uris = data?.clipData?.let { clip -> (0 until clip.itemCount).map { clip.getItemAt(it).uri } }
                ?: listOfNotNull(data?.data)
        if (uris.isEmpty()) {
            return callback.onPickFileError(ErrorModel(ErrorStatus.DATA_ERROR, R.string.pick_data_error_message))
        }
        val files = ArrayList<FileData>()
        for (uri in uris) {
            files.add(readFile(uri) ?: return callback.onPickFileError(ErrorModel(ErrorStatus.FILE_ERROR, R.string.pick_file_error_message)))
        }
        if (allowSyncWithGallery) files.filter { it.isImage() }.forEach { saveToGallery(it) }
        callback.onFilePicked(files)
    }

    // The file's name and size from its provider, or null when it can't be read.
    private fun readFile(uri: Uri): FileData? {
        val resolver = context.contentResolver
        return resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) FileData(uri, cursor.getString(0), cursor.getLong(1), resolver.getType(uri)) else null
        }
    }

    // Copies the image into the device gallery under the gallery folder.
    private fun saveToGallery(file: FileData) {
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, file.fileName)
            put(MediaStore.Images.Media.MIME_TYPE, file.mimeType)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/$galleryFolderName")
            }
        }
        val target = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return
        resolver.openInputStream(file.uri)?.use { input -> resolver.openOutputStream(target)?.use { input.copyTo(it) } }
    }
}
