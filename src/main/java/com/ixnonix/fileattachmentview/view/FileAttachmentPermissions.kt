/*
 * Runs the runtime-permission flow for the picker. checkPermissions stores the permission list and
 * then either reports a grant at once, shows a rationale dialog, or asks the system. The answer
 * comes back through onRequestPermissionsResult after the system request, or through
 * onHandleActivityResult after the app's settings screen. Both lead to reportPermissions, which
 * tells listener whether the permission is granted, denied, or refused for good. The stored list
 * is shared state, so checkPermissions has to run before either handler. A non-null fragment
 * always takes priority over the activity for the context, the rationale check and the request.
 */
package com.ixnonix.fileattachmentview.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.ixnonix.fileattachmentview.utils.UIUtils
import com.ixnonix.fileattachmentview.view.listeners.IRequestPermissions
import java.util.ArrayList

/**
 * Checks and requests the runtime permissions that picking needs, through the [fragment] when the
 * caller is one, else the [activity], and reports the outcome to [listener].
 */
class FileAttachmentPermissions(
        private val fragment: Fragment?,
        private val activity: Activity?,
        private val listener: IRequestPermissions) {

    companion object {
        // The app's settings screen, opened by the app, forwarded back through handleFileAttachmentActivityResult.
        const val SETTINGS_REQUEST_CODE = 1000
        /**
         * The system's permission answer is accepted only under this code.
         */
        const val PERMISSIONS_REQUEST_CODE = 1001
    }

    /**
     * Every checkPermissions call replaces this list. Until the first call it is empty, so a
     * result that arrives earlier finds nothing missing and reports a grant with an empty name.
     */
    private var mPermissions: ArrayList<String> = ArrayList()

    /**
     * Requires an attached fragment, or an activity when there is no fragment; with both null, the
     * !! throws.
     */
    private val callerContext: Context
        get() = fragment?.requireContext() ?: activity!!

    /**
     * Reports granted at once when every permission is held. Otherwise requests the missing ones,
     * first explaining why in a dialog when the system says a rationale should be shown.
     */
    fun checkPermissions(context: Context, permissionTag: String?, rationalMessage: String,
                         permissions: ArrayList<String>, positiveText: String?, negativeText: String?) {
        mPermissions = permissions
        val missing = getMissingPermissions()
        if (missing.isEmpty()) {
            // The grant names the first permission of the full list, not of the missing ones.
            listener.onPermissionGranted(permissions.firstOrNull().orEmpty())
        } else if (missing.any { shouldShowRationale(it) }) {
            // The dialog can't be cancelled. The negative button reports the first missing
            // permission as denied without asking the system.
            UIUtils.showBasicDialog(context, permissionTag, rationalMessage, positiveText ?: "", negativeText, false,
                    DialogInterface.OnClickListener { _, _ -> requestPermissions(missing) },
                    DialogInterface.OnClickListener { _, _ -> listener.onPermissionDenied(missing[0]) })
        } else {
            requestPermissions(missing)
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != PERMISSIONS_REQUEST_CODE) return
        // A permission whose result isn't GRANTED counts as refused, and getOrNull also counts one
        // with no matching result. For example, ["A", "B"] with [GRANTED] refuses "B".
        reportPermissions(permissions.filterIndexed { index, _ -> grantResults.getOrNull(index) != PackageManager.PERMISSION_GRANTED })
    }

    // Back from the app's settings screen: the permissions are checked again.
    fun onHandleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // It checks the current state rather than the intent, so the result code from settings
        // doesn't matter; PermissionsTest returns RESULT_CANCELED and still sees a grant.
        if (requestCode == SETTINGS_REQUEST_CODE) reportPermissions(getMissingPermissions())
    }

    // A refusal with no rationale to show any more is one the user made for good.
    private fun reportPermissions(refused: List<String>) {
        // Only the first refused permission is reported, and an empty list means a grant.
        val permission = refused.firstOrNull()
        when {
            permission == null -> listener.onPermissionGranted(mPermissions.firstOrNull().orEmpty())
            shouldShowRationale(permission) -> listener.onPermissionDenied(permission)
            else -> listener.onNeverAskAgainChecked(permission)
        }
    }

    private fun getMissingPermissions(): List<String> = mPermissions.filter {
        ContextCompat.checkSelfPermission(callerContext, it) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * The rationale answer comes from whichever caller will make the request, so the dialog
     * decision and the request agree.
     */
    private fun shouldShowRationale(permission: String): Boolean =
            fragment?.shouldShowRequestPermissionRationale(permission)
                    ?: ActivityCompat.shouldShowRequestPermissionRationale(activity!!, permission)

    private fun requestPermissions(permissions: List<String>) {
        // A fragment request delivers its result to the fragment's own onRequestPermissionsResult
        // under a code that FragmentActivity changes for the activity.
        if (fragment != null) fragment.requestPermissions(permissions.toTypedArray(), PERMISSIONS_REQUEST_CODE)
        else ActivityCompat.requestPermissions(activity!!, permissions.toTypedArray(), PERMISSIONS_REQUEST_CODE)
    }
}
