package com.ixnonix.fileattachmentview.view

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.util.AttributeSet
import android.util.Size
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnonix.fileattachmentview.R
import com.ixnonix.fileattachmentview.models.AttachFileData
import com.ixnonix.fileattachmentview.models.FileExtensionsData
import com.ixnonix.fileattachmentview.utils.Logger
import com.ixnonix.fileattachmentview.utils.UIUtils
import com.ixnonix.fileattachmentview.utils.Utils
import com.ixnonix.fileattachmentview.view.adapter.MultipleFileRecyclerViewAdapter
import com.ixnonix.fileattachmentview.view.adapter.OnFileClickListener
import com.ixnonix.fileattachmentview.view.listeners.IAttachFileActionsCallback
import com.ixnonix.fileattachmentview.view.listeners.IAttachFileClickListener
import com.ixnonix.fileattachmentview.view.listeners.IPickFileStatus
import com.ixnonix.fileattachmentview.view.listeners.IRequestPermissions
import com.ixnonix.fileattachmentview.view.mapper.Caller
import com.ixnonix.filepicker.factory.IPickFilesFactory
import com.ixnonix.filepicker.factory.PickFilesFactory
import com.ixnonix.filepicker.interactions.PickFilesStatusCallback
import com.ixnonix.filepicker.models.ErrorModel
import com.ixnonix.filepicker.models.ErrorStatus
import com.ixnonix.filepicker.models.FileData
import com.ixnonix.filepicker.models.FileTypes
import com.ixnonix.filepicker.models.MimeType
import com.ixnonix.filepicker.models.SelectionMode

/**
 * [FileAttachmentView] is a view that handles the required operations and UI update
 * of a file attachment.
 * 1. Pick file using FilePicker library based on given parameters.
 * 2. Update UI based on picked file status.
 * 3. Check permission to be allowed to pick a file.
 */
class FileAttachmentView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    companion object {
        // View's default attributes
        const val NO_RESOURCE = -1
        /**
         * Optional views default to INVISIBLE when no visibility attribute is given.
         */
        const val DEFAULT_VIEW_VISIBILITY = View.INVISIBLE
        const val NO_STYLE = 0

        const val DEFAULT_FILE_TYPE = 1
        /**
         * 0 is the selection mode that onFilePicked and the delete handler treat as single.
         */
        const val DEFAULT_SELECTION_MODE = 0
        const val DEFAULT_SAVE_TO_GALLERY = false


        // Default value for file max size.
        const val DEFAULT_MAX_ATTACHMENT_SIZE = 5
        /**
         * Used for both the width and height, giving 200 x 200 pixel thumbnails by default.
         */
        const val DEFAULT_ATTACHMENT_THUMBNAIL_SIZE = 200
        const val TAG = "FileAttachmentView"

        /**
         * true: If you want to display image attachment (i.e. PNG,JPEG, JPG).
         * false: If you want to display icon describing the type of attachment (i.e. PDF,Excel,Word,ZIP..).
         */
        const val IS_DISPLAY_IMAGE_THUMBNAIL_IN_MULTI_SELECTED_FILES_DEFAULT = false
    }

    private var iAttachFileActionsCallback: IAttachFileActionsCallback? = null

    private var iAttachFileClickListener: IAttachFileClickListener? = null

    /**
     * Nullable, so it stays null until set from XML or through
     * setDisplayImageThumbnailInMultiSelection.
     */
    private var mIsDisplayThumbnail: Boolean? = null

    // The view that describes the required size and other required information.
    private var mSizeHintView: Int? = null
    private var txtAttachmentSizeHint: TextView? = null

    //The view that deletes the selected file.
    private var mDeleteAttachmentView: Int? = null
    private var deleteAttachmentView: View? = null

    //The ImageView to get the Thumbnail of the selected file.
    private var mAttachmentThumbnailImageView: Int? = null
    private var imgAttachmentThumbnail: ImageView? = null

    //The view that describes the required file type and required description.
    private var mAddAttachmentTextView: Int? = null
    private var txtAddAttachment: TextView? = null

    //The view that opens the file picker to add attachment.
    private var mAddAttachmentView: Int? = null
    private var viewAddAttachment: View? = null


    //The view that displays the attached file name.
    private var mAttachmentNameView: Int? = null
    private var txtAttachmentNameView: TextView? = null


    //The view that displays the attached file type.
    private var mAttachmentTypeView: Int? = null
    private var imgAttachmentTypeView: ImageView? = null


    //Attributes for permission
    private lateinit var fileAttachmentPermissions: FileAttachmentPermissions
    private var mPermissionTag: String? = null
    private var mShowRationalMessage: String? = null
    private var mShowRationalPositiveActionText: String? = null
    private var mShowRationalNegativeActionText: String? = null
    private var mPermissionNotGrantedMessage: String? = null
    private var mPermissionNeverAskedAgainMessage: String? = null
    /**
     * Starts empty and is replaced as a whole by initializeFileAttachmentView.
     */
    private var mPermissions: ArrayList<String> = ArrayList()
    private var iRequestPermissions: IRequestPermissions? = null


    //Caller from [Fragment or Activity]
    private var mCaller: Any? = null

    //Add the list of allowed file types.
    private var mMimeTypeNameList: ArrayList<String> = ArrayList()

    // The code to recognize the type of the file.
    private var mFileType: Int = DEFAULT_FILE_TYPE

    // The mode of choosing file will be either [Single or multiple].
    private var mFileSelectionMode: Int = DEFAULT_SELECTION_MODE

    // Set the name of gallery folder that files will be saved in.
    private var mGalleryFolderName: String? = null

    // Save image to gallery or not.
    private var mIsSavedToGallery: Boolean = DEFAULT_SAVE_TO_GALLERY

    //Set message of canceled picked file.
    private var mPickingFileCanceledMessage: String? = null

    // Default at 5, add max file size
    private var mMaxFileSize: Int = DEFAULT_MAX_ATTACHMENT_SIZE

    // Files extensions icons.
    private var mFileExtensionsDataList: ArrayList<FileExtensionsData>? = null

    // Delete attachment dialog information.
    private var mDeleteAttachmentDialogTitle: String? = null
    private var mDeleteAttachmentDialogMessage: String? = null
    private var mDeleteAttachmentDialogPositiveButtonText: String? = null
    private var mDeleteAttachmentDialogNegativeButtonText: String? = null

    //Set the avatar(anyDrawable) image to Image view of the thumbnail.
    private var mAddAttachmentImageAvatar: Int? = null

    //Set dimensions of Image view to initialize bitmap by [Width & Height ] (Pixels).
    private var mAttachmentThumbnailWidth: Int = DEFAULT_ATTACHMENT_THUMBNAIL_SIZE
    private var mAttachmentThumbnailHeight: Int = DEFAULT_ATTACHMENT_THUMBNAIL_SIZE

    //The view that describes the required file type and required description.
    private var mAddAttachmentDescriptionView: Int? = null
    private var txtAddAttachmentDescription: TextView? = null

    //The view that selects multiple of selection
    private var mMultipleSelectionView: Int? = null
    private var rcvMultipleSelection: RecyclerView? = null
    private var mMultipleSelectionItemView: Int? = null
    private var mDeleteMultipleSelectionItemView: Int? = null
    private var mMultipleSelectionItemNameView: Int? = null
    private var mMultipleSelectionItemThumbnail: Int? = null
    private var mMultipleSelectionErrorView: Int? = null
    /**
     * Assigned only when a multiple pick sets up the list with an item layout.
     */
    private lateinit var multipleFileRecyclerViewAdapter: MultipleFileRecyclerViewAdapter


    //Attachment Size
    private var mSizeErrorMessage: String? = null
    private var mSizeHintViewStyle: Int? = null
    private var sizeHintViewVisibility: Int? = null
    private var multiSelectionLayoutManager: RecyclerView.LayoutManager? = null

    //mPickFilesStatus Implementation to Update UI based on file pick status.
    private val mPickFilesStatus: IPickFileStatus = object : IPickFileStatus {
        override fun onPickFileCanceled() {
            UIUtils.showToast(context, mPickingFileCanceledMessage)
        }

        override fun onPickFileError(errorMessage: Int) {
            // errorMessage is a string resource id, not text.
            UIUtils.showToast(context, context.getString(errorMessage))
        }

        override fun onFilePicked(attachFileDataList: ArrayList<AttachFileData>) {

            // 0 is the single selection mode
            if (mFileSelectionMode == 0) onSingleFilePicked(attachFileDataList[0])
            else onMultipleFilesPicked(attachFileDataList)
        }
    }


    //pickFilesStatusCallback Implementation to update UI based on file picker status
    private val pickFilesStatusCallback = object : PickFilesStatusCallback {
        override fun onFilePicked(fileData: ArrayList<FileData>) {
            // The picker's FileData is converted before reaching the status listener, which only
            // knows AttachFileData.
            getActivePickFileStatusListener().onFilePicked(getFileAttachmentDataList(fileData))
        }

        override fun onPickFileCanceled() {
            getActivePickFileStatusListener().onPickFileCanceled()
        }

        override fun onPickFileError(errorModel: ErrorModel) {
            // All three statuses pass the same string resource id on. onPickFileError resolves it
            // with getString.
            when (errorModel.errorStatus) {
                ErrorStatus.DATA_ERROR -> {
                    getActivePickFileStatusListener().onPickFileError(errorModel.errorMessage)
                }
                ErrorStatus.FILE_ERROR -> {
                    getActivePickFileStatusListener().onPickFileError(errorModel.errorMessage)
                }
                ErrorStatus.PICK_ERROR -> {
                    getActivePickFileStatusListener().onPickFileError(errorModel.errorMessage)
                }
            }
        }
    }


    //Handles delete clicks on the items of the multiple selection list.
    private val onFileClickListener: OnFileClickListener = object : OnFileClickListener {
        override fun onDeleteAttachmentClicked(selectedFile: AttachFileData) {
            // Adapter delete clicks use the same active listener as the single delete view, but
            // pass the clicked file.
            getActiveAttachFileListener().onDeleteAttachmentClicked(selectedFile)
        }
    }


    /**To handle cases:
     * 1. permission is granted: start picking the file.
     * 2. permission is disallowed forever: show the never asked again message.
     * 3. permission not granted: show the not granted message.
     */
    private val mIRequestPermissions: IRequestPermissions = object : IRequestPermissions {
        override fun onPermissionGranted(permission: String) {
            prepareFilePicking()
        }

        override fun onNeverAskAgainChecked(permission: String) {
            UIUtils.showToast(context, mPermissionNeverAskedAgainMessage)
        }

        override fun onPermissionDenied(permission: String) {
            UIUtils.showToast(context, mPermissionNotGrantedMessage)
        }
    }


    /**
     * mIAttachFileClickListener Implementation to pick needed files by Permission and FilePicker
     * and to confirm deleting an attachment.
     * Permissions are checked starting from [Android] [API 23].
     */
    private val mIAttachFileListener: IAttachFileClickListener = object : IAttachFileClickListener {
        override fun onAddAttachmentClicked() {
            // Runtime permissions exist only from API 23, so below that picking starts directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // fileAttachmentPermissions is lateinit, so it must be assigned here before
                // checkPermissions reads it. The assignment only happens when
                // initializeFileAttachmentView has already supplied a caller. Without a caller the
                // call only logs, and the next line then meets an uninitialized property.
                initializeFileAttachmentPermission()
                checkPermissions()
            } else {
                prepareFilePicking()
            }
        }

        override fun onDeleteAttachmentClicked(selectedFile: AttachFileData?) {
            displayDeleteAttachmentDialog(
                    mDeleteAttachmentDialogTitle,
                    mDeleteAttachmentDialogMessage,
                    mDeleteAttachmentDialogPositiveButtonText
                            ?: "",
                    mDeleteAttachmentDialogNegativeButtonText,
                    selectedFile)
        }
    }

    /**
     * Get the attributes from XML layout.
     */
    private fun initAttributes(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FileAttachmentView)

        val attachmentLayout = typedArray.getResourceId(R.styleable.FileAttachmentView_attachmentLayout, NO_RESOURCE)
        val addAttachmentImageAvatar = typedArray.getResourceId(R.styleable.FileAttachmentView_addAttachmentImageAvatar, NO_RESOURCE)
        val permissionTag = typedArray.getString(R.styleable.FileAttachmentView_permissionTag)
        val showRationalMessage = typedArray.getString(R.styleable.FileAttachmentView_showRationalMessage)
        val showRationalPositiveActionText = typedArray.getString(R.styleable.FileAttachmentView_showRationalPositiveActionText)
        val showRationalNegativeActionText = typedArray.getString(R.styleable.FileAttachmentView_showRationalNegativeActionText)
        val permissionNotGrantedMessage = typedArray.getString(R.styleable.FileAttachmentView_permissionNotGrantedMessage)
        val permissionNeverAskedAgainMessage = typedArray.getString(R.styleable.FileAttachmentView_permissionNeverAskedAgainMessage)
        val sizeHintView = typedArray.getResourceId(R.styleable.FileAttachmentView_sizeHintView, NO_RESOURCE)
        val deleteAttachmentView = typedArray.getResourceId(R.styleable.FileAttachmentView_deleteAttachmentView, NO_RESOURCE)
        val attachmentThumbnailImageView = typedArray.getResourceId(R.styleable.FileAttachmentView_attachmentThumbnailImageView, NO_RESOURCE)
        val addAttachmentTextView = typedArray.getResourceId(R.styleable.FileAttachmentView_addAttachmentTextView, NO_RESOURCE)
        val addAttachmentText = typedArray.getString(R.styleable.FileAttachmentView_addAttachmentText)
        val addAttachmentView = typedArray.getResourceId(R.styleable.FileAttachmentView_addAttachmentView, NO_RESOURCE)
        val addAttachmentIcon = typedArray.getResourceId(R.styleable.FileAttachmentView_addAttachmentIcon, NO_RESOURCE)
        val deleteAttachmentIcon = typedArray.getResourceId(R.styleable.FileAttachmentView_deleteAttachmentIcon, NO_RESOURCE)
        // This is kept in a field, unlike the other attributes, because onSingleFilePicked
        // compares against the configured visibility after every pick.
        sizeHintViewVisibility = typedArray.getInteger(R.styleable.FileAttachmentView_sizeHintViewVisibility, DEFAULT_VIEW_VISIBILITY)
        val sizeHintViewStyle = typedArray.getResourceId(R.styleable.FileAttachmentView_sizeHintViewStyle, NO_STYLE)
        val sizeHintText = typedArray.getString(R.styleable.FileAttachmentView_sizeHintText)
        val attachmentNameView = typedArray.getResourceId(R.styleable.FileAttachmentView_attachmentNameView, NO_RESOURCE)
        val attachmentNameViewVisibility = typedArray.getInteger(R.styleable.FileAttachmentView_attachmentNameViewVisibility, DEFAULT_VIEW_VISIBILITY)
        val attachmentTypeIconVisibility = typedArray.getInteger(R.styleable.FileAttachmentView_attachmentTypeIconVisibility, DEFAULT_VIEW_VISIBILITY)
        val attachmentTypeView = typedArray.getResourceId(R.styleable.FileAttachmentView_attachmentTypeView, NO_RESOURCE)
        val fileType = typedArray.getInteger(R.styleable.FileAttachmentView_fileType, DEFAULT_FILE_TYPE)
        val fileSelectionMode = typedArray.getInteger(R.styleable.FileAttachmentView_fileSelectionMode, DEFAULT_SELECTION_MODE)
        val galleryFolderName = typedArray.getString(R.styleable.FileAttachmentView_galleryFolderName)
        val isSavedToGallery = typedArray.getBoolean(R.styleable.FileAttachmentView_isSavedToGallery, DEFAULT_SAVE_TO_GALLERY)
        val pickingFileCanceledMessage = typedArray.getString(R.styleable.FileAttachmentView_pickingFileCanceledMessage)
        val maxFileSize = typedArray.getInteger(R.styleable.FileAttachmentView_maxFileSize, DEFAULT_MAX_ATTACHMENT_SIZE)
        val deleteAttachmentDialogTitle = typedArray.getString(R.styleable.FileAttachmentView_deleteAttachmentDialogTitle)
        val deleteAttachmentDialogMessage = typedArray.getString(R.styleable.FileAttachmentView_deleteAttachmentDialogMessage)
        val deleteAttachmentDialogPositiveButtonText = typedArray.getString(R.styleable.FileAttachmentView_deleteAttachmentDialogPositiveButtonText)
        val deleteAttachmentDialogNegativeButtonText = typedArray.getString(R.styleable.FileAttachmentView_deleteAttachmentDialogNegativeButtonText)
        val attachmentThumbnailWidth = typedArray.getInteger(R.styleable.FileAttachmentView_attachmentThumbnailWidth, DEFAULT_ATTACHMENT_THUMBNAIL_SIZE)
        val attachmentThumbnailHeight = typedArray.getInteger(R.styleable.FileAttachmentView_attachmentThumbnailHeight, DEFAULT_ATTACHMENT_THUMBNAIL_SIZE)
        val addAttachmentDescriptionView = typedArray.getResourceId(R.styleable.FileAttachmentView_addAttachmentDescriptionView, NO_RESOURCE)
        val addAttachmentDescriptionText = typedArray.getString(R.styleable.FileAttachmentView_addAttachmentDescriptionText)
        val multipleSelectionView = typedArray.getResourceId(R.styleable.FileAttachmentView_multipleSelectionView, NO_RESOURCE)
        val multipleSelectionItemView = typedArray.getResourceId(R.styleable.FileAttachmentView_multipleSelectionItemView, NO_RESOURCE)
        val deleteMultipleSelectionItemView = typedArray.getResourceId(R.styleable.FileAttachmentView_deleteMultipleSelectionItemView, NO_RESOURCE)
        val multipleSelectionItemNameView = typedArray.getResourceId(R.styleable.FileAttachmentView_multipleSelectionItemNameView, NO_RESOURCE)
        val multipleSelectionItemThumbnail = typedArray.getResourceId(R.styleable.FileAttachmentView_multipleSelectionItemThumbnail, NO_RESOURCE)
        val multipleSelectionErrorView = typedArray.getResourceId(R.styleable.FileAttachmentView_multipleSelectionErrorView, NO_RESOURCE)
        val isDisplayThumbnail = typedArray.getBoolean(R.styleable.FileAttachmentView_isDisplayThumbnail, IS_DISPLAY_IMAGE_THUMBNAIL_IN_MULTI_SELECTED_FILES_DEFAULT)
        val sizeErrorMessage = typedArray.getString(R.styleable.FileAttachmentView_sizeErrorMessage)


        // This must come before inflateAttachmentView, which inflates whatever layout id is stored
        // here.
        setAttachmentLayout(attachmentLayout)

        /**
         * First : Inflate the Layout in the View.
         * Second : Set the delete dialog texts.
         * Third : Set Layout id(s) in attributes to library.
         * Fourth : Initialize the whole views [Delete View, Add View, Size View, Thumbnail View].
         */
        inflateAttachmentView()
        setDeleteAttachmentDialogMessage(deleteAttachmentDialogMessage)
        setDeleteAttachmentDialogTitle(deleteAttachmentDialogTitle)
        setDeleteAttachmentDialogNegativeButtonText(deleteAttachmentDialogNegativeButtonText)
        setDeleteAttachmentDialogPositiveButtonText(deleteAttachmentDialogPositiveButtonText)
        setAttachmentSizeHintView(sizeHintView)
        setAddAttachmentDescriptionView(addAttachmentDescriptionView)
        setAttachmentDeleteView(deleteAttachmentView)
        setAttachmentThumbnailImageView(attachmentThumbnailImageView)
        setAddAttachmentTextView(addAttachmentTextView)
        setAddAttachmentView(addAttachmentView)
        setAttachmentNameView(attachmentNameView)
        setAttachmentTypeView(attachmentTypeView)
        // Views are looked up by id only after the layout is inflated and the ids are stored,
        // because findViewById searches the inflated children.
        initializeFileAttachment()

        /**
         * First : Set the Width & Height of the bitmap in the Thumbnail ImageView
         * Second : Set the avatar(anyDrawable) image to Image view of the thumbnail.
         * Third : Set the  attributes.
         */
        setThumbnailWidth(attachmentThumbnailWidth)
        setThumbnailHeight(attachmentThumbnailHeight)
        setAddAttachmentImageAvatar(addAttachmentImageAvatar)
        setFileType(fileType)
        setMaxFileSize(maxFileSize)
        setSaveFileToGallery(isSavedToGallery)
        setGalleryFolderName(galleryFolderName)

        /**
         * Multiple Selections Attributes View's inflated.
         */
        setFileSelectionMode(fileSelectionMode)
        setPickingCanceledMessage(pickingFileCanceledMessage)
        setMultipleSelectionItemView(multipleSelectionItemView)
        setMultipleSelectionView(multipleSelectionView)
        setDeleteMultipleSelectionItemView(deleteMultipleSelectionItemView)
        setMultipleSelectionItemNameView(multipleSelectionItemNameView)
        setMultipleSelectionItemThumbnail(multipleSelectionItemThumbnail)
        setMultipleSelectionErrorView(multipleSelectionErrorView)
        setDisplayImageThumbnailInMultiSelection(isDisplayThumbnail)

        /**
         * Whole views initialization.
         */
        initializeFileAttachment()
        setAddAttachmentDescriptionText(addAttachmentDescriptionText)
        setPermissionTag(permissionTag)
        setPermissionNeverAskedAgainMessage(permissionNeverAskedAgainMessage)
        setPermissionNotGrantedMessage(permissionNotGrantedMessage)
        setShowRationalMessage(showRationalMessage)
        setShowRationalNegativeActionText(showRationalNegativeActionText)
        setShowRationalPositiveActionText(showRationalPositiveActionText)
        setAttachmentTypeViewVisibility(attachmentTypeIconVisibility)
        setAttachmentNameViewVisibility(attachmentNameViewVisibility)
        setAttachmentNameView(attachmentNameView)
        setAddAttachmentText(addAttachmentText)
        setAddAttachmentIcon(addAttachmentIcon)
        setDeleteAttachmentIcon(deleteAttachmentIcon)
        setAttachmentSizeHintView(sizeHintView)
        setSizeHintViewVisibility(sizeHintViewVisibility)
        setSizeHintViewStyle(sizeHintViewStyle)
        setSizeHintViewText(sizeHintText)
        setSizeErrorMessage(sizeErrorMessage)

        // Every attribute is read above, so the TypedArray is released last and must not be read
        // after this line.
        typedArray.recycle()

    }

    //Default setters to the Default attributes.
    fun setSizeErrorMessage(sizeErrorMessage: String?) {
        this.mSizeErrorMessage = sizeErrorMessage
    }

    fun setAttachFileActionCallBack(iAttachFileActionsCallback: IAttachFileActionsCallback) {
        this.iAttachFileActionsCallback = iAttachFileActionsCallback
    }

    fun setDisplayImageThumbnailInMultiSelection(isDisplay: Boolean?) {
        this.mIsDisplayThumbnail = isDisplay
    }

    //Default setters to the Default attributes.
    fun setAddAttachmentDescriptionText(addAttachmentDescriptionText: String?) {
        this.txtAddAttachmentDescription?.text = addAttachmentDescriptionText
    }

    //Default setters to the Default attributes.
    private fun setAddAttachmentDescriptionView(addAttachmentDescriptionView: Int?) {
        this.mAddAttachmentDescriptionView = addAttachmentDescriptionView
    }

    //Default setters to the Default attributes.
    fun setThumbnailWidth(width: Int) {
        this.mAttachmentThumbnailWidth = width
    }

    //Default setters to the Default attributes.
    fun setThumbnailHeight(height: Int) {
        this.mAttachmentThumbnailHeight = height
    }

    //Default setters to the Default attributes.
    fun setDeleteAttachmentDialogTitle(deleteAttachmentDialogTitle: String?) {
        this.mDeleteAttachmentDialogTitle = deleteAttachmentDialogTitle
    }

    //Default setters to the Default attributes.
    fun setDeleteAttachmentDialogMessage(deleteAttachmentDialogMessage: String?) {
        this.mDeleteAttachmentDialogMessage = deleteAttachmentDialogMessage
    }

    //Default setters to the Default attributes.
    fun setDeleteAttachmentDialogPositiveButtonText(deleteAttachmentDialogPositiveButtonText: String?) {
        this.mDeleteAttachmentDialogPositiveButtonText = deleteAttachmentDialogPositiveButtonText
    }

    //Default setters to the Default attributes.
    fun setDeleteAttachmentDialogNegativeButtonText(deleteAttachmentDialogNegativeButtonText: String?) {
        this.mDeleteAttachmentDialogNegativeButtonText = deleteAttachmentDialogNegativeButtonText
    }

    /**
     * [FileAttachmentView] to get [fileExtensionsDataList] as [ArrayList] to get attachment file type.
     */
    fun setFileExtensionDataList(fileExtensionsDataList: ArrayList<FileExtensionsData>) {
        this.mFileExtensionsDataList = fileExtensionsDataList
    }

    //Default setters to the Default attributes.
    fun setMaxFileSize(maxSize: Int) {
        this.mMaxFileSize = maxSize
    }

    //Default setters to the Default attributes.
    fun setPickingCanceledMessage(pickingCanceledMessage: String?) {
        this.mPickingFileCanceledMessage = pickingCanceledMessage
    }

    //Default setters to the Default attributes.
    fun setGalleryFolderName(folderName: String?) {
        this.mGalleryFolderName = folderName
    }

    //Default setters to the Default attributes.
    fun setSaveFileToGallery(isSave: Boolean) {
        this.mIsSavedToGallery = isSave
    }

    //set the type of selection to (Single or Multiple)
    fun setFileSelectionMode(selectionMode: Int) {
        this.mFileSelectionMode = selectionMode
    }

    /**
     * Sets the type of the files to pick.
     */
    fun setFileType(fileType: Int) {
        this.mFileType = fileType
    }

    /**
     * [permissionTag] permission Tag is the tag used for the Permission request.
     */
    fun setPermissionTag(permissionTag: String?) {
        this.mPermissionTag = permissionTag
    }


    fun setShowRationalMessage(showRationalMessage: String?) {
        this.mShowRationalMessage = showRationalMessage
    }


    fun setShowRationalPositiveActionText(showRationalPositiveActionText: String?) {
        this.mShowRationalPositiveActionText = showRationalPositiveActionText
    }


    fun setPermissionNotGrantedMessage(permissionNotGrantedMessage: String?) {
        this.mPermissionNotGrantedMessage = permissionNotGrantedMessage
    }


    fun setPermissionNeverAskedAgainMessage(permissionNeverAskedAgainMessage: String?) {
        this.mPermissionNeverAskedAgainMessage = permissionNeverAskedAgainMessage
    }

    fun setShowRationalNegativeActionText(showRationalNegativeActionText: String?) {
        this.mShowRationalNegativeActionText = showRationalNegativeActionText
    }


    fun setMultipleSelectionErrorView(multipleSelectionErrorView: Int) {
        this.mMultipleSelectionErrorView = multipleSelectionErrorView
    }

    fun setDeleteMultipleSelectionItemView(deleteMultipleSelectionItemView: Int?) {
        this.mDeleteMultipleSelectionItemView = deleteMultipleSelectionItemView
    }

    fun setMultipleSelectionItemThumbnail(multipleSelectionItemThumbnail: Int?) {
        this.mMultipleSelectionItemThumbnail = multipleSelectionItemThumbnail
    }

    fun setMultipleSelectionItemNameView(multipleSelectionItemNameView: Int?) {
        this.mMultipleSelectionItemNameView = multipleSelectionItemNameView
    }


    fun setMultipleSelectionView(multipleSelectionView: Int?) {
        this.mMultipleSelectionView = multipleSelectionView
    }

    fun setMultipleSelectionItemView(multipleSelectionItemView: Int?) {
        this.mMultipleSelectionItemView = multipleSelectionItemView
    }


    private fun setAttachmentNameView(attachmentNameView: Int?) {
        this.mAttachmentNameView = attachmentNameView
    }

    private fun setAttachmentTypeView(attachmentTypeView: Int?) {
        this.mAttachmentTypeView = attachmentTypeView
    }

    fun setAttachmentNameViewVisibility(visibility: Int) {
        this.txtAttachmentNameView?.visibility = visibility
    }

    fun setAttachmentTypeViewVisibility(visibility: Int) {
        this.imgAttachmentTypeView?.visibility = visibility
    }

    fun setAddAttachmentTextVisibility(visibility: Int) {
        this.txtAddAttachment?.visibility = visibility
    }

    fun setSizeHintViewText(hintMessage: String?) {
        // Null or empty text keeps whatever text the layout defines.
        if (!hintMessage.isNullOrEmpty()) this.txtAttachmentSizeHint?.text = hintMessage
    }

    private fun setSizeHintViewStyle(sizeHintStyle: Int?) {
        this.mSizeHintViewStyle = sizeHintStyle
    }


    fun applySizeHintViewStyle(style: Int?) {
        // NO_STYLE (0) means no style. Null and 0 both leave the text appearance unchanged.
        if (style != null && style != NO_STYLE) {
            txtAttachmentSizeHint?.let {
                TextViewCompat.setTextAppearance(it, style)
            }
        }
    }

    private fun setAttachmentLayout(attachmentLayout: Int?) {
        if (!Utils.isValidResource(attachmentLayout)) {
            Logger.log(context.getString(R.string.layout_error_message), context.getString(R.string.layout_error_message))
        }
        this.mAttachmentLayout = attachmentLayout
    }

    private var mAttachmentLayout: Int? = null


    private fun inflateAttachmentView() {
        // The layout is inflated with this view as its root, so its views become children that
        // findViewById can reach.
        mAttachmentLayout?.let { layout ->
            ConstraintLayout.inflate(context, layout, this)
        }
    }

    private fun setAttachmentSizeHintView(sizeHintView: Int?) {
        this.mSizeHintView = sizeHintView
    }

    private fun setAttachmentDeleteView(deleteView: Int?) {
        this.mDeleteAttachmentView = deleteView
    }

    private fun setAttachmentThumbnailImageView(thumbnailImageView: Int?) {
        this.mAttachmentThumbnailImageView = thumbnailImageView
    }

    private fun setAddAttachmentTextView(addAttachmentTextView: Int?) {
        this.mAddAttachmentTextView = addAttachmentTextView
    }

    fun setAddAttachmentText(addAttachmentText: String?) {
        // Null or empty text keeps whatever text the layout defines.
        if (!addAttachmentText.isNullOrEmpty()) this.txtAddAttachment?.text = addAttachmentText
    }

    private fun setAddAttachmentView(addAttachmentView: Int?) {
        this.mAddAttachmentView = addAttachmentView
    }

    //Attributes for manipulate UI views.
    fun setAddAttachmentIcon(addAttachmentIcon: Int?) {
        if (Utils.isValidResource(addAttachmentIcon)) viewAddAttachment?.setBackgroundResource(addAttachmentIcon!!)
    }

    //Attributes for manipulate UI views.
    fun setDeleteAttachmentIcon(deleteAttachmentIcon: Int?) {
        if (Utils.isValidResource(deleteAttachmentIcon)) deleteAttachmentView?.setBackgroundResource(deleteAttachmentIcon!!)
    }

    //Attributes for manipulate UI views.
    fun setSizeHintViewVisibility(sizeHintViewVisibility: Int?) {
        // Null leaves the current visibility unchanged.
        if (sizeHintViewVisibility != null)
            txtAttachmentSizeHint?.visibility = sizeHintViewVisibility
    }


    //Assisting methods to be easy use.
    private fun initializeFileAttachment() {
        initAttachmentViews()
        setFileAttachmentListeners()
    }

    //Editable ClickListeners to the Delete and Add attachment.
    private fun setFileAttachmentListeners() {
        // Clicks go through the active listener, so a custom listener can take over add and
        // delete.
        viewAddAttachment?.setOnClickListener { onAddAttachmentClicked() }
        deleteAttachmentView?.setOnClickListener { onDeleteAttachmentClicked() }
    }

    //getActiveAttachFilesListener Responsible for adding and deleting Attachments (Files) in Fragment or Activity level.
    fun onDeleteAttachmentClicked() {
        getActiveAttachFileListener().onDeleteAttachmentClicked(null)
    }

    /**
     * [displayDeleteAttachmentDialog] Shows an AlertDialog with title ,message ,Positive,Negative
     * button and listens for their clickListener,If the User clicked on the Positive button  it called
     * onDeleteAttachmentPositiveActionClicked() to delete attachment and changing the UI
     */
    fun displayDeleteAttachmentDialog(title: String? = null, message: String? = null,
                                      positiveButton: String, negativeButton: String? = null,
                                      selectedFile: AttachFileData? = null) {
        UIUtils.showBasicDialog(
                context,
                title,
                message,
                positiveButton,
                negativeButton,
                true,
                DialogInterface.OnClickListener { _, _ -> onDeleteAttachmentPositiveActionClicked(selectedFile) },
                DialogInterface.OnClickListener { _, _ -> }
        )
    }

    //Implement OnAttachFileClickListener interface.
    fun setAttachFileListener(attachFileClickListener: IAttachFileClickListener) {
        iAttachFileClickListener = attachFileClickListener
    }

    /**
     * Finds the attachment views whose resource ids were given as valid attributes.
     */
    private fun initAttachmentViews() {
        // An id that fails the validity check leaves the field as it was. Setters that use it then
        // do nothing through ?.
        if (Utils.isValidResource(mSizeHintView))
            txtAttachmentSizeHint = findViewById(mSizeHintView!!)

        if (Utils.isValidResource(mDeleteAttachmentView))
            deleteAttachmentView = findViewById(mDeleteAttachmentView!!)

        if (Utils.isValidResource(mAttachmentThumbnailImageView))
            imgAttachmentThumbnail = findViewById(mAttachmentThumbnailImageView!!)

        if (Utils.isValidResource(mAddAttachmentTextView))
            txtAddAttachment = findViewById(mAddAttachmentTextView!!)

        if (Utils.isValidResource(mAddAttachmentView))
            viewAddAttachment = findViewById(mAddAttachmentView!!)

        if (Utils.isValidResource(mAttachmentNameView))
            txtAttachmentNameView = findViewById(mAttachmentNameView!!)

        if (Utils.isValidResource(mAttachmentTypeView))
            imgAttachmentTypeView = findViewById(mAttachmentTypeView!!)

        if (Utils.isValidResource(mAddAttachmentDescriptionView))
            txtAddAttachmentDescription = findViewById(mAddAttachmentDescriptionView!!)

        if (Utils.isValidResource(mMultipleSelectionView))
            rcvMultipleSelection = findViewById(mMultipleSelectionView!!)
    }


    /***
     * Assisting methods [pickFile] to be easy used.
     * pickFile here initialize info to initializePickFilesFactory
     * Caller : Fragment, Activity
     * RequestCode: the request code of the picking.
     * GalleryFolderName: Specifying the Gallery name which picked file should be saved.
     * AllowSyncWithGAllery: If true, the picked file will be saved into gallery.
     */
    fun pickFile(mimeTypeNameList: ArrayList<String>? = null, caller: Any, requestCode: Int, fileType: Int, galleryFolderName: String? = null, allowSyncWithGallery: Boolean = false) {
        // Initialize PickFilesFactory to be able to pick Files using the library and define parameters to be able to pick the proper Files
        initializePickFilesFactory(caller, requestCode, Utils.getCorrespondingFileSelectionMode(mFileSelectionMode), Utils.getCorrespondingFileType(fileType), galleryFolderName, allowSyncWithGallery)

        // A null or empty list picks with no MIME filter.
        if (mimeTypeNameList.isNullOrEmpty()) {
            pickFilesFactory?.pickFiles()
        } else {
            //get MimeType to pack what type can be picked.
            val mimeTypes = Utils.getCorrespondingMimeTypes(mimeTypeNameList)
            // If none of the given names maps to a MimeType, the picker is never opened and no
            // status callback fires.
            if (mimeTypes.isNotEmpty()) {
                pickFilesFactory?.pickFiles(mimeTypes)
            }
        }
    }

    private var pickFilesFactory: IPickFilesFactory? = null

    /**
     * [initializePickFilesFactory] for initializing [PickFilesFactory]
     *: Instantiate the factory to initiate params to the basic function of the library.
     */
    private fun initializePickFilesFactory(caller: Any, requestCode: Int, selectionMode: SelectionMode,
                                           fileType: FileTypes, galleryFolderName: String? = null,
                                           allowSyncWithGallery: Boolean = false) {
        // A new factory is built for each pick and kept, so the next activity result is handled by
        // the factory that launched the picker.
        pickFilesFactory = PickFilesFactory(caller, requestCode, allowSyncWithGallery, galleryFolderName, selectionMode).getInstance(fileType)
    }

    //A method to get [HandleActivityResult] From Activity to get requestCode & resultCode handled.
    fun handleFileAttachmentActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: IPickFileStatus? = null) {
        // This replaces the status listener on every result. Passing null, the default, brings
        // back the built-in mPickFilesStatus handling.
        setPickFileStatusListener(callback)
        if (requestCode == FileAttachmentPermissions.SETTINGS_REQUEST_CODE)
            fileAttachmentPermissions.onHandleActivityResult(requestCode, resultCode, data)
        else
            pickFilesFactory?.handleActivityResult(requestCode, resultCode, data, pickFilesStatusCallback)
    }

    private var pickFileStatusListener: IPickFileStatus? = null

    private fun setPickFileStatusListener(iPickFileStatus: IPickFileStatus?) {
        this.pickFileStatusListener = iPickFileStatus
    }

    /**
     * [onMultipleFilesPicked] is a fun to append the picked files to the recyclerView.
     */
    private fun onMultipleFilesPicked(attachFileDataList: ArrayList<AttachFileData>) {
        // Without a manager from setLayoutManger, a fresh vertical LinearLayoutManager is created
        // on every multiple pick.
        val layoutManager = multiSelectionLayoutManager ?: LinearLayoutManager(context)
        // Check File Size
        val sizesAttachedFileList = checkFileSizes(attachFileDataList)
        setUpMultipleFileSelectionRecyclerView(
                context,
                layoutManager,
                sizesAttachedFileList,
                mIsDisplayThumbnail ?: IS_DISPLAY_IMAGE_THUMBNAIL_IN_MULTI_SELECTED_FILES_DEFAULT,
                mFileExtensionsDataList,
                mAttachmentThumbnailWidth,
                mAttachmentThumbnailHeight
        )
        // The callback receives the original list. checkFileSizes fills its result with the same
        // instances, so each item's exceedMaxFile flag is already set when the callback sees it.
        if (validateAttachFileActionsCallbackListener()) iAttachFileActionsCallback?.onAttachmentLoaded(attachFileDataList)
    }

    private fun validateAttachFileActionsCallbackListener(): Boolean {
        // Callers still invoke the callback with ?., so a missing callback is never called
        // whatever Logger.log returns.
        return if (iAttachFileActionsCallback != null) true
        else Logger.log(context.getString(R.string.attach_file_callback_error_message), context.getString(R.string.attach_file_callback_error_message))
    }

    private fun onSingleFilePicked(pickedFile: AttachFileData) {

        // A missing size counts as 0.0 before the max-size check, so it is never rejected for
        // being null.
        if (Utils.isValidAttachmentSize(pickedFile.fileSize ?: 0.0, mMaxFileSize)) {

            if (validateAttachFileActionsCallbackListener()) iAttachFileActionsCallback?.onAttachmentLoaded(arrayListOf(pickedFile))
            //Change attachment UI only if file is attached properly
            if (sizeHintViewVisibility == View.GONE) {
                setSizeHintViewVisibility(View.GONE)
            } else if (sizeHintViewVisibility == View.INVISIBLE) {
                setSizeHintViewVisibility(View.GONE)
            }
            setAttachmentTypeViewVisibility(View.VISIBLE)
            setAddAttachmentTextVisibility(View.GONE)
            setAttachmentNameViewVisibility(View.VISIBLE)
            setDeleteAttachmentViewVisibility(View.VISIBLE)
            displayPickedFileName(pickedFile)

            //Display Attachment Type
            mFileExtensionsDataList?.let { list ->
                displayAttachmentType(list, pickedFile)
            }

            val thumbnailSize = Size(mAttachmentThumbnailWidth, mAttachmentThumbnailHeight)

            //Display Image Thumbnail
            displayedPickedImageThumbnail(pickedFile, thumbnailSize, imgAttachmentThumbnail)
        } else {
            // The error style is applied only on a size failure and is never removed afterwards.
            applySizeHintViewStyle(mSizeHintViewStyle)
            // On an oversized file, a hidden hint is shown. It also picks up the error style from
            // the line above.
            if (sizeHintViewVisibility == View.GONE) {
                setSizeHintViewVisibility(View.VISIBLE)
            } else if (sizeHintViewVisibility == View.INVISIBLE) {
                setSizeHintViewVisibility(View.VISIBLE)
            }
            // No toast is shown when no size error message is configured.
            mSizeErrorMessage?.let { UIUtils.showToast(context, it) }
        }
    }

    private fun getFileAttachmentDataList(fileDataList: ArrayList<FileData>): ArrayList<AttachFileData> {
        // Files are converted one to one, keeping the picker's order.
        val attachFileDataList: ArrayList<AttachFileData> = ArrayList()
        for (fileData in fileDataList) {
            attachFileDataList.add(Utils.convertFileDataToAttachFileData(fileData))
        }
        return attachFileDataList
    }

    /***
     * Displays the Thumbnail bitmap of the picked file.
     */
    fun displayedPickedImageThumbnail(attachFileData: AttachFileData, thumbnailSize: Size,
                                      imageView: ImageView? = null) {
        // The thumbnail is produced by the picker model, so the attachment is first converted back
        // to FileData.
        val data = attachFileData.convertAttachFileDataToFileData()
        val thumbnailBitmap = data.getThumbnail(context, thumbnailSize)
        imageView?.setImageBitmap(thumbnailBitmap)

    }

    //Default setters to the Default attributes.
    fun displayPickedFileName(attachFileData: AttachFileData) {
        txtAttachmentNameView?.text = attachFileData.fileName
    }

    //Default setters to the Default attributes.
    fun setAddAttachmentViewVisibility(visibility: Int) {
        viewAddAttachment?.visibility = visibility
    }

    //Default setters to the Default attributes.
    fun setDeleteAttachmentViewVisibility(visibility: Int) {
        deleteAttachmentView?.visibility = visibility
    }

    //Displays the avatar drawable in the thumbnail view.
    fun displayAttachmentImageAvatar(avatar: Int?) {
        if (Utils.isValidResource(avatar)) imgAttachmentThumbnail?.setImageResource(avatar!!)
    }

    private fun setAddAttachmentImageAvatar(avatar: Int?) {
        this.mAddAttachmentImageAvatar = avatar
    }

    /**
     * [displayAttachmentType] here method is to set icon type to indicate file type.
     */
    fun displayAttachmentType(fileExtensionsDataList: ArrayList<FileExtensionsData>, fileData: AttachFileData) {
        setAttachmentTypeIcon(Utils.getCorrespondingAttachmentTypeIcon(fileExtensionsDataList, fileData))
    }

    //Default setters to the Default attributes.
    fun setAttachmentTypeIcon(icon: Int?) {
        // Null clears the icon, so a file of unknown type does not keep the previous file's icon.
        if (icon != null) imgAttachmentTypeView?.setImageResource(icon) else imgAttachmentTypeView?.setImageDrawable(null)
    }

    /**
     * [setUpMultipleFileSelectionRecyclerView] If Multiple Selected Files are enabled, recyclerView
     * will be set with the given layout manager. It will initialize MultipleFileRecyclerViewAdapter to handle various
     * implementation as: bind items to RecyclerView and displaying thumbnails for Multiple files as(Images, PDF, Excel, ..)
     */
    fun setUpMultipleFileSelectionRecyclerView(context: Context, layoutManager: RecyclerView.LayoutManager, attachFileDataList: ArrayList<AttachFileData>,
                                               isDisplayImageThumbnail: Boolean = IS_DISPLAY_IMAGE_THUMBNAIL_IN_MULTI_SELECTED_FILES_DEFAULT,
                                               fileExtensionsDataList: ArrayList<FileExtensionsData>? = null,
                                               imageThumbnailWidth: Int = DEFAULT_ATTACHMENT_THUMBNAIL_SIZE,
                                               imageThumbnailHeight: Int = DEFAULT_ATTACHMENT_THUMBNAIL_SIZE) {

        rcvMultipleSelection?.layoutManager = layoutManager
        // The adapter is built only when an item layout id is set. Otherwise the call just logs,
        // and the RecyclerView keeps its layout manager and its previous adapter.
        mMultipleSelectionItemView?.let { viewResource ->
            multipleFileRecyclerViewAdapter = MultipleFileRecyclerViewAdapter(
                    context,
                    attachFileDataList,
                    viewResource,
                    mDeleteMultipleSelectionItemView,
                    mMultipleSelectionItemNameView,
                    mMultipleSelectionItemThumbnail,
                    mMultipleSelectionErrorView,
                    isDisplayImageThumbnail,
                    fileExtensionsDataList,
                    imageThumbnailWidth,
                    imageThumbnailHeight,
                    onFileClickListener)
            rcvMultipleSelection?.adapter = multipleFileRecyclerViewAdapter
        }
                ?: Logger.log(context.getString(R.string.multi_selection_layout_error_message), context.getString(R.string.multi_selection_layout_error_message))
    }

    private fun onMultipleSelectionFileDeleted(selectedFile: AttachFileData?) {
        // A null file is ignored. A non-null file needs the adapter, which is lateinit and only
        // exists after a multiple pick built it with an item layout.
        selectedFile?.let { file ->
            multipleFileRecyclerViewAdapter.deleteFile(file)
        }
    }

    /**
     * [initializeFileAttachmentPermission] sets caller who called permission to check if Fragment or Activity
     * It <FileAttachmentViewPermissions> responsible for getting permission.
     */
    fun initializeFileAttachmentPermission() {
        mCaller?.let {
                fileAttachmentPermissions = FileAttachmentPermissions(Caller.getCallerFragment(it), Caller.getCallerActivity(it), getActiveRequestPermissionListener())
            } ?: Logger.log(context.getString(R.string.caller_error_message), context.getString(R.string.caller_error_message))
    }

    // Check does user allowed to attach file Permission .
    fun checkPermissions() {
        fileAttachmentPermissions.checkPermissions(
                context,
                mPermissionTag,
                mShowRationalMessage ?: "",
                mPermissions,
                mShowRationalPositiveActionText,
                mShowRationalNegativeActionText)
    }

    /**[handleOnRequestPermissionsResult]
     * To handle callback of permissions request the Permission.
     * It should be called in the Fragment that implements FileAttachment.
     * onRequestPermissionsResult() to grant Permission.
     */
    fun handleOnRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        fileAttachmentPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**[prepareFilePicking]
     * For granting Attachment opening for picking files
     */
    private fun prepareFilePicking() {
        // Without a caller the add click does nothing and logs nothing.
        mCaller?.let { caller ->
                pickFile(
                        mMimeTypeNameList,
                        caller,
                        Utils.getCorrespondingRequestCode(mFileType),
                        mFileType,
                        mGalleryFolderName,
                        mIsSavedToGallery)
            }
    }

    /**[setRequiredPermissions]
     * To get the whole permissions to check at the same time.
     */
    private fun setRequiredPermissions(permissions: ArrayList<String>) {
        mPermissions = permissions
    }

    /**[setRequestPermissionsListener]
     * To replace the default handling of the permissions results.
     */
    fun setRequestPermissionsListener(iRequestPermissions: IRequestPermissions?) {
        this.iRequestPermissions = iRequestPermissions
    }

    /**[onAddAttachmentClicked]
     * Passes the add click to the active attach file listener.
     */
    fun onAddAttachmentClicked() {
        getActiveAttachFileListener().onAddAttachmentClicked()
    }

    /**[onDeleteAttachmentPositiveActionClicked]
     * Notifies the callback of the deleted file, then resets the single selection views
     * or removes the file from the multiple selection list.
     */
    private fun onDeleteAttachmentPositiveActionClicked(selectedFile: AttachFileData?) {
        // The callback hears about the deletion before the UI changes. In single mode selectedFile
        // is null, because the delete view passes null. In multiple mode it is the adapter's item.
        if (validateAttachFileActionsCallbackListener()) iAttachFileActionsCallback?.onAttachmentDeleted(selectedFile)
        // 0 is the single selection mode
        if (mFileSelectionMode == 0) onSingleSelectionFileDeleted() else onMultipleSelectionFileDeleted(selectedFile)
    }

    /**
     * This undoes the visibility changes from onSingleFilePicked and restores the avatar. The size
     * hint visibility is left as the last pick set it.
     */
    private fun onSingleSelectionFileDeleted() {
        setAddAttachmentTextVisibility(View.VISIBLE)
        setAttachmentNameViewVisibility(View.GONE)
        setDeleteAttachmentViewVisibility(View.GONE)
        setAttachmentTypeViewVisibility(View.GONE)
        setAddAttachmentViewVisibility(View.VISIBLE)
        // Nothing changes if no valid avatar resource was configured. The old thumbnail bitmap
        // then stays on screen.
        displayAttachmentImageAvatar(mAddAttachmentImageAvatar)
    }

    private fun setCaller(caller: Any) {
        this.mCaller = caller
    }

    /**
     * With no argument, all file types are allowed.
     */
    fun setMimeTypeList(mimeTypeNameList: ArrayList<String> = arrayListOf(MimeType.ALL_FILES.mimeTypeName)) {
        this.mMimeTypeNameList = mimeTypeNameList
    }

    private fun getActivePickFileStatusListener(): IPickFileStatus {
        // A listener passed to handleFileAttachmentActivityResult replaces the built-in handling
        // entirely, so none of the default UI updates run.
        return pickFileStatusListener ?: mPickFilesStatus
    }

    private fun getActiveRequestPermissionListener(): IRequestPermissions {
        // A listener from setRequestPermissionsListener replaces the built-in toasts and the
        // automatic start of picking after a grant.
        return iRequestPermissions ?: mIRequestPermissions
    }

    private fun getActiveAttachFileListener(): IAttachFileClickListener {
        // A listener from setAttachFileListener replaces both the permission-then-pick flow and
        // the delete confirmation dialog.
        return iAttachFileClickListener ?: mIAttachFileListener
    }

    /**[checkFileSizes]
     * Flags each picked file whose size exceeds the max file size.
     */
    fun checkFileSizes(attachFileDataList: ArrayList<AttachFileData>): ArrayList<AttachFileData> {
        val sizesAttachedFileList = ArrayList<AttachFileData>()
        for (fileData in attachFileDataList) {
            // A file with no size throws here. onSingleFilePicked instead treats a missing size as
            // 0.0.
            // Every file is kept in the result, oversized or not. Only the flag tells them apart,
            // and it is rewritten on each call.
            fileData.exceedMaxFile = !Utils.isValidAttachmentSize(fileData.fileSize!!, mMaxFileSize)
            sizesAttachedFileList.add(fileData)
        }
        return sizesAttachedFileList
    }

    /**[setLayoutManger]
     * Sets the layout manager of the recyclerView of multiple selected files.
     */
    fun setLayoutManger(layoutManager: RecyclerView.LayoutManager) {
        this.multiSelectionLayoutManager = layoutManager
    }

    /**[initializeFileAttachmentView]
     * Sets the Caller and the permissions that are going to be needed.
     */
    fun initializeFileAttachmentView(
            caller: Any,
            requiredPermissions: ArrayList<String>? = null
    ) {
        setCaller(caller)
        // A null list keeps the permissions already stored, which start empty.
        requiredPermissions?.let { permissions ->
            setRequiredPermissions(permissions)
        }
    }

    /**[ifExistingRequestCode]
     * Check valid request codes.
     */
    fun ifExistingRequestCode(requestCode: Int): Boolean {
        // This returns true only for these four fixed codes. SETTINGS_REQUEST_CODE is the one that
        // handleFileAttachmentActivityResult routes to the permission helper.
        return requestCode == Utils.IMAGES_REQUEST_CODE ||
                requestCode == Utils.FILES_REQUEST_CODE ||
                requestCode == FileAttachmentPermissions.SETTINGS_REQUEST_CODE ||
                requestCode == FileAttachmentPermissions.PERMISSIONS_REQUEST_CODE
    }

    /**
     * This block sits after every property declaration on purpose. Kotlin runs property
     * initializers and init blocks in the order they appear, so fields such as mAttachmentLayout,
     * pickFilesFactory and pickFileStatusListener are assigned their defaults first. If this block
     * moved above them, their initializers would run afterwards and wipe the values that
     * initAttributes stored.
     */
    init {
        attrs?.let { initAttributes(it) }
    }

}
