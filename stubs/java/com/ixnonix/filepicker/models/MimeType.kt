/*
 * Stand-in for the file-picker library (com.ixnonix.filepicker), which no registry serves: a small
 * working replacement written from the calls that FileAttachmentView makes.
 */
package com.ixnonix.filepicker.models

/**
 * The MIME types the picker can filter on, by their [mimeTypeName].
 */
enum class MimeType(val mimeTypeName: String) {
    ALL_FILES("*/*"),
    IMAGES("image/*"),
    PDF("application/pdf"),
    WORD("application/msword"),
    EXCEL("application/vnd.ms-excel"),
    ZIP("application/zip")
}
