/*
 * Robolectric tests of the storage-permission flow through the example views. They cover
 * requesting a missing permission, starting the picker on a grant, toasting refusals, the
 * rationale dialog, coming back from settings, and sending a fragment view's request through the
 * fragment. Each test launches without the permission. Robolectric shows the system request as an
 * activity started for result, which answerPermission replies to.
 */
package com.ixnonix.fileattachmentview

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.widget.TextView
import com.ixnonix.fileattachmentview.example.MainActivity
import com.ixnonix.fileattachmentview.example.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PermissionsTest {

    /**
     * peek leaves the entry in place, so repeated calls see the same activity until answer
     * consumes it.
     */
    private fun requested(activity: Activity) = shadowOf(activity).peekNextStartedActivityForResult()

    /**
     * From here on, the rationale check for the storage permission answers true.
     */
    private fun showRationale(activity: MainActivity) =
            shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true)

    @Test
    fun `a missing permission is requested and a grant starts the picker`() {
        val activity = launch(granted = false)
        activity.attachmentView.tap(R.id.add_attachment)
        // The request uses 1001, PERMISSIONS_REQUEST_CODE, and after the grant the picker starts
        // with 1996, the request code for files.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, requested(activity).intent.action)
        assertEquals(1001, requested(activity).requestCode)

        answerPermission(activity, granted = true)
        assertEquals(1996, requested(activity).requestCode)
    }

    @Test
    fun `a refusal and a refusal for good are toasted`() {
        val activity = launch(granted = false)
        activity.attachmentView.tap(R.id.add_attachment)
        // With no rationale to show, the first refusal counts as for good, so the never-ask-again
        // text is toasted.
        answerPermission(activity, granted = false)
        assertEquals(activity.getString(R.string.permission_never_asked_again), ShadowToast.getTextOfLatestToast())

        activity.attachmentView.tap(R.id.add_attachment)
        // The rationale is switched on after the tap, so the request still went straight to the
        // system. Now the refusal counts as an ordinary denial.
        showRationale(activity)
        answerPermission(activity, granted = false)
        assertEquals(activity.getString(R.string.permission_not_granted), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun `the rationale dialog asks first and its positive button requests`() {
        val activity = launch(granted = false)
        // Because the rationale is set before the tap, checkPermissions shows the dialog first and
        // asks the system for nothing yet.
        showRationale(activity)
        activity.attachmentView.tap(R.id.add_attachment)
        val dialog = latestDialog()
        assertEquals(activity.getString(R.string.permission_rationale), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(activity.getString(R.string.permission_allow), dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        assertEquals(activity.getString(R.string.permission_not_now), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
        assertEquals(null, requested(activity))

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The positive button requests the missing permissions under 1001.
        assertEquals(1001, requested(activity).requestCode)
    }

    @Test
    fun `back from the settings screen with the permission the picker starts`() {
        val activity = launch(granted = false)
        activity.attachmentView.tap(R.id.add_attachment)
        answerPermission(activity, granted = false)

        // The test itself opens settings under 1000, SETTINGS_REQUEST_CODE. It grants the
        // permission while away, so even a cancelled result leads to a fresh check, a grant and
        // the picker.
        activity.startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS), 1000)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        answer(activity, Activity.RESULT_CANCELED, null)
        assertEquals(1996, requested(activity).requestCode)
    }

    @Test
    fun `the fragment's view asks through the fragment`() {
        val activity = launch(granted = false)
        activity.imagesFragment.attachmentView.tap(R.id.add_attachment)
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, requested(activity).intent.action)
        // The request went through the fragment, so FragmentActivity changed its code and the
        // recorded code isn't 1001.
        assertNotEquals(1001, requested(activity).requestCode)

        answerPermission(activity, granted = true)
        // The grant reaches the fragment's view, whose picker is limited to images.
        assertEquals("image/*", requested(activity).intent.type)
    }
}
