/*
 * Hosts the multi-image attachment view inside the example activity and sets it up once the
 * fragment's view exists. onViewCreated gives the view its caller and storage permission, limits
 * it to image MIME types, gives it the shared icon table and an Attachments callback, and lays its
 * list out as a grid. After that, activity and permission results reach this fragment and are
 * passed to the view only when it owns the request code. Because the fragment is the caller,
 * PermissionsTest expects the permission request to go through the fragment rather than the
 * activity.
 */
package com.ixnonix.fileattachmentview.example

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.ixnonix.fileattachmentview.view.FileAttachmentView
import com.ixnonix.filepicker.models.MimeType

/**
 * A FileAttachmentView for several images, saved to the gallery too, whose caller is this fragment.
 */
class ImagesFragment : Fragment(R.layout.fragment_images) {
    lateinit var attachmentView: FileAttachmentView
    /**
     * This is where the fragment's picks end up, and the tests read them as
     * imagesFragment.attachments.files.
     */
    val attachments = Attachments()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachmentView = view.findViewById(R.id.images_attachment)
        attachmentView.initializeFileAttachmentView(this, arrayListOf(Manifest.permission.READ_EXTERNAL_STORAGE))
        attachmentView.setMimeTypeList(arrayListOf(MimeType.IMAGES.mimeTypeName))
        attachmentView.setFileExtensionDataList(Attachments.fileExtensions())
        attachmentView.setAttachFileActionCallBack(attachments)
        // With three spans, the picked images show three to a row in the view's attachment list.
        attachmentView.setLayoutManger(GridLayoutManager(requireContext(), 3))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with a code the view doesn't own is left alone after super has handled it; the
        // tests expect 1000, 1001, 1995 and 1996 to be the only owned codes.
        if (attachmentView.ifExistingRequestCode(requestCode))
            attachmentView.handleFileAttachmentActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (attachmentView.ifExistingRequestCode(requestCode))
            // The permission result reaches the fragment because the request went through it;
            // FragmentActivity restores the fragment's own code before this call.
            attachmentView.handleOnRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
