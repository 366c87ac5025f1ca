package com.ixnonix.fileattachmentview.models

/**
 * The [icon] drawable that shows a file whose name ends with one of [extensions] (without the dot).
 */
data class FileExtensionsData(val extensions: List<String>, val icon: Int)
