/*
 * Checks the download screen under Robolectric: each test opens DownloadActivity through AppHost
 * with or without storage permissions, then inspects the copied file in the public Downloads
 * folder, the media scanner's saved paths, the DownloadManager's completed entries and the latest
 * toast. Closing is checked right away and again after a real-time sleep, because the close comes
 * later on a real clock, not on the looper.
 */
package com.solrovex.luckyblocksmod2

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Environment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the path is rebuilt on each use: the public Downloads folder joined with the
     * name from R.string.fileName.
     */
    private val file get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), app.getString(R.string.fileName))

    private fun open() = AppHost.start(Intent(app, DownloadActivity::class.java))

    @Test
    fun withAccessItCopiesTheFileIntoDownloadsAndClosesItself() {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        val activity = open()
        val bytes = app.resources.openRawResource(R.raw.lucky).use { it.readBytes() }
        assertArrayEquals(bytes, file.readBytes())
        assertTrue(file.toString() in ShadowMediaScannerConnection.getSavedPaths())
        // Index 0 is the first completed download the shadow recorded; its title, MIME type, path
        // and length must match the string resources, the target path and the raw resource's size.
        val entry = shadowOf(app.getSystemService(DownloadManager::class.java)).getCompletedDownload(0)
        assertEquals(listOf(app.getString(R.string.fileName), app.getString(R.string.mimeType), file.toString(), bytes.size.toLong()),
            listOf(entry.title, entry.mimeType, entry.path, entry.length))
        assertEquals(app.getString(R.string.saved), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // The screen is still open just after the copy; 4.5 s of real sleep is the time the test
        // allows for the delayed close.
        Thread.sleep(4_500)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun whenTheFileCantBeWrittenItSaysSoAndClosesItself() {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        // With a directory at the target path the write must fail, so the notSaved toast and an
        // empty scanner list are expected.
        file.mkdirs() // a folder already stands under the file's name
        val activity = open()
        assertEquals(app.getString(R.string.notSaved), ShadowToast.getTextOfLatestToast())
        assertEquals(0, ShadowMediaScannerConnection.getSavedPaths().size)
        Thread.sleep(4_500)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutAccessItAsksAndOnlyAGrantCopies() {
        // A denial and an empty result array, which is what Android hands back when the request is
        // cancelled, must both finish the screen without writing the file.
        for (result in listOf(intArrayOf(PERMISSION_DENIED), intArrayOf())) {
            val activity = open()
            assertEquals(123, shadowOf(activity).lastRequestedPermission.requestCode)
            // Answers with the same request code the activity just asked with, as the system
            // would.
            activity.onRequestPermissionsResult(123, arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), result)
            assertTrue(activity.isFinishing)
            assertFalse(file.exists())
        }
        val activity = open()
        activity.onRequestPermissionsResult(123, arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))
        assertFalse(activity.isFinishing)
        assertTrue(file.exists())
    }
}
