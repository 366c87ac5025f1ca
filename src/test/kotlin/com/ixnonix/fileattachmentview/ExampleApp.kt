/*
 * Test fixtures that drive the example app under Robolectric. TestFiles is a content provider that
 * answers a name, size and type for uris in its shared map. file registers a uri there and gives
 * the content resolver bytes to read, and pickerResult packs uris the way a picker returns them.
 * launch registers the provider and starts MainActivity. answer and answerPermission reply to the
 * activity started last for a result and then idle the looper so the app's posted work runs.
 */
package com.ixnonix.fileattachmentview

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.OpenableColumns
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.ixnonix.fileattachmentview.example.ImagesFragment
import com.ixnonix.fileattachmentview.example.MainActivity
import com.ixnonix.fileattachmentview.example.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/**
 * Serves the files a test "picks": name, size and type as a document provider would.
 */
class TestFiles : ContentProvider() {
    companion object {
        const val AUTHORITY = "com.ixnonix.fileattachmentview.test"
        /**
         * Each entry holds the size in bytes and the MIME type, keyed by uri. The map is static,
         * so entries are shared by every test in the process, and adding the same name again
         * overwrites the entry.
         */
        val files = HashMap<Uri, Pair<Long, String>>()
    }

    /**
     * Only the name and size columns are returned, with the name taken from the uri's last path
     * segment. The projection is ignored, and an unregistered uri gets a null cursor.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            files[uri]?.let { MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf<Any?>(uri.lastPathSegment, it.first)) } }

    /**
     * This type is what the app reads as the picked file's MIME type.
     */
    override fun getType(uri: Uri) = files[uri]?.second
    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

/**
 * The value matches Utils.BYTES_IN_MEGABYTE, so MEGABYTE / 2 bytes converts to exactly 0.5.
 */
const val MEGABYTE = 1024L * 1024L

// Starts the example app, with the storage permission granted unless a test says otherwise.
fun launch(granted: Boolean = true): MainActivity {
    Robolectric.setupContentProvider(TestFiles::class.java, TestFiles.AUTHORITY)
    // With granted false, the permission stays missing, so tapping add starts the request flow
    // instead of the picker.
    if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
    // setup() takes the activity through create, start and resume, so ImagesFragment's
    // onViewCreated has already run when the test uses it.
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/**
 * The fragment is found by its container id in the activity layout.
 */
val MainActivity.imagesFragment get() = supportFragmentManager.findFragmentById(R.id.images_fragment) as ImagesFragment

/**
 * Runs every task queued on the main looper, which the tests rely on after taps and results.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

// A file the picker can return; an image gets real image bytes.
fun file(name: String, size: Long, mimeType: String): Uri {
    val uri = Uri.parse("content://${TestFiles.AUTHORITY}/$name")
    TestFiles.files[uri] = Pair(size, mimeType)
    // Images get a blank 300 by 300 ARGB bitmap compressed as PNG, and any other type gets 16 zero
    // bytes.
    val bytes = if (mimeType.startsWith("image/")) ByteArrayOutputStream().also {
        Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray() else ByteArray(16)
    // Each open gets a fresh stream over the same bytes, so the file can be read more than once.
    shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(bytes) }
    return uri
}

fun View.tap(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

// The picker's answer: one file as the data uri, several as clip data.
fun pickerResult(vararg uris: Uri): Intent = Intent().apply {
    // The vararg must hold at least one uri. Several uris seed the clip data with the first and
    // add the rest in order.
    if (uris.size == 1) data = uris[0]
    else clipData = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
}

// Answers the activity that was started last for a result.
fun answer(activity: Activity, resultCode: Int, data: Intent?): ShadowActivity.IntentForResult {
    // nextStartedActivityForResult removes that entry, so a later peek sees whatever the app
    // starts next.
    val started = shadowOf(activity).nextStartedActivityForResult
    // The result is delivered under the original request code, so the activity's onActivityResult
    // runs with the code the app chose.
    shadowOf(activity).receiveResult(started.intent, resultCode, data)
    idle()
    return started
}

// Answers the system's permission screen for the storage permission.
fun answerPermission(activity: Activity, granted: Boolean) = answer(activity, Activity.RESULT_OK, Intent()
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE))
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                intArrayOf(if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED)))

/**
 * The cast requires the latest dialog to be an androidx AlertDialog, which UIUtils.showBasicDialog
 * builds.
 */
fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog
