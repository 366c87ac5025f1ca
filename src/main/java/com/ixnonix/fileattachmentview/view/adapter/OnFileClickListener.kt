package com.ixnonix.fileattachmentview.view.adapter

import com.ixnonix.fileattachmentview.models.AttachFileData

/**
 * Tells the owner of the adapter that a row's delete control was tapped.
 */
internal interface OnFileClickListener {
    /**
     * Notify that user cancel to load this file.
     */
    fun onDeleteAttachmentClicked(selectedFile: AttachFileData)
}
