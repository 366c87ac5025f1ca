/*
 * Stand-in for the file-picker library (com.ixnonix.filepicker), which no registry serves: a small
 * working replacement written from the calls that FileAttachmentView makes.
 */
package com.ixnonix.filepicker.models

enum class ErrorStatus {
    // The result carried no file.
    DATA_ERROR,
    // A returned file could not be read.
    FILE_ERROR,
    // The picker ended with an unknown result.
    PICK_ERROR
}
