/*
 * The example's activity sets its layout, which holds the single-document attachment view and the
 * images fragment. It then limits the document view to PDF, Word, Excel and ZIP types, with the
 * shared icon table and an Attachments callback. It passes itself as caller, so this view's picker
 * and permission results come back here and are handed on only when the view owns the request
 * code. Calling super first lets FragmentActivity route the fragment's results, whose codes it has
 * changed, to ImagesFragment.
 */
package com.ixnonix.fileattachmentview.example

import android.Manifest
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ixnonix.fileattachmentview.view.FileAttachmentView
import com.ixnonix.filepicker.models.MimeType

/**
 * The example app's one screen: a FileAttachmentView for one document, whose caller is this
 * activity, above [ImagesFragment].
 */
class MainActivity : AppCompatActivity() {
    lateinit var attachmentView: FileAttachmentView
    val attachments = Attachments()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The view is looked up only after setContentView, because the layout must exist first.
        attachmentView = findViewById(R.id.document_attachment)
        attachmentView.initializeFileAttachmentView(this, arrayListOf(Manifest.permission.READ_EXTERNAL_STORAGE))
        attachmentView.setMimeTypeList(arrayListOf(MimeType.PDF.mimeTypeName, MimeType.WORD.mimeTypeName,
                MimeType.EXCEL.mimeTypeName, MimeType.ZIP.mimeTypeName))
        attachmentView.setFileExtensionDataList(Attachments.fileExtensions())
        attachmentView.setAttachFileActionCallBack(attachments)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The fragment's requests carry a code changed by FragmentActivity, so this check sends
        // them past the document view; PermissionsTest asserts that such a code isn't 1001.
        if (attachmentView.ifExistingRequestCode(requestCode))
            attachmentView.handleFileAttachmentActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (attachmentView.ifExistingRequestCode(requestCode))
            attachmentView.handleOnRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
