/*
 * Writes library errors to the Android log at error level, and its false result lets a failing
 * check log and return in one expression.
 */
package com.ixnonix.fileattachmentview.utils

import android.util.Log

object Logger {
    /**
     * Logs [message] as an error under [tag]. Answers false, so a check can return it when it fails.
     */
    fun log(tag: String, message: String): Boolean {
        Log.e(tag, message)
        return false
    }
}
