/*
 * Hosts the gallery screen as a Compose page and drives a capture, crop and edit flow that ends in
 * the sticker maker. Permission results from the page go to dispatchResult, which reports the
 * outcome and refreshes the view model. The camera path writes to a temp file exposed through a
 * FileProvider and keeps its URI across recreation. onActivityResult then routes the photo either
 * straight to the maker or through a crop screen. Crop results are copied into the app's ngallery
 * folder before the maker opens them, and CropSourceTracker carries the camera-versus-gallery
 * origin between the two results.
 */
package app.feed2

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import analytics.EventTracker
import app.config2.RemoteConfigKey
import core.AppContext
import com.google.gson.Gson
import com.yalantis.ucrop.UCrop
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.utils.CropHelper
import com.bratelio.sticker.utils.FileNames
import crop.CropSourceTracker
import events.EventBus
import events.StickerEvent
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import permission.PermissionChecker
import permission.PermissionResult
import permission.PermissionType
import theme.StickerAppTheme

class KitMainGalleryFragment : Fragment() {

    companion object {
        fun newInstance(): KitMainGalleryFragment = KitMainGalleryFragment()
    }

    /**
     * Scoped to this fragment, so it survives configuration changes but not removal of the
     * fragment.
     */
    private val viewModel: KitMainGalleryViewModel by viewModels()

    /**
     * Called from dispatchResult with whether the permission was granted; while null, nobody is
     * notified.
     */
    private var onResultCallback: ((Boolean) -> Unit)? = null
    private var onDone: (() -> Unit)? = null
    private var selectedItem: ScannerImageData? = null
    /**
     * The capture target handed to the camera app; it must outlive process recreation because the
     * result arrives later with no URI of its own.
     */
    private var photoUri: Uri? = null
    private var photoFile: File? = null
    private var cropWidth = 512
    private var cropHeight = 512

    /**
     * Only fills photoUri from saved state when it is still null, so a value already held by a
     * live instance is not overwritten.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (photoUri == null) {
            photoUri = savedInstanceState?.getParcelable("photoUri")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("photoUri", photoUri)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            // Tears the composition down with the fragment's view lifecycle, not on window detach,
            // so it matches onDestroyView.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                StickerAppTheme {
                    // Keyed on the fragment so the same picker lambda is reused across
                    // recompositions instead of being rebuilt each time.
                    val launchPicker = remember(this@KitMainGalleryFragment) {
                        { mPortal: String, isAnim: Boolean ->
                            PermissionChecker.request(
                                fragment = this@KitMainGalleryFragment,
                                fragmentManager = parentFragmentManager,
                                type = PermissionType.GALLERY,
                                requestPorta = mPortal,
                                isAnim = isAnim,
                            ) { result ->
                                dispatchResult(result)
                            }
                        }
                    }
                    KitMainCenterGalleryPage(
                        fragment = this@KitMainGalleryFragment,
                        permissionRequest = launchPicker,
                        viewModel = viewModel,
                        onImageClick = { item ->
                            selectedItem = item
                        },
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Both outcomes trigger the refresh and the toggle, so the page reloads even after a denial.
     */
    private fun dispatchResult(result: PermissionResult) {
        if (result.isGranted) {
            onResultCallback?.invoke(true)
        } else {
            onResultCallback?.invoke(false)
        }
        viewModel.refresh()
        lifecycleScope.launch {
            // Emitting the negation of the current value always yields a value different from the
            // current one, so collectors see a change on every call.
            viewModel.galleryState.emit(!viewModel.galleryState.value)
        }
    }

    /**
     * Returns false when the fragment has no activity or the system reports no camera IDs.
     */
    private fun hasCamera(): Boolean {
        val manager = activity?.let { it.getSystemService(Context.CAMERA_SERVICE) as CameraManager }
        val cameraIds = manager?.cameraIdList
        return cameraIds != null && cameraIds.isNotEmpty()
    }

    fun launchCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        context?.let {
            // Proceeds if any app resolves the capture intent or the device reports a camera; the
            // later try/catch covers the case where no handler exists after all.
            if (intent.resolveActivity(it.packageManager) != null || hasCamera()) {
                // If the temp file cannot be created, photoFile becomes null and the camera is not
                // launched at all.
                photoFile = try {
                    Logger.d(
                        "KitMainGallery",
                        "createImageFile"
                    )
                    createImageFile()
                } catch (e: IOException) {
                    Logger.d("KitMainGallery", e.toString())
                    null
                }
                // Must match the authority of the FileProvider declared for this package, or
                // getUriForFile throws.
                val authority = "${AppContext.get().packageName}.fileProvider"
                Logger.d(
                    "KitMainGallery",
                    authority
                )
                if (photoFile != null) {
                    photoUri = FileProvider.getUriForFile(
                        it,
                        authority,
                        photoFile!!
                    )
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                    // 20001 is the camera capture request code
                    try {
                        startActivityForResult(intent, 20001)
                        // Posted only when startActivityForResult did not throw.
                        EventBus.getInstance().post(StickerEvent(900,"gallery_choose"))
                    } catch (e: ActivityNotFoundException) {
                        Logger.d("KitMainGallery", e.toString())
                    }
                }
            }
        }
    }

    private fun createImageFile(): File {
        // Names look like JPEG_ plus a yyyyMMdd_HHmmss stamp plus an underscore, and
        // createTempFile appends a unique suffix, so two shots in one second do not collide.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // When the context is gone this is null, and createTempFile then falls back to the system
        // temp directory.
        val storageDir = context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile("JPEG_${timeStamp}_", ".jpg", storageDir)
    }

    // Copies the cropped file into the app's ngallery folder so its path stays valid
    private fun copyToStableFile(context: Context, uri: Uri): Uri? {
        var stableUri: Uri? = null
        runCatching {
            // Treats the URI path as a local file path, which works for file URIs such as the crop
            // output.
            val sourceFile = File(uri.path)
            val name = sourceFile.name
            val targetFile = File(context.filesDir, "ngallery/" + name)
            // Kotlin's copyTo creates the missing ngallery directory and, with overwrite true,
            // replaces a file of the same name.
            sourceFile.copyTo(targetFile, true)
            stableUri = Uri.fromFile(targetFile)
            val exists = targetFile.exists()
            Logger.d("TAG", "stableFilePath = $stableUri exist = $exists")
        }
        // Stays null if anything in the block threw, letting the caller fall back to the original
        // cropped URI.
        return stableUri
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d("TAG", "NGallery onActivityResult")
        val cameraSource = "camera"
        // 69 is the crop screen's request code
        if (resultCode == Activity.RESULT_OK && requestCode == 69) {
            val portal = data?.getStringExtra("com.yalantis.ucrop.Portal") ?: "Other"
            EventTracker.track("NGallery_Cut_Complate", mapOf("portal" to portal))
            val outputUri: Uri? = if (data != null) {
                // API 34 and up use the typed getParcelableExtra; older releases use the untyped
                // form with a safe cast.
                if (Build.VERSION.SDK_INT >= 34) {
                    data.getParcelableExtra("com.yalantis.ucrop.OutputUri", Uri::class.java)
                } else {
                    data.getParcelableExtra("com.yalantis.ucrop.OutputUri") as? Uri
                }
            } else {
                null
            }
            val textStyleJson = data?.getStringExtra("com.yalantis.ucrop.TextStyleUri")
            // Parsed only when the crop screen returned a style extra; otherwise the maker
            // receives null.
            val material = if (textStyleJson != null) {
                Gson().fromJson(textStyleJson, Material::class.java)
            } else {
                null
            }
            val animProcess = data?.getBooleanExtra("com.yalantis.ucrop.animProcess", false) ?: false
            if (outputUri != null && animProcess) {
                // saveToGallery uses viewLifecycleOwner, which throws when there is no view, so
                // the save is skipped once the view or activity is gone.
                if (view != null && isAdded && activity != null && !requireActivity().isFinishing) {
                    saveToGallery(outputUri)
                }
            } else if (data != null) {
                val croppedUri = UCrop.getOutput(data)
                if (croppedUri != null) {
                    activity?.let { hostActivity ->
                        val resultUri = copyToStableFile(hostActivity, croppedUri) ?: croppedUri
                        // Only a crop started from the camera branch leaves 20001 here; anything
                        // else is labeled as gallery.
                        val source = if (CropSourceTracker.lastRequestCode != 20001) "ngallery" else cameraSource
                        // Reset right after reading so a later gallery crop is not mislabeled as
                        // camera.
                        CropSourceTracker.lastRequestCode = -1
                        val process = ToolsMakerProcess.CREATOR.create()
                        process.source = "NGallery"
                        process.apply { this.portal = "NGallery" }.openMaterial(
                            hostActivity,
                            null,
                            resultUri.toString(),
                            material,
                            source,
                            "NGallery"
                        )
                    }
                }
            }
            // Runs for every successful crop result, whichever branch handled it or if nothing was
            // opened.
            onDone?.invoke()
        } else if (resultCode == Activity.RESULT_OK && requestCode == 20001) {
            // With the remote flag on, the captured photo goes straight to the maker and the crop
            // step is skipped.
            if (RemoteConfigKey.NGALLERY_SIMPLE_MAKER_ENABLE.isEnabled()) {
                photoUri?.let { uri ->
                    val process = ToolsMakerProcess.CREATOR.create().apply { portal = "NGallery" }
                    process.openUri(requireContext(), uri, "camera", "Camera")
                }
            } else {
                // Crops to the default 512 by 512 size held in cropWidth and cropHeight.
                val uCrop = CropHelper.buildPicturesCrop(photoUri, cropWidth, cropHeight, true, "NGallery", "ngallery", -1)
                val hostContext = context
                if (hostContext != null && uCrop != null) {
                    uCrop.start(hostContext, this)
                }
                // Set even when no crop screen started; the crop branch above reads and clears it.
                CropSourceTracker.lastRequestCode = 20001
                EventTracker.track("NGallery_Cut_Open", mapOf("portal" to "MakeListCamera"))
            }
        }
    }

    // ===========================
    // 权限请求结果回调
    // ===========================
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        Logger.d(
            "KitMainGallery",
            "onRequestPermissionsResult requestCode = $requestCode permissions = $permissions grantResults = $grantResults"
        )
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the camera request code is handled here; other codes fall through to the default
        // handling.
        if (requestCode == 20001) {
            // An empty grantResults array, as when the dialog is cancelled, counts as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera()
            } else {
                Logger.d(
                    "KitMainGallery",
                    "user not allow use camera"
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every return to the screen so photos added while away appear.
        viewModel.refresh()
    }

    private fun saveToGallery(uri: Uri) {
        viewLifecycleOwner.lifecycleScope.launch {
            // The whole file is read into memory and written out on the IO dispatcher, keeping the
            // main thread free.
            withContext(Dispatchers.IO) {
                runCatching {
                    var tovUri: Uri? = null
                    AppContext.get().contentResolver.openInputStream(uri)?.use { inputStream ->
                        val data: ByteArray = inputStream.readBytes()
                        val ngalleryDir = File(AppContext.get().filesDir.toString() + "/ngallery/")
                        if (!ngalleryDir.exists()) {
                            ngalleryDir.mkdirs()
                        }
                        // Stored under a fresh name with a .webp extension in the same ngallery
                        // folder that copyToStableFile uses.
                        val newFile = File(ngalleryDir, FileNames.newName() + ".webp")
                        newFile.writeBytes(data)
                        tovUri = Uri.fromFile(newFile)
                    }
                    tovUri
                }.getOrNull()
            }?.let { tovUri ->
                activity?.let {
                    val process = ToolsMakerProcess.CREATOR.create()
                    process.source = "NGallery"
                    process.apply { this.portal = "NGallery" }.openMaterial(
                        it,
                        null,
                        tovUri.toString(),
                        null,
                        "ngallery",
                        "NGallery"
                    )
                }
            }
        }

    }
}
