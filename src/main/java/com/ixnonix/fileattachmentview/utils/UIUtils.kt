/*
 * Shows the library's messages as short toasts and its confirmations as two-button alert dialogs.
 */
package com.ixnonix.fileattachmentview.utils

import android.content.Context
import android.content.DialogInterface
import android.widget.Toast
import androidx.appcompat.app.AlertDialog

object UIUtils {
    fun showToast(context: Context, message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    // Shows an AlertDialog with a title, a message and a positive and a negative button.
    fun showBasicDialog(context: Context, title: String?, message: String?,
                        positiveText: String, negativeText: String?, cancelable: Boolean,
                        positiveListener: DialogInterface.OnClickListener,
                        negativeListener: DialogInterface.OnClickListener) {
        // This is the AppCompat AlertDialog, so the context needs an AppCompat theme. When
        // cancelable is false, back presses and taps outside don't dismiss the dialog, which
        // leaves the two buttons as the only way to close it.
        AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show()
    }
}
