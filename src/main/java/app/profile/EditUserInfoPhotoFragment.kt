/*
 * Bottom sheet that lets the user pick a profile photo by camera or gallery and hands the result
 * to the parent fragment manager under "RESULT_KEY". The camera path checks the feature and
 * permission, writes the capture to a FileProvider-backed temp file, then routes that file through
 * UCrop at cropWidth by cropHeight. Crop and gallery results are copied to a timestamped temp file
 * off the main thread before the bundle is posted and the sheet dismisses. pendingRequestCode,
 * cameraOutputUri and the crop size are shared state between the click handlers and
 * onActivityResult, so setCropSize must run before a button is tapped for its size to apply.
 */
package app.profile

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yalantis.ucrop.UCrop
import com.bratelio.sticker.R
import com.bratelio.sticker.utils.CropHelper
import com.bratelio.sticker.utils.FileUtils
import com.bratelio.sticker.utils.BitmapUtils
import com.bratelio.sticker.utils.StringUtils
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.gallery.PhotoChooser
import analytics.EventTracker
import app.brand.PermissionChecker
import app.ui.binding2.ProfilePhotoBinding
import logging.Logger
import dialog.ActivityHelper
import events.StickerEvent
import events.EventBus
import core.AppContext

class EditUserInfoPhotoFragment: BottomSheetDialogFragment() {

    private var binding: ProfilePhotoBinding? = null
    /**
     * The chooser gets lambdas rather than values, so context, activity and childFragmentManager
     * are only read when a choice starts, after the fragment is attached.
     */
    private val galleryLauncher = PhotoChooser({ requireContext() }, { requireActivity() }, { this }, { childFragmentManager }, this)
    private var photoFile: File? = null
    private var currentPhotoPath: String? = null
    /**
     * Content URI handed to the camera as EXTRA_OUTPUT; onActivityResult reads it back because the
     * capture result intent need not carry the image.
     */
    private var cameraOutputUri: Uri? = null

    private val resultHelper = CropHelper()
    /**
     * Set to REQUEST_CAMERA when the camera button is used; the crop-result branch only handles
     * crops while it holds that value.
     */
    private var pendingRequestCode = -1

    private val REQUEST_CAMERA = 20001
    /**
     * Defaults to 512 by 512 until setCropSize changes both this pair and the helper's max size.
     */
    private var cropWidth = 512
    private var cropHeight = 512
    /**
     * Loads the full bitmap behind the URI and rewrites it under rootDir/temp, so the parent gets
     * a file path it owns; any exception is only logged and an empty path is returned.
     */
    private fun saveGalleryImage(uri: Uri): String {
        try {
            val bitmap = MediaStore.Images.Media.getBitmap(context?.contentResolver, uri)
            val filePath = FileUtils.rootDir + File.separator + "temp"
            FileUtils.ensureDir(filePath)
            // The millisecond timestamp keeps names apart, e.g. 1700000000000.avatar.webp; two
            // saves in the same millisecond would share a name.
            val file = filePath + File.separator + System.currentTimeMillis() + ".avatar.webp"
            BitmapUtils.saveBitmap(bitmap, file)
            return file
        } catch (e: Exception) {
            Logger.debug("EditUserInfoPhoto", "saveGalleryFile failed $e ")
        }
        return ""
    }
    /**
     * Treats the device as having a camera when CameraManager lists at least one id; a detached
     * fragment or missing service gives false.
     */
    private fun hasCamera(): Boolean {
        val manager = activity?.let {
            it.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        }
        val cameraIds = manager?.cameraIdList
        return cameraIds != null && cameraIds.isNotEmpty()
    }
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // App-specific external pictures directory; when context or storage is unavailable it is
        // null and createTempFile falls back to the default temp directory.
        val storageDir: File? = context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            "JPEG_${timeStamp}_",
            ".jpg",
            storageDir
        ).apply {
            currentPhotoPath = absolutePath
        }
    }

    /**
     * The camera launch needs an activity for the capture intent or a listed camera; the file must
     * be created first, since without it no URI is made and nothing starts.
     */
    private fun launchCamera() {
        EventTracker.logEvent("Profile_Camera_Action_Click")

        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            val context = context
            if (context != null && (takePictureIntent.resolveActivity(context.packageManager) != null || hasCamera())) {
                // Create the File where the photo should go
                var photoFile: File? = null
                try {
                    Logger.debug("EditUserInfoPhoto", "createImageFile")
                    photoFile = createImageFile()

                } catch (ex: IOException) {
                    // Error occurred while creating the File
                    Logger.debug("EditUserInfoPhoto", "$ex")

                }
                // Stored even when null so the later debug logs reflect whether the last attempt
                // produced a file.
                this.photoFile = photoFile
                // Continue only if the File was successfully created
                val authority: String = AppContext.get().packageName + ".fileProvider"
                // The authority must match the FileProvider declared in the manifest, or
                // getUriForFile throws.
                Logger.debug("EditUserInfoPhoto", authority)
                photoFile?.also {
                    cameraOutputUri = FileProvider.getUriForFile(
                        context,
                        authority,
                        it
                    )
                    // With EXTRA_OUTPUT set, the camera writes the full image to that URI instead
                    // of returning a thumbnail in the result.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri)
                    try {
                        startActivityForResult(takePictureIntent, REQUEST_CAMERA)
                        // The event is posted only after startActivityForResult returns without
                        // ActivityNotFoundException.
                        EventBus.getInstance().post(StickerEvent(900, "gallery_choose"))
                    } catch (e: ActivityNotFoundException) {
                        Logger.debug("EditUserInfoPhoto", "$e")
                    }
                }
            }
        }
    }
    /**
     * Handles gallery picks: a null or blank URI just dismisses; otherwise the image is saved and
     * both the URI string and the saved path go to the parent.
     */
    private fun returnResultUri(uri: Uri?) {
        val bundle = Bundle()
        if (uri != null && !StringUtils.isEmpty(uri.toString())) {
            // Launched in the fragment's lifecycle scope, so the save is cancelled if the fragment
            // is destroyed; the loading indicator brackets the IO-dispatched save.
            lifecycleScope.launch {
                ActivityHelper.showLoading(context)
                val filePath = withContext(Dispatchers.IO) {
                    saveGalleryImage(uri)
                }
                bundle.putString("RESULT_KEY", "$uri")
                bundle.putString("RESULT_FILE_KEY", filePath)
                parentFragmentManager.setFragmentResult("RESULT_KEY", bundle)
                ActivityHelper.hideLoading(context)
                dismissAllowingStateLoss()
            }
        } else {
            Logger.debug("EditUserInfoPhoto", "intentUri = null")
            dismissAllowingStateLoss()
        }
    }
    /**
     * Same flow as returnResultUri for the cropped image, but any non-null URI is accepted and
     * extra debug logs record the camera file state.
     */
    private fun handleCropResult(uri: Uri?) {
        val bundle = Bundle()
        if (uri != null) {
            lifecycleScope.launch {
                ActivityHelper.showLoading(context)
                val filePath = withContext(Dispatchers.IO) {
                    saveGalleryImage(uri)
                }
                bundle.putString("RESULT_KEY", "$uri")
                bundle.putString("RESULT_FILE_KEY", filePath)
                parentFragmentManager.setFragmentResult("RESULT_KEY", bundle)
                Logger.debug("EditUserInfoPhoto", "photo file exist = ${photoFile?.exists()}")
                Logger.debug("EditUserInfoPhoto", "phone file path = ${photoFile?.path}")
                Logger.debug("EditUserInfoPhoto", "onActivityResult uri = $uri")
                ActivityHelper.hideLoading(context)
                dismissAllowingStateLoss()
            }
        } else {
            dismissAllowingStateLoss()
        }
    }
    /**
     * Handles, in order, camera capture, camera crop output, crop errors and helper-driven crops;
     * a cancelled result returns early and leaves the sheet open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.debug("onActivityResult", "requestCode = $requestCode resutlCode = $resultCode")
        if (resultCode == Activity.RESULT_CANCELED) {
            return
        }
        // Any non-cancelled camera result starts UCrop on the URI the camera wrote to, using the
        // current crop size.
        if (requestCode == REQUEST_CAMERA) {
            // Send the captured photo to the cropper
            cameraOutputUri?.let {
                val uCrop = createUCrop(it, cropWidth, cropHeight)
                context?.let {
                    uCrop.start(it, this)
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP && pendingRequestCode == REQUEST_CAMERA) {
            // The crop output URI is taken only when the intent is present; a missing intent
            // passes null, which makes handleCropResult dismiss without a result.
            var resultUri: Uri? = null
            if (data != null) {
                resultUri = UCrop.getOutput(data)
            }
            Logger.debug("EditUserInfoPhoto", "resultUri = $resultUri")
            handleCropResult(resultUri)
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Crop errors are only logged; the sheet stays open.
            val cropError = if (data != null) UCrop.getError(data) else null
            Logger.debug("EditUserInfoPhoto", "cropError = $cropError")
        } else if (resultHelper.isCropRequest(requestCode) && resultCode == Activity.RESULT_OK) {
            if (data?.data == null && requestCode == REQUEST_CAMERA && data != null) {
                data.setData(cameraOutputUri)
            }
            // The trailing true and the callback feed CropHelper's own flow; only onSuccess
            // returns a result, onError only logs.
            resultHelper.handleActivityResult(this,requestCode, data, true, object : CropHelper.CropCallback {
                override fun onSuccess(intentUri: Uri) {
                    Logger.debug("EditUserInfoPhoto", "excuteActivityResult onSuccess uri = $intentUri")
                    Logger.debug("EditUserInfoPhoto", "requestCode = $requestCode")
                    returnResultUri(intentUri)
                }

                override fun onError() {
                    Logger.debug("EditUserInfoPhoto", "excuteActivityResult onFailed")
                }

            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TransBottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ProfilePhotoBinding.inflate(inflater)
        return binding?.root
    }

    /**
     * Keeps this fragment's UCrop size and the helper's limit in step; call before a button is
     * tapped.
     */
    fun setCropSize(width: Int, height: Int) {
        cropWidth = width
        cropHeight = height
        resultHelper.setMaxSize(width, height)
    }
    /**
     * Builds a UCrop request whose output is a new timestamped file in public pictures, e.g.
     * 1700000000000.jpg, created if the directory is missing.
     */
    fun createUCrop(uri: Uri, cropWidth: Int, cropHeight:Int): UCrop {
        val path = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES)
        if (!path.exists()) {
            path.mkdirs()
        }
        val file = File(path, "${System.currentTimeMillis()}.jpg")
        val destination = file.absolutePath
        val destFile = Uri.fromFile(file)
        val uCrop: UCrop = UCrop.of(uri, destFile)

        val options: UCrop.Options = UCrop.Options()

        options.n(false)
        options.setAllowedGestures(3, 3, 3)
        options.setHideBottomControls(true)
        options.setFreeStyleCropEnabled(false)

        // Limits the bitmap UCrop loads for editing to 512; withMaxResultSize separately caps the
        // saved output at cropWidth by cropHeight.
        options.setMaxBitmapSize(512)

        /** 输出图片格式 */
        options.setCompressionFormat(Bitmap.CompressFormat.PNG)

        options.setStatusBarColor(Color.parseColor("#000000"))

        options.setToolbarColor(Color.parseColor("#000000"))

        options.setToolbarTitle("")

        options.setToolbarWidgetColor(Color.parseColor("#FFFFFF"))

        uCrop.withOptions(options)
        uCrop.withMaxResultSize(cropWidth, cropHeight)
        return uCrop
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
    }
    private fun bindClickListeners() {
        binding?.cameraButton?.setOnClickListener {
            context?.run {
                // Checks for any camera first; without one the tap is only logged and
                // pendingRequestCode is left unchanged.
                if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    pendingRequestCode = REQUEST_CAMERA
                    // Permission is requested only when PermissionChecker reports it as requested
                    // before and it is not yet granted; in every other case the camera launches
                    // straight away.
                    if (PermissionChecker.hasRequestedPermission(Manifest.permission.CAMERA)
                            && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // Uses permissionRequestCode, so onRequestPermissionsResult resumes
                        // through its second branch.
                        requestPermissions(arrayOf(Manifest.permission.CAMERA), permissionRequestCode)
                        return@setOnClickListener
                    }
                    launchCamera()
                } else {
                    Logger.debug("EditUserInfoPhoto", "camera not available")
                }
            }
        }

        binding?.galleryButton?.setOnClickListener {
            activity?.run {
                // Gallery picks bypass the camera crop path and reach returnResultUri directly;
                // pendingRequestCode is not touched here.
                galleryLauncher.choose(cropWidth, cropHeight) { uri ->
                    returnResultUri(uri)
                }
            }
            EventTracker.logEvent("Profile_Gallary_Action_Click")
        }
    }

    /**
     * Declared after bindClickListeners but initialised at construction like the other properties,
     * so it is already 100 when the listener runs.
     */
    private val permissionRequestCode = 100
    /**
     * Either matching request code launches the camera when the first grant result is
     * PERMISSION_GRANTED; an empty result array, as on an interrupted request, does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        Logger.debug("EditUserInfoPhoto", "onRequestPermissionsResult requestCode = $requestCode permissions = $permissions grantResults = $grantResults")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CAMERA) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera()
            } else {
                Logger.debug("EditUserInfoPhoto", "user not allow use camera")
            }
        }
        if (requestCode == permissionRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera()
            }
        }
    }

}
