/*
 * Listener for taps on adding an attachment and on deleting a given attachment.
 */
package com.ixnonix.fileattachmentview.view.listeners

import com.ixnonix.fileattachmentview.models.AttachFileData

interface IAttachFileClickListener {
    fun onAddAttachmentClicked()
    fun onDeleteAttachmentClicked(selectedFile:AttachFileData? = null)
}
