/*
 * Robolectric tests that drive the example app through its views and check the library's rules:
 * size limits, delete confirmation, app listeners replacing the built-in handling, request-code
 * ownership, Caller creation, extension icons and MIME filtering. Each test launches MainActivity
 * with the storage permission granted, taps views, and answers the picker with content uris served
 * by TestFiles. It idles the main looper so that posted work finishes before the assertions. Sizes
 * are written in bytes and reach the view in megabytes.
 */
package com.ixnonix.fileattachmentview

import android.app.Activity
import android.content.DialogInterface
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixnonix.fileattachmentview.example.Attachments
import com.ixnonix.fileattachmentview.example.R
import com.ixnonix.fileattachmentview.models.AttachFileData
import com.ixnonix.fileattachmentview.utils.Utils
import com.ixnonix.fileattachmentview.view.listeners.IAttachFileClickListener
import com.ixnonix.fileattachmentview.view.listeners.IPickFileStatus
import com.ixnonix.fileattachmentview.view.mapper.Caller
import com.ixnonix.filepicker.models.MimeType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AttachmentRulesTest {

    /**
     * findViewHolderForAdapterPosition returns null for a row that isn't laid out, so this assumes
     * every row is on screen, which the short lists here allow.
     */
    private fun RecyclerView.rows() = (0 until adapter!!.itemCount).map { findViewHolderForAdapterPosition(it)!!.itemView }

    private fun View.visibilityOf(id: Int) = findViewById<View>(id).visibility

    /**
     * A 3 MB pdf goes over the document view's limit, while 0.5 MB is under the image view's limit
     * and 3 MB is over it.
     */
    @Test
    fun `an oversize file is refused in the single view and flagged in the list`() {
        val activity = launch()
        val document = activity.attachmentView
        document.tap(R.id.add_attachment)
        // 3 * MEGABYTE bytes arrives as 3.0 after Utils.convertFileDataToAttachFileData.
        answer(activity, Activity.RESULT_OK, pickerResult(file("big.pdf", 3 * MEGABYTE, "application/pdf")))
        assertEquals(View.VISIBLE, document.visibilityOf(R.id.size_hint))
        // The hint's text color must be exactly this ARGB value, the one the view uses for a size
        // error.
        assertEquals(0xFFC62828.toInt(), document.findViewById<TextView>(R.id.size_hint).currentTextColor)
        assertEquals(activity.getString(R.string.document_too_large), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, document.visibilityOf(R.id.attachment_name))
        // The single view keeps no oversize file, so Attachments is never told about one.
        assertTrue(activity.attachments.files.isEmpty())

        val images = activity.imagesFragment.attachmentView
        images.tap(R.id.add_attachment)
        // Two uris travel as clip data. The list keeps both files and marks only the second row,
        // unlike the single view, which refuses the file.
        answer(activity, Activity.RESULT_OK, pickerResult(file("small.png", MEGABYTE / 2, "image/png"), file("big.png", 3 * MEGABYTE, "image/png")))
        val rows = images.findViewById<RecyclerView>(R.id.attachment_list).rows()
        assertEquals(listOf(View.GONE, View.VISIBLE), rows.map { it.visibilityOf(R.id.item_error) })
    }

    /**
     * Deleting always goes through a confirmation dialog. The single view then returns to its
     * empty state, and the list loses just the chosen row.
     */
    @Test
    fun `delete asks first, then resets the single view or removes the row`() {
        val activity = launch()
        val document = activity.attachmentView
        document.tap(R.id.add_attachment)
        answer(activity, Activity.RESULT_OK, pickerResult(file("report.pdf", MEGABYTE, "application/pdf")))
        document.tap(R.id.delete_attachment)
        val dialog = latestDialog()
        // The dialog's message, title and negative button text come from the example's strings.
        assertEquals(activity.getString(R.string.delete_message), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(activity.getString(R.string.delete_title), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals(activity.getString(R.string.delete_no), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive click posts its work, so the looper has to run before the view and
        // Attachments change.
        idle()
        assertTrue(activity.attachments.files.isEmpty())
        assertEquals(View.VISIBLE, document.visibilityOf(R.id.add_attachment_text))
        assertEquals(View.GONE, document.visibilityOf(R.id.attachment_name))
        assertEquals(View.GONE, document.visibilityOf(R.id.delete_attachment))
        // The empty thumbnail goes back to R.drawable.avatar, and createdFromResId checks which
        // resource was loaded.
        assertEquals(R.drawable.avatar, shadowOf(document.findViewById<ImageView>(R.id.attachment_thumbnail).drawable).createdFromResId)

        val images = activity.imagesFragment.attachmentView
        images.tap(R.id.add_attachment)
        answer(activity, Activity.RESULT_OK, pickerResult(file("a.png", MEGABYTE / 2, "image/png"), file("b.png", MEGABYTE / 2, "image/png")))
        val list = images.findViewById<RecyclerView>(R.id.attachment_list)
        // Row 1 is b.png, so a.png must be the only row left and the only file Attachments keeps.
        list.rows()[1].tap(R.id.item_delete)
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("a.png"), list.rows().map { it.findViewById<TextView>(R.id.item_name).text.toString() })
        assertEquals(listOf("a.png"), activity.imagesFragment.attachments.files.map { it.fileName })

        // The row that showed the deleted image's thumbnail now holds a file with none.
        images.tap(R.id.add_attachment)
        // A new pick replaces the list, so the rows become c.png and notes.bin, and a.png is gone.
        // The .bin extension has no entry in the icon table.
        answer(activity, Activity.RESULT_OK, pickerResult(file("c.png", MEGABYTE / 2, "image/png"), file("notes.bin", MEGABYTE / 2, "application/octet-stream")))
        list.rows()[0].tap(R.id.item_delete)
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("notes.bin"), list.rows().map { it.findViewById<TextView>(R.id.item_name).text.toString() })
        // After c.png is deleted, notes.bin moves into row 0. Its thumbnail must be cleared rather
        // than keep c.png's image.
        assertNull(list.rows()[0].findViewById<ImageView>(R.id.item_thumbnail).drawable)
    }

    /**
     * Once an app sets its own click listener, the view's built-in handling of add and delete taps
     * no longer runs. A result handled with an IPickFileStatus goes to that status, not to the
     * view.
     */
    @Test
    fun `an app's own listeners replace the built-in handling`() {
        val activity = launch()
        val view = activity.attachmentView
        val taps = ArrayList<String>()
        view.setAttachFileListener(object : IAttachFileClickListener {
            override fun onAddAttachmentClicked() { taps.add("add") }
            override fun onDeleteAttachmentClicked(selectedFile: AttachFileData?) { taps.add("delete") }
        })
        view.tap(R.id.add_attachment)
        // performClick fires even on a hidden delete button, so the listener is reached with no
        // file attached.
        view.tap(R.id.delete_attachment)
        assertEquals(listOf("add", "delete"), taps)
        // No picker was started and no dialog was shown, so the listener fully replaced the view's
        // own handling.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult())
        assertNull(ShadowDialog.getLatestDialog())

        val other = launch()
        // A second activity without the custom listener starts the picker normally, and the result
        // is then handed in by hand with code 1996.
        other.attachmentView.tap(R.id.add_attachment)
        val picked = ArrayList<AttachFileData>()
        other.attachmentView.handleFileAttachmentActivityResult(1996, Activity.RESULT_OK,
                pickerResult(file("report.pdf", MEGABYTE, "application/pdf")), object : IPickFileStatus {
            override fun onFilePicked(attachFileDataList: ArrayList<AttachFileData>) { picked.addAll(attachFileDataList) }
            override fun onPickFileError(errorMessage: Int) {}
            override fun onPickFileCanceled() {}
        })
        assertEquals(listOf("report.pdf"), picked.map { it.fileName })
        // The picked file went only to the given IPickFileStatus, so the view shows no name and
        // its Attachments stays empty.
        assertEquals("", other.attachmentView.findViewById<TextView>(R.id.attachment_name).text.toString())
        assertTrue(other.attachments.files.isEmpty())
    }

    /**
     * Exactly four codes in 0..2000 are owned. Caller.getInstance is expected to accept an
     * activity or a fragment and to fail for any other object.
     */
    @Test
    fun `only the library's request codes are its own, and only an activity or a fragment calls it`() {
        val activity = launch()
        assertEquals(listOf(1000, 1001, 1995, 1996), (0..2000).filter { activity.attachmentView.ifExistingRequestCode(it) })
        assertSame(activity, Caller.getInstance(activity).activity)
        assertSame(activity.imagesFragment, Caller.getInstance(activity.imagesFragment).fragment)
        assertTrue(runCatching { Caller.getInstance(Any()) }.isFailure)
    }

    /**
     * The icon is chosen only by the text after the last dot, compared without case against the
     * example's table.
     */
    @Test
    fun `the type icon goes by the extension, whatever its case`() {
        fun icon(name: String) = Utils.getCorrespondingAttachmentTypeIcon(Attachments.fileExtensions(), AttachFileData(name, 1.0, Uri.EMPTY, null))
        assertEquals(R.drawable.ic_pdf, icon("REPORT.Pdf"))
        assertEquals(R.drawable.ic_word, icon("letter.docx"))
        assertNull(icon("notes.txt"))
        // A bare "pdf" has no dot and therefore no extension, so it gets no icon.
        assertNull(icon("pdf"))
    }

    /**
     * With only unknown names, the MIME list maps to empty, and tapping add then starts no
     * activity for result.
     */
    @Test
    fun `unknown MIME names are dropped and none known opens no picker`() {
        assertEquals(listOf(MimeType.PDF), Utils.getCorrespondingMimeTypes(arrayListOf("text/unknown", "application/pdf")))
        val activity = launch()
        activity.attachmentView.setMimeTypeList(arrayListOf("text/unknown"))
        activity.attachmentView.tap(R.id.add_attachment)
        assertNull(shadowOf(activity).peekNextStartedActivityForResult())
    }
}
