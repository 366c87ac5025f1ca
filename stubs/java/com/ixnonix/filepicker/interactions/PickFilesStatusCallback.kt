/*
 * Stand-in for the file-picker library (com.ixnonix.filepicker), which no registry serves: a small
 * working replacement written from the calls that FileAttachmentView makes.
 */
package com.ixnonix.filepicker.interactions

import com.ixnonix.filepicker.models.ErrorModel
import com.ixnonix.filepicker.models.FileData
import java.util.ArrayList

interface PickFilesStatusCallback {
    fun onFilePicked(fileData: ArrayList<FileData>)

    fun onPickFileCanceled()

    fun onPickFileError(errorModel: ErrorModel)
}
