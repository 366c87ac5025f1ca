/*
 * Stand-in for the file-picker library (com.ixnonix.filepicker), which no registry serves: a small
 * working replacement written from the calls that FileAttachmentView makes.
 */
package com.ixnonix.filepicker.factory

import android.content.Intent
import com.ixnonix.filepicker.interactions.PickFilesStatusCallback
import com.ixnonix.filepicker.models.MimeType
import java.util.ArrayList

interface IPickFilesFactory {
    // Opens the system picker with no MIME filter.
    fun pickFiles()

    // Opens the system picker for the given MIME types.
    fun pickFiles(mimeTypes: ArrayList<MimeType>)

    // Reads the picker's result for this factory's request code and reports it to [callback].
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: PickFilesStatusCallback)
}
