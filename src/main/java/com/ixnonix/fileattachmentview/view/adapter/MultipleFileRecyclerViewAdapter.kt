/*
 * Shows a list of attached files as rows and reports row delete taps to an optional listener. Each
 * view holder looks up its thumbnail, name, delete and error views once, using the layout ids the
 * adapter was given, and skips any id that Utils.isValidResource rejects. Binding fills those
 * views from the AttachFileData at the row's position. The adapter reads and changes the same
 * ArrayList the caller passed in, so a removal through deleteFile also changes the caller's list.
 */
package com.ixnonix.fileattachmentview.view.adapter

import android.content.Context
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixnonix.fileattachmentview.models.AttachFileData
import com.ixnonix.fileattachmentview.models.FileExtensionsData
import com.ixnonix.fileattachmentview.utils.Utils
import com.ixnonix.fileattachmentview.view.FileAttachmentView
import java.util.ArrayList

/**
 * The four nullable ints are view ids inside adapterLayout; an id that fails the validity check
 * leaves the matching view unused in every row.
 */
internal class MultipleFileRecyclerViewAdapter(
    private val context: Context,
    private val fileDataList: ArrayList<AttachFileData>,
    private val adapterLayout: Int,
    private val deleteMultipleSelectionItemView: Int?,
    private val multipleSelectionItemNameView: Int?,
    private val multipleSelectionItemThumbnail: Int?,
    private val multipleSelectionErrorView: Int?,
    private val isDisplayImageThumbnail: Boolean = FileAttachmentView.IS_DISPLAY_IMAGE_THUMBNAIL_IN_MULTI_SELECTED_FILES_DEFAULT,
    private val fileExtensionsDataList: ArrayList<FileExtensionsData>? = null,
    private val imageThumbnailWidth: Int = FileAttachmentView.DEFAULT_ATTACHMENT_THUMBNAIL_SIZE,
    private val imageThumbnailHeight: Int = FileAttachmentView.DEFAULT_ATTACHMENT_THUMBNAIL_SIZE,
    private val onFileClickListener: OnFileClickListener? = null
) : RecyclerView.Adapter<MultipleFileRecyclerViewAdapter.MultipleFileViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultipleFileViewHolder {
        // Inflating with attachToRoot false lets RecyclerView add the row to the parent itself.
        val view =
            LayoutInflater.from(context).inflate(adapterLayout, parent, false)
        return MultipleFileViewHolder(view)
    }

    override fun onBindViewHolder(holder: MultipleFileViewHolder, position: Int) {
        holder.onBind(fileDataList[position])
    }

    override fun getItemCount(): Int {
        return fileDataList.size
    }

    /**
     * ArrayList.remove drops only the first element equal to fileData and does nothing if none
     * matches; every visible row is rebound afterwards in either case.
     */
    fun deleteFile(fileData: AttachFileData) {
        fileDataList.remove(fileData)
        notifyDataSetChanged()
    }

    internal inner class MultipleFileViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * These stay null when their id was not valid, and onBind reaches them only through safe
         * calls, so such views are skipped.
         */
        private var imgThumbnail: ImageView? = null
        private var txtFileName: TextView? = null
        private var viewDeleteFile: View? = null
        private var viewError: View? = null

        init {
            if (Utils.isValidResource(multipleSelectionItemThumbnail))
                imgThumbnail = itemView.findViewById(multipleSelectionItemThumbnail!!)
            if (Utils.isValidResource(multipleSelectionItemNameView))
                txtFileName = itemView.findViewById(multipleSelectionItemNameView!!)
            if (Utils.isValidResource(deleteMultipleSelectionItemView))
                viewDeleteFile = itemView.findViewById(deleteMultipleSelectionItemView!!)
            if (Utils.isValidResource(multipleSelectionErrorView))
                viewError = itemView.findViewById(multipleSelectionErrorView!!)
        }

        // Binds the file data to the item views.
        fun onBind(fileData: AttachFileData) {
            txtFileName?.text = fileData.fileName
            if (isDisplayImageThumbnail) {
                val thumbnail = fileData.convertAttachFileDataToFileData()
                    .getThumbnail(context, Size(imageThumbnailWidth, imageThumbnailHeight))
                // The drawable is cleared when no thumbnail is produced, so a reused row does not
                // keep the previous file's bitmap.
                if (thumbnail != null) {
                    imgThumbnail?.setImageBitmap(thumbnail)
                } else {
                    imgThumbnail?.setImageDrawable(null)
                }
            } else {
                // An extension icon is looked up only when a non-empty extension list was
                // supplied.
                if (!fileExtensionsDataList.isNullOrEmpty()) {
                    // Get corresponding attachment type icon.
                    val correspondingAttachmentTypeIcon =
                        Utils.getCorrespondingAttachmentTypeIcon(fileExtensionsDataList, fileData)
                    if (correspondingAttachmentTypeIcon != null) {
                        imgThumbnail?.setImageResource(correspondingAttachmentTypeIcon)
                    } else {
                        imgThumbnail?.setImageDrawable(null)
                    }
                }
            }
            // Visibility is set in both branches because a recycled row may still show the error
            // view from an earlier file.
            if (fileData.isExceedMaxFile()) {
                viewError?.visibility = View.VISIBLE
            } else {
                viewError?.visibility = View.GONE
            }
            // The click reads the position when it is tapped, not when the row is bound, so it
            // names whatever file the row shows at that moment.
            viewDeleteFile?.setOnClickListener {
                onDeleteFileClicked()
            }
        }

        /**
         * Notify that user cancel to load this file.
         */
        fun onDeleteFileClicked() {
            // The file is looked up by layoutPosition and passed to the listener; nothing is
            // removed here.
            onFileClickListener?.onDeleteAttachmentClicked(fileDataList[layoutPosition])
        }
    }
}
