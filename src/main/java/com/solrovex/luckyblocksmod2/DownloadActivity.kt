/*
 * Copies a bundled raw resource into the public Downloads folder and then closes itself. onCreate
 * starts the flow with a storage permission check. That check either calls download directly or
 * asks for permissions and leaves the call to onRequestPermissionsResult, and a refusal there
 * finishes the activity instead. download starts the progress animation, writes the file, asks the
 * media scanner to index it and registers it with DownloadManager as a completed download,
 * reporting the outcome in a toast. A worker thread started with the animation finishes the
 * activity about four seconds later, whatever the copy's outcome.
 */
package com.solrovex.luckyblocksmod2

import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class DownloadActivity : AppCompatActivity() {

    /**
     * Assigned only in startCircularProgressBar, so it stays uninitialized until download runs.
     */
    private lateinit var circularProgressBar: CircularProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download)
        checkPermissionForReadExternalStorage()
    }

    private fun checkPermissionForReadExternalStorage() {
        // Before API 23 (M) storage permissions are granted at install time, so the else branch
        // goes straight to download.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val readPermission = ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            )
            val writePermission = ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            // Both permissions must already be held; if either is missing the runtime request
            // below is made and download waits for onRequestPermissionsResult.
            if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
                download()
            } else {
                // Both branches send the same request with code 123, the value
                // onRequestPermissionsResult matches on.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    requestPermissions(
                        arrayOf(
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE
                        ), 123
                    )
                } else {
                    requestPermissions(
                        arrayOf(
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE
                        ), 123
                    )
                }
            }
        } else {
            download()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // Only the first grant result decides, which is WRITE_EXTERNAL_STORAGE because it is
            // listed first in the request; an empty array or a denial finishes the activity
            // without copying anything.
            123 ->
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    download()
                } else {
                    finish()
                }
        }
    }

    private fun download() {
        startCircularProgressBar()
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val file = File(path, getString(R.string.fileName))

        try {
            path.mkdirs()
            // use closes both streams however the copy ends.
            resources.openRawResource(R.raw.lucky).use { input ->
                FileOutputStream(file).use { output ->
                    val data = ByteArray(input.available())
                    // The whole resource goes into one buffer sized by available() and is written
                    // out in a single call.
                    input.read(data)
                    output.write(data)
                }
            }

            // Lets the media scanner index the new file so other apps can see it; the completion
            // callback ignores both its path and Uri.
            MediaScannerConnection.scanFile(
                this, arrayOf(
                    file.toString()
                ), null
            ) { _, _ ->
            }

            val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // Arguments in order are title, description, scannable=true, MIME type, path, length
            // of the file written and showNotification=true.
            downloadManager.addCompletedDownload(getString(R.string.fileName), "Downloaded", true, getString(R.string.mimeType), file.toString(), file.length(), true)

            Toast.makeText(
                applicationContext, R.string.saved, Toast.LENGTH_SHORT
            ).show()
        } catch (e: IOException) {
            // Any IOException from creating, reading or writing the file lands here, so the scan
            // and DownloadManager steps are skipped and only the failure toast shows.
            Log.e("DownloadActivity", "Could not save $file", e)
            Toast.makeText(
                applicationContext, R.string.notSaved, Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun startCircularProgressBar() {
        // Looked up here rather than in onCreate, so the bar is only configured once download
        // runs.
        circularProgressBar = findViewById(R.id.cp)
        circularProgressBar.progressBarWidth = 20F
        circularProgressBar.backgroundProgressBarWidth = 10F
        val animationDuration = 3500
        // Animates to 100 over 3500 ms, so it completes about half a second before the 4000 ms
        // sleep below ends.
        circularProgressBar.setProgressWithAnimation(100F, animationDuration)
        // finish is called from this worker thread after the sleep, whether the copy succeeded or
        // not; the finally block also calls it when the sleep is interrupted.
        object : Thread() {
            override fun run() {
                try {
                    sleep(4000)
                    finish()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                } finally {
                    finish()
                }
            }
        }.start()
    }
}
