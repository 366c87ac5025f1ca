/*
 * Checks that both example views take their texts and the hint's starting visibility from XML, and
 * that a FileAttachmentView built with no attributes logs the library's layout error message.
 */
package com.ixnonix.fileattachmentview

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixnonix.fileattachmentview.example.R
import com.ixnonix.fileattachmentview.view.FileAttachmentView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ExampleAppTest {

    private fun FileAttachmentView.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun `the example lays out both views from their XML`() {
        val activity = launch()
        val document = activity.attachmentView
        assertEquals(activity.getString(R.string.add_document), document.text(R.id.add_attachment_text))
        assertEquals(activity.getString(R.string.document_description), document.text(R.id.add_attachment_description))
        assertEquals(activity.getString(R.string.document_size_hint), document.text(R.id.size_hint))
        assertEquals(View.GONE, document.findViewById<View>(R.id.size_hint).visibility)
        assertEquals(View.GONE, document.findViewById<View>(R.id.attachment_name).visibility)

        val images = activity.imagesFragment.attachmentView
        assertEquals(activity.getString(R.string.add_images), images.text(R.id.add_attachment_text))
        assertEquals(activity.getString(R.string.images_size_hint), images.text(R.id.size_hint))
        assertEquals(View.VISIBLE, images.findViewById<View>(R.id.size_hint).visibility)
        assertNotNull(images.findViewById<RecyclerView>(R.id.attachment_list))
    }

    @Test
    fun `a view with no attachment layout logs the layout error`() {
        val context = RuntimeEnvironment.getApplication()
        // The view goes on to inflate the missing layout and fails there; the log comes first.
        runCatching { FileAttachmentView(context, Robolectric.buildAttributeSet().build()) }
        val message = context.getString(com.ixnonix.fileattachmentview.R.string.layout_error_message)
        // ShadowLog captures Log.e output, including Logger.log's, and only the message is
        // compared, whatever the tag.
        assertTrue(ShadowLog.getLogs().any { it.msg == message })
    }
}
