/*
 * Lets the user pick an image, optionally crops it with UCrop, and hands the final Uri to a
 * callback that is cleared once invoked. choose stores the callback and crop size. On Android 13
 * and later it opens the photo picker, whose result is routed into onActivityResult as request
 * 10001. Earlier versions start an ACTION_PICK activity with that same code. The host must forward
 * its activity results. When cropping is enabled, UCrop is started and its output returns as
 * request 69.
 */
package app.gallery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.calrolin.common.utils.ThreadUtils
import com.bratelio.sticker.utils.ViewUtils
import com.yalantis.ucrop.UCrop
import core.AppContext
import java.io.File
import event.EventCenter
import events.StickerEvent

class PhotoChooser(
    private val contextGetter: () -> Context,
    private val activityGetter: () -> Activity,
    private val fragmentGetter: () -> Fragment?,
    private val fragmentManagerGetter: () -> FragmentManager,
    private val activityResultCaller: ActivityResultCaller,
) {

    companion object {
        private const val TAG = "PhotoChooser"
    }

    /**
     * Set by choose and cleared after its one invocation. A result that arrives with no callback
     * set is dropped.
     */
    private var callback: ((Uri?) -> Unit)? = null
    /**
     * A value of -1 for either crop dimension turns cropping off in onActivityResult.
     */
    private var cropWidth = 512
    private var cropHeight = 512

    private var cameraUri: Uri? = null
    private var savedUri: Uri? = null

    private val resultLauncher = activityResultCaller.registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        onPickResult(uri)
    }

    /**
     * Results with other request codes are ignored, so the host can forward all of its results
     * here.
     */
    private fun isChooserRequest(requestCode: Int): Boolean {
        return requestCode == 10001 || requestCode == 20001 || requestCode == 30001 ||
                requestCode == 69
    }

    private fun assignSavedUri(uri: Uri) {
        savedUri = startCrop(uri)

    }

    private fun assignSavedUriFromIntent(intent: Intent) {
        savedUri = startCrop(intent.data!!)

    }

    private fun onPickResult(uri: Uri?) {
        // A null uri means the picker was dismissed, and the callback receives null.
        if (uri == null) {
            deliverResult(null)
            return
        }
        // If the activity is gone, nothing is delivered and the callback stays set.
        if (ViewUtils.isContextDestroyed(activityGetter())) {
            return
        }
        // 处理裁切
        val intent = Intent().also { it.data = uri }
        // Routes photo-picker results through the ACTION_PICK branch so both get the same crop
        // handling.
        onActivityResult(10001, Activity.RESULT_OK, intent)
    }

    private fun deliverResult(uri: Uri?) {
        // Hops to the UI thread first, so results may be delivered from any thread.
        ThreadUtils.runOnUiThread {
            invokeCallbackAndClear(uri)
        }
    }

    private fun invokeCallbackAndClear(uri: Uri?) {
        // Invoking and clearing under the lock lets only the first of two racing deliveries reach
        // the callback.
        synchronized(this) {
            callback?.invoke(uri)
            callback = null
        }
    }

    // 上报gallery选择行为
    private fun reportGalleryChoose() {
        EventCenter.getInstance().post(StickerEvent(900, "gallery_choose"))
    }

    fun choose(cropWidth: Int, cropHeight: Int, callback: (Uri?) -> Unit) {
        this.callback = callback
        this.cropWidth = cropWidth
        this.cropHeight = cropHeight
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            resultLauncher.launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
            )
            return
        }
        try {
            val intent = Intent(Intent.ACTION_PICK, null).apply {
                setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*"
                )
            }
            val frgt = fragmentGetter()
            if (frgt == null) {
                activityGetter().startActivityForResult(intent, 10001)
            } else {
                frgt.startActivityForResult(intent, 10001)
            }
            reportGalleryChoose()
        } catch (e: Exception) {
            this.callback?.invoke(null)
            this.callback = null
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!isChooserRequest(requestCode)) {
            return
        }
        if (resultCode != Activity.RESULT_OK) {
            deliverResult(null)
            return
        }
        // Example: choose(512, 512, cb) crops the image, while choose(-1, -1, cb) returns the
        // picked Uri unchanged.
        val enableCrop = cropWidth != -1 && cropHeight != -1
        if (requestCode == 69) {
            run {
                // A missing data intent is replaced by an empty one, so UCrop.getOutput gets a
                // non-null intent.
                val uri = UCrop.getOutput(data ?: Intent())
                deliverResult(uri)
            }
        } else if (requestCode == 10001) {
            if (enableCrop && data != null && data.data != null) {
                // Cropping is started through ThreadUtils.post, and its result comes back later as
                // request 69.
                ThreadUtils.post {
                    assignSavedUriFromIntent(data)
                }
            } else {
                deliverResult(data?.data)
            }
        } else if (requestCode == 20001) {
            val uri = data?.data ?: cameraUri!!
            if (enableCrop) {
                ThreadUtils.post {
                    assignSavedUri(uri)
                }
            } else {
                deliverResult(uri)
            }
        } else if (requestCode == 30001) {
            savedUri?.let {
                AppContext.get().revokeUriPermission(it, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            deliverResult(savedUri)
        }
    }

    /**
     * Writes the crop output to a timestamp-named JPG-suffixed file in the public Pictures
     * directory, encoded as PNG. UCrop is started from the fragment when there is one, so the
     * result reaches that fragment. Returns the destination file Uri.
     */
    fun startCrop(uri: Uri): Uri {
        val storageDir: File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        if (!storageDir.exists()) {
            storageDir.mkdirs()
        }
        val imageFile = File(storageDir, "${System.currentTimeMillis()}.jpg")
        val currentPhotoPath = imageFile.absolutePath
        val destinationUri = Uri.fromFile(imageFile)
        val options = UCrop.Options().apply {
            setHideBottomControls(false)
            setAllowedGestures(3, 3, 3)
            setFreeStyleCropEnabled(true)
            setShowCropGrid(false)
            setMaxBitmapSize(512)
            setCompressionFormat(Bitmap.CompressFormat.PNG)
            setToolbarColor(Color.parseColor("#000000"))
            setStatusBarColor(Color.parseColor("#000000"))
            setToolbarTitle("")
            setToolbarWidgetColor(Color.parseColor("#FFFFFF"))
        }
        val ucrop = UCrop.of(uri, destinationUri)
            .withOptions(options)
            .withMaxResultSize(cropWidth, cropHeight)
        val frgt = fragmentGetter()
        if (frgt == null) {
            ucrop.start(activityGetter())
        } else {
            // Falls back to the application context when the fragment has no context.
            ucrop.start(frgt.context ?: AppContext.get(), frgt)
        }
        reportGalleryChoose()
        return destinationUri
    }
}
