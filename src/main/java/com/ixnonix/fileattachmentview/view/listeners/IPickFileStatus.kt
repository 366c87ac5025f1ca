/*
 * Receives the result of picking files: the picked list, an error given as an int, or a cancel.
 */
package com.ixnonix.fileattachmentview.view.listeners

import com.ixnonix.fileattachmentview.models.AttachFileData
import java.util.ArrayList

interface IPickFileStatus {
    fun onFilePicked(attachFileDataList: ArrayList<AttachFileData>)

    fun onPickFileError(errorMessage: Int)

    fun onPickFileCanceled()
}
