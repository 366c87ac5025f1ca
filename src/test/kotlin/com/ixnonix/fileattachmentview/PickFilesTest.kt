/*
 * Robolectric tests that drive FileAttachmentView through the example activity and its images
 * fragment. Each test taps the add button, reads the picker intent that the shadow activity
 * recorded, and answers it with a built result. It then checks the views, the Attachments
 * callback's file list, the toasts, or the gallery inserts that the content resolver recorded.
 */
package com.ixnonix.fileattachmentview

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixnonix.fileattachmentview.example.Attachments
import com.ixnonix.fileattachmentview.example.R
import com.ixnonix.fileattachmentview.view.FileAttachmentView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PickFilesTest {

    @Test
    fun `one picked document is shown in the single view`() {
        val activity = launch()
        val view = activity.attachmentView
        view.tap(R.id.add_attachment)
        val started = shadowOf(activity).peekNextStartedActivityForResult()
        // The test later passes this same request code straight to
        // handleFileAttachmentActivityResult.
        assertEquals(1996, started.requestCode)
        // The default of true makes this fail if the extra is missing, so the single view must
        // send false explicitly.
        assertEquals(false, started.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true))
        // assertArrayEquals compares in order, so the filter must list PDF, WORD, EXCEL and ZIP in
        // this sequence.
        assertArrayEquals(arrayOf("application/pdf", "application/msword", "application/vnd.ms-excel", "application/zip"),
                started.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES))

        answer(activity, Activity.RESULT_OK, pickerResult(file("report.pdf", MEGABYTE, "application/pdf")))

        assertEquals("report.pdf", view.findViewById<TextView>(R.id.attachment_name).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.attachment_name).visibility)
        // createdFromResId is the resource id that Robolectric's shadow drawable records when the
        // drawable is loaded.
        assertEquals(R.drawable.ic_pdf, shadowOf(view.findViewById<ImageView>(R.id.attachment_type).drawable).createdFromResId)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.delete_attachment).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.add_attachment_text).visibility)
        assertEquals(listOf("report.pdf"), activity.attachments.files.map { it.fileName })
        // MEGABYTE bytes must reach the callback as exactly 1.0, because the zero delta allows no
        // rounding.
        assertEquals(1.0, activity.attachments.files[0].fileSize!!, 0.0)

        // A next file with no known extension shows no type icon, not the last file's.
        view.tap(R.id.add_attachment)
        // The MIME type is still application/pdf, so the empty icon shows the type is chosen from
        // the name alone.
        answer(activity, Activity.RESULT_OK, pickerResult(file("scan", MEGABYTE, "application/pdf")))
        assertEquals("scan", view.findViewById<TextView>(R.id.attachment_name).text.toString())
        assertNull(view.findViewById<ImageView>(R.id.attachment_type).drawable)
    }

    @Test
    fun `several picked images are listed in the fragment's view`() {
        val activity = launch()
        val view = activity.imagesFragment.attachmentView
        view.tap(R.id.add_attachment)
        val started = shadowOf(activity).peekNextStartedActivityForResult().intent
        assertEquals("image/*", started.type)
        // The default of false makes this fail unless the fragment's view asks for multiple
        // selection.
        assertEquals(true, started.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))

        answer(activity, Activity.RESULT_OK, pickerResult(
                file("a.png", MEGABYTE / 2, "image/png"), file("b.png", MEGABYTE / 2, "image/png"), file("c.jpg", MEGABYTE / 2, "image/jpeg")))

        val list = view.findViewById<RecyclerView>(R.id.attachment_list)
        assertEquals(3, list.adapter!!.itemCount)
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the !!
        // fails the test unless all three rows were bound.
        val rows = (0 until 3).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(listOf("a.png", "b.png", "c.jpg"), rows.map { it.findViewById<TextView>(R.id.item_name).text.toString() })
        // The cast fails unless each row shows a bitmap thumbnail, and every thumbnail must be 96
        // pixels wide.
        rows.forEach { assertEquals(96, (it.findViewById<ImageView>(R.id.item_thumbnail).drawable as BitmapDrawable).bitmap.width) }
        assertEquals(listOf("a.png", "b.png", "c.jpg"), activity.imagesFragment.attachments.files.map { it.fileName })
    }

    @Test
    fun `a view made in code without attributes takes several files`() {
        val activity = launch()
        val view = FileAttachmentView(activity)
        val attachments = Attachments()
        // With the mode set by this call, the view created in code with no XML attributes accepts
        // two files in one result.
        view.setFileSelectionMode(1)
        view.initializeFileAttachmentView(activity, arrayListOf(Manifest.permission.READ_EXTERNAL_STORAGE))
        view.setAttachFileActionCallBack(attachments)
        view.onAddAttachmentClicked()
        // The result is delivered by hand with the same request code that the view uses, with no
        // started activity involved.
        view.handleFileAttachmentActivityResult(1996, Activity.RESULT_OK,
                pickerResult(file("a.pdf", MEGABYTE, "application/pdf"), file("b.pdf", MEGABYTE, "application/pdf")))
        assertEquals(listOf("a.pdf", "b.pdf"), attachments.files.map { it.fileName })
    }

    @Test
    fun `a cancelled pick and a pick with no data are toasted`() {
        val activity = launch()
        activity.attachmentView.tap(R.id.add_attachment)
        // A cancelled result reaches onPickFileCanceled, and the view toasts the example app's
        // picking_canceled string.
        answer(activity, Activity.RESULT_CANCELED, null)
        assertEquals(activity.getString(R.string.picking_canceled), ShadowToast.getTextOfLatestToast())

        activity.attachmentView.tap(R.id.add_attachment)
        // An OK result with no data yields no URIs, so the picker reports DATA_ERROR and the toast
        // shows that error's string resource.
        answer(activity, Activity.RESULT_OK, null)
        assertEquals(activity.getString(com.ixnonix.filepicker.R.string.pick_data_error_message), ShadowToast.getTextOfLatestToast())
        // Neither failed pick may add anything to the callback's list.
        assertTrue(activity.attachments.files.isEmpty())
    }

    @Test
    fun `a picked image is saved into the gallery folder`() {
        val activity = launch()
        activity.imagesFragment.attachmentView.tap(R.id.add_attachment)
        answer(activity, Activity.RESULT_OK, pickerResult(file("holiday.png", MEGABYTE / 2, "image/png")))

        // single() fails on zero or on several inserts, so exactly one gallery copy must be made
        // for one picked image.
        val saved = shadowOf(activity.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.uri)
        assertEquals("holiday.png", saved.contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME))
        // RELATIVE_PATH is only written on Android Q and later, so this check holds only when
        // Robolectric runs at that level or above.
        assertEquals("Pictures/" + activity.getString(R.string.gallery_folder),
                saved.contentValues.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
    }
}
