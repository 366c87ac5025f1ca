/*
 * Reports the outcome of a permission request for the given permission string.
 */
package com.ixnonix.fileattachmentview.view.listeners

interface IRequestPermissions {
    fun onPermissionGranted(permission: String)

    fun onPermissionDenied(permission: String)

    fun onNeverAskAgainChecked(permission: String)
}
