/*
 * Stand-in for the file-picker library (com.ixnonix.filepicker), which no registry serves: a small
 * working replacement written from the calls that FileAttachmentView makes.
 */
package com.ixnonix.filepicker.models

// The kinds of file the picker offers.
enum class FileTypes {
    IMAGES,
    FILES
}
