/*
 * Mirrors the attachment list that a FileAttachmentView reports through its action callback, so
 * the screen that owns the view can read the current files from files. A load replaces the whole
 * list, and a deletion removes one entry or, when no file is given, empties it. The companion
 * builds the extension-to-icon table that both example screens pass to their views.
 */
package com.ixnonix.fileattachmentview.example

import com.ixnonix.fileattachmentview.models.AttachFileData
import com.ixnonix.fileattachmentview.models.FileExtensionsData
import com.ixnonix.fileattachmentview.view.listeners.IAttachFileActionsCallback
import java.util.ArrayList

/**
 * Keeps the files that a FileAttachmentView holds, as an app would before sending them.
 */
class Attachments : IAttachFileActionsCallback {
    val files = ArrayList<AttachFileData>()

    /**
     * Clearing first means a null list leaves files empty instead of keeping the old entries.
     */
    override fun onAttachmentLoaded(selectedFileList: ArrayList<AttachFileData>?) {
        files.clear()
        selectedFileList?.let { files.addAll(it) }
    }

    // The single view reports no file: its one file is gone.
    override fun onAttachmentDeleted(selectedFile: AttachFileData?) {
        // remove goes by data-class equality on name, size, uri and MIME type, which leaves out
        // exceedMaxFile, and it drops only the first equal entry.
        if (selectedFile == null) files.clear() else files.remove(selectedFile)
    }

    /**
     * fileExtensions builds a new list on each call, so the two views never share one list object.
     */
    companion object {
        // The type icons of the files the example attaches.
        fun fileExtensions() = arrayListOf(
                FileExtensionsData(listOf("pdf"), R.drawable.ic_pdf),
                FileExtensionsData(listOf("doc", "docx"), R.drawable.ic_word),
                FileExtensionsData(listOf("xls", "xlsx"), R.drawable.ic_excel),
                FileExtensionsData(listOf("zip"), R.drawable.ic_zip),
                FileExtensionsData(listOf("png", "jpg", "jpeg"), R.drawable.ic_image))
    }
}
