/*
 * Callback that receives a deleted attachment or a list of loaded attachments; both parameters
 * default to null.
 */
package com.ixnonix.fileattachmentview.view.listeners

import com.ixnonix.fileattachmentview.models.AttachFileData
import java.util.ArrayList

interface IAttachFileActionsCallback {

    fun onAttachmentDeleted(selectedFile: AttachFileData? = null)

    fun onAttachmentLoaded(selectedFileList: ArrayList<AttachFileData>? = null)

}
