/*
 * Shows the device's gallery images in a three-column staggered grid once gallery permission is
 * granted. Without permission, the grid is hidden and one of two things shows instead: a template
 * list or a remotely configured empty state. Tapping an image either goes to an optional host
 * handler, starts a crop, or opens the maker directly. The crop or camera result comes back
 * through onActivityResult and is passed to makerProcess. Several values are shared across these
 * steps: cameraUri and lastPath, and CropSourceTracker.lastRequestCode, which getClassification
 * and sourceName read to label where the image came from.
 */
package app.gallery

import peltarex.PeltaRexHelper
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
import android.os.Parcelable
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.analytics.EventParams
import analytics.EventTracker
import base.BaseFragment
import app.config2.ConfigLoader
import app.config2.RemoteConfigKey
import core.AppContext
import events.EventBus
import events.StickerEvent
import logging.Logger
import app.login.ActivityProvider
import app.media.UriPermissionChecker
import permission.PermissionChecker
import permission.PermissionResult
import permission.PermissionType
import crop.CropSourceTracker
import app.brand.PermissionChecker as PermissionHelper
import app.feed2.MakerTemplateFragment
import app.ui.binding2.GalleryEditorBinding
import com.google.gson.Gson
import com.yalantis.ucrop.UCrop
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.gallery.GalleryEditorEmptyConfig
import com.bratelio.sticker.moudle.maker.gallery.MediaFile
import com.bratelio.sticker.utils.CropHelper
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.StringUtils
import com.bratelio.sticker.utils.FileNames
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The host sets callbacks, sourcePortal and sourceType through plain setters. They live only in
 * fields, not in the fragment arguments.
 */
class GalleryEditorFragment : BaseFragment() {
    private var binding: GalleryEditorBinding? = null
    /**
     * Lazy, so it reads the "portal" argument on first use and falls back to an empty string. It
     * feeds permission event names, getClassification and sourceName.
     */
    private val portalName by lazy { readPortalArgument() }
    /**
     * Lazy, so one adapter instance outlives view recreation. The grid, the MediaStore observer
     * and the paging flow all share it.
     */
    private val adapter by lazy { createAdapter() }

    /**
     * The remote flag is read once per fragment instance, so later config changes do not switch
     * the mode.
     */
    private val templateEnabled by lazy { isNgalleryTemplateEnabled() }

    /**
     * Invoked after a successful crop result, and as a fallback when the fragment is no longer in
     * a window.
     */
    private var onFinishCallback: (() -> Unit)? = null

    /**
     * Invoked after every RESULT_OK camera result, whether or not a crop was started.
     */
    private var onDoneCallback: (() -> Unit)? = null
    /**
     * When non-null, item taps send a click event, and the value is passed to the cache crop.
     */
    private var sourcePortal: String? = null
    fun getSourcePortal(): String? = sourcePortal
    fun setSourcePortal(portal: String?) { this.sourcePortal = portal }
    /**
     * Maps to the "Cut_Open" portal: 0 gives "Stickers", 1 gives "Photos", anything else depends
     * on maker flag 1. observeTemplates reads it only at view creation, so it must be set before
     * onViewCreated.
     */
    private var sourceType: Int = 0
    fun getSourceType(): Int = sourceType
    fun setSourceType(type: Int) { this.sourceType = type }
    /**
     * Lets the host claim a picked or cropped URI. Returning true stops this fragment's own crop
     * or maker flow.
     */
    private var cropResultHandler: ((Uri, Boolean) -> Boolean)? = null

    fun setCropResultHandler(handler: ((Uri, Boolean) -> Boolean)?) {
        cropResultHandler = handler
    }



    /**
     * Returns false when no handler is set, so the default flow continues. Both calls here pass
     * false for fromTakePhoto.
     */
    private fun handleCropResult(uri: Uri, fromTakePhoto: Boolean): Boolean {
        return cropResultHandler?.invoke(uri, fromTakePhoto) ?: false
    }

    private var onDismissCallback: (() -> Unit)? = null
    fun setOnDoneCallback(callback: (() -> Unit)?) {
        this.onDoneCallback = callback
    }

    /**
     * 从裁剪页返回时调用。
     */
    fun setOnFinishCallback(callback: (() -> Unit)?) {
        onFinishCallback = callback
    }

    /**
     * 设置dismiss回调
     */
    fun setOnDismissCallback(callback: (() -> Unit)?) {
        onDismissCallback = callback
    }

    /**
     * Exposes the stored dismiss callback so other code can invoke it.
     */
    fun getOnDismissCallback(): (() -> Unit)? = onDismissCallback

    // region Maker
    var makerProcess: ToolsMakerProcess = ToolsMakerProcess.CREATOR.createDefault()
    // endregion
    private var cameraFile: File? = null
    /**
     * The FileProvider content URI the camera writes into. It is set in launchCamera before the
     * camera starts and read when request 20001 returns.
     */
    private var cameraUri: Uri? = null
    /**
     * Set on item tap before the crop starts. Only its emptiness is checked later, to decide
     * whether "meme_tag" from the arguments is copied into the maker extras.
     */
    private var lastPath: String? = null
    /**
     * Target size passed to the crop started for camera photos; cropHeight below is the matching
     * value.
     */
    private var cropWidth: Int = 512
    private var cropHeight: Int = 512

    // region Template
    private val viewModel: GalleryEditorViewModel by viewModels()
    /**
     * Makes sure the template fragment is committed only once per fragment instance, however often
     * the empty region is shown.
     */
    private var templateShown: Boolean = false
    // endregion

    init {
        // 记录实例创建
        Logger.d("TAG", "GalleryEditorFragment has been created code = " + hashCode())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container. onDestroyView clears it, and every method
        // that touches views returns early when it is null.
        binding = GalleryEditorBinding.inflate(inflater, container, false)
        return binding?.root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy while the lazy adapter stays with the
        // fragment.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Installs the shared adapter in the grid first, so the paging data collected by
        // observeTemplates and the MediaStore refreshes reach a displayed list.
        setupRecyclerView()
        observeTemplates()
        // Any change to external images triggers a refresh, but only while the fragment is
        // attached.
        val uris = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        observeMediaStore(
            uris
        ) {
            if (isAdded) getAdapter().refresh()
        }
        // The event tag includes the portal: with portal "Home" it is "NGallery_Home_Resume". The
        // last argument is true here and false in onAllowClick, and the result goes to
        // handlePermissionResult.
        PermissionChecker.request(
            this,
            parentFragmentManager,
            PermissionType.GALLERY,
            "NGallery_" + portalName + "_Resume",
            true
        ) { h: PermissionResult -> handlePermissionResult(h) }
        // Shows the current permission state immediately rather than waiting for the request
        // result.
        refreshPermissionState()
    }


    /**
     * Renamed on the JVM so it does not clash with the getter generated for the lazy adapter
     * property.
     */
    @JvmName("adapterOf")
    private fun getAdapter(): MediaFileAdapter {
        return adapter
    }

    private fun setupRecyclerView() {
        val binding = binding ?: return
        // Setting even a null listener marks the root clickable, so taps on empty space are
        // consumed by it.
        binding.contentRoot.setOnClickListener(null)
        binding.recycler.layoutManager =
            StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        binding.recycler.adapter = adapter
        // Turns off item animations, so refresh and submitData update cells without animating.
        binding.recycler.itemAnimator = null
        adapter.setOnItemClickListener { mediaFile -> onTapItem(mediaFile) }
        binding.allowButton.setOnClickListener(View.OnClickListener { v: View ->
            onAllowClick(
                v
            )
        })
        refreshPermissionState()
    }

    /**
     * Resolves a tapped image: the host handler first, then a crop when the URI is readable or the
     * simple-maker flag is on, otherwise the maker opened directly without a crop.
     */
    private fun onTapItem(mediaFile: MediaFile) {
        if (sourcePortal != null) {
            EventTracker.send(
                "NGallery_Dlg_Item_Click",
                EventParams.ofPortal("Gallery")
            )
        }
        Logger.d("NGallery", "onTapItem uri = " + mediaFile.uri)
        val uri = mediaFile.uri
        // Runs in the view's lifecycle scope, so it is cancelled if the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            if (handleCropResult(uri, false)) return@launch

            // When the app lacks permission on this URI but the simple-maker flag is on, the crop
            // is still built, with the second argument set to true.
            val hasPermission = UriPermissionChecker.hasSystemPermission(
                uri,
                requireContext()
            )
            if (hasPermission || RemoteConfigKey.NGALLERY_SIMPLE_MAKER_ENABLE.isEnabled()) {
                // Example: sourceType 2 with maker flag 1 set gives "MakePack", and without that
                // flag gives "NGallery".
                val portal = if (getSourceType() == 0) {
                    "Stickers"
                } else if (getSourceType() == 1) {
                    "Photos"
                } else {
                    if (makerProcess.hasFlag(1)) {
                        "MakePack"
                    } else {
                        "NGallery"
                    }
                }
                EventTracker.sendMap(
                    "NGallery_Cut_Open",
                    mapOf("portal" to portal)
                )
                // Can return null. The safe call below then starts nothing, although lastPath is
                // still updated.
                val cropHelper = CropHelper.buildCacheCrop(
                    mediaFile.uri,
                    !hasPermission,
                    sourcePortal,
                    getClassification(),
                    PeltaRexHelper.getProcessKind(makerProcess)
                )

                // Recorded before the crop starts so that the meme_tag check in onActivityResult
                // sees a non-empty path.
                lastPath = mediaFile.path

                // Started with this fragment so the crop result is delivered to this fragment's
                // onActivityResult.
                cropHelper?.start(requireContext(), this@GalleryEditorFragment)
            } else {
                // 没权限时，不裁剪、直接去编辑
                makerProcess.openUri(
                    requireContext(),
                    uri,
                    "ngallery",
                    "NGallery"
                )

                // Closes the surrounding dialog only when the parent is a GalleryContentFragment.
                // Otherwise the gallery stays open.
                val c =
                    parentFragment as? GalleryContentFragment
                c?.dismissAllowingStateLoss()
            }
        }
    }

    private fun onAllowClick(v: View) {
        EventTracker.send(
            "Gallery_Permission_Allow_Click",
            EventParams.ofPortal(portalName)
        )
        // Same request as in onViewCreated, but with the "_Allow" tag suffix and false as the last
        // argument.
        PermissionChecker.request(
            this,
            parentFragmentManager,
            PermissionType.GALLERY,
            "NGallery_" + portalName + "_Allow",
            false
        ) { result -> onPermissionResult(result) }
    }


    private fun onPermissionResult(result: PermissionResult) {
        handlePermissionResult(result)
    }

    private fun createAdapter(): MediaFileAdapter {
        return MediaFileAdapter(this)
    }

    /**
     * Shows the grid when gallery permission is granted, otherwise the template or empty-state
     * region. INVISIBLE keeps the grid's layout space.
     */
    private fun refreshPermissionState() {
        val binding = binding ?: return
        val hasPermission =
            PermissionChecker.check(requireContext(), PermissionType.GALLERY).isGranted
        if (hasPermission) {
            setEditorVisible(false)
            binding.recycler.visibility = View.VISIBLE
        } else {
            setEditorVisible(true)
            binding.recycler.visibility = View.INVISIBLE
        }
    }

    /**
     * 处理权限结果
     */
    private fun handlePermissionResult(h: PermissionResult) {
        // This is the fragment's scope, not the view's, so the view and isAdded checks guard the
        // reload. refreshPermissionState returns early on its own when the binding is gone.
        lifecycleScope.launch {
            if (view != null && isAdded && h.isGranted) {
                reloadAdapter()
            }
            refreshPermissionState()
        }
    }

    fun reloadAdapter() {
        getAdapter().refresh()
    }

    /**
     * 显示/隐藏模板区域或空态区域
     */
    private fun setEditorVisible(visible: Boolean) {
        // Only one container is used, chosen by templateEnabled. Hiding touches only that same
        // container.
        if (visible) {
            if (templateEnabled) {
                binding?.templateContainer?.visibility = View.VISIBLE
                // The template fragment replaces whatever is in templateContainer through the
                // child fragment manager. Its item clicks only send a tracking event.
                if (!templateShown) {
                    templateShown = true
                    val transaction = childFragmentManager.beginTransaction()
                    EventTracker.track("NGallery_Dlg_Template_List_Show")
                    val fragment = MakerTemplateFragment.newInstance()
                    fragment.setClickListener {
                        EventTracker.track("NGallery_Dlg_Template_Item_Click")
                    }
                    transaction.replace(
                        R.id.templateContainer,
                        fragment
                    )
                    transaction.commit()
                }
            } else {
                binding?.ngalleryContainer?.visibility = View.VISIBLE
                // With no config, the empty state keeps its layout defaults.
                val config: GalleryEditorEmptyConfig? =
                    ConfigLoader.getInstance().getGalleryEditorEmptyConfig()
                if (config != null && binding != null) {
                    val galleryEditorEmptyBinding = binding
                    // A null or non-positive ratio leaves the frame unchanged. For example, 0.75
                    // sets ratio 0.75.
                    if ((config.imageRatio ?: 0.00f) > 0) {
                        galleryEditorEmptyBinding!!.ratioFrame.setRatio(
                            config.imageRatio!!.toFloat()
                        )
                    }
                    // Each field overrides the layout only when non-empty, so a partly filled
                    // config keeps the default image, title, subtitle or action text.
                    if (!config.image.isNullOrEmpty()) {
                        ImageLoader.load(
                            galleryEditorEmptyBinding!!.image,
                            config.image!!,
                            R.drawable.icon_default_thumb
                        )
                    }
                    if (!config.title.isNullOrEmpty()) galleryEditorEmptyBinding!!.title.text =
                        config.title
                    if (!config.subtitle.isNullOrEmpty()) galleryEditorEmptyBinding!!.subtitle.text =
                        config.subtitle
                    if (!config.action.isNullOrEmpty()) galleryEditorEmptyBinding!!.action.text =
                        config.action
                }
            }
        } else {
            if (templateEnabled) {
                binding?.templateContainer?.visibility = View.INVISIBLE
            } else {
                binding?.ngalleryContainer?.visibility = View.INVISIBLE
            }
        }
    }


    /**
     * Copies the animated crop output into private storage, then opens the maker from the top
     * activity. It returns without doing anything when the copy fails or there is no top activity.
     */
    private fun startCrop(uri: Uri) {
        MainScope().launch {
            val newUri = withContext(Dispatchers.IO) { saveUriToFile(uri) } ?: return@launch
            val act = ActivityProvider.getTopActivity() ?: return@launch
            val portal = getClassification()
            // Classification and source name are read before lastRequestCode is reset, so a crop
            // that began from the camera is still labelled "camera".
            val sourcePortal = sourceName

            // Reset so that later results are not taken as camera results.
            CropSourceTracker.lastRequestCode = -1

            val process = makerProcess
            if (!TextUtils.isEmpty(lastPath))
                process.extras.putString("meme_tag", arguments?.getString("meme_tag"))
            // This path opens the maker without a Material.
            process.openMaterial(
                act, this@GalleryEditorFragment, newUri.toString(), null,
                portal, sourcePortal
            )
        }
    }

    /**
     * 将URI文件复制到应用私有目录（IO操作，必须在子线程调用）
     */
    private suspend fun saveUriToFile(uri: Uri): Uri? {
        // Any exception becomes null. A null input stream returns null directly from the function.
        return runCatching {
            val input = AppContext.get().contentResolver.openInputStream(uri) ?: return null
            // Files go under filesDir/ngallery, which is created when missing. copyToStableFile
            // writes to the same folder.
            val ngalleryDir = File(AppContext.get().filesDir.toString() + "/ngallery/")
            if (!ngalleryDir.exists()) {
                ngalleryDir.mkdirs()
            }
            // Always named with a .webp extension, whatever the source format.
            val file = File(ngalleryDir, FileNames.newName() + ".webp")
            // Reads the whole stream into memory before writing. use closes the stream even on
            // failure.
            input.use { fis ->
                file.writeBytes(fis.readBytes())
            }
            Uri.fromFile(file)
        }.getOrNull()
    }

    override fun onResume() {
        super.onResume()
        // When the flag is set, exactly one resume is skipped and the flag is cleared.
        if (skipNextResume) {
            skipNextResume = false
            return
        }
        val hasPermission =
            PermissionChecker.check(requireContext(), PermissionType.GALLERY).isGranted
        if (hasPermission) {
            // 防止数据不刷新
            if (getAdapter().itemCount <= 0) {
                getAdapter().refresh()
            }
        }
    }

    @Suppress("deprecation")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d("TAG", "NGallery onActivityResult")
        // For request 69, result code 1000 only dismisses the parent GalleryContentFragment. No
        // callbacks run.
        if (resultCode == 1000 && requestCode == 69) {
            val c =
                parentFragment as? GalleryContentFragment
            c?.dismissAllowingStateLoss()
        } else if (resultCode == Activity.RESULT_OK && requestCode == 69) {
            // When the crop screen sends no portal, the completion event is reported with "Other".
            val portal = data?.getStringExtra("com.yalantis.ucrop.Portal") ?: "Other"
            EventTracker.sendMap("NGallery_Cut_Complate", mapOf("portal" to portal))
            // API 34 and later use the typed extra getter. Older versions use the untyped one and
            // cast the result.
            val outputUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                data?.getParcelableExtra("com.yalantis.ucrop.OutputUri", Uri::class.java)
            } else {
                @Suppress("DEPRECATION")
                data?.getParcelableExtra<Parcelable>("com.yalantis.ucrop.OutputUri") as? Uri
            }
            if (outputUri != null) {
                // A host handler that claims the URI ends processing here, before
                // onFinishCallback.
                if (handleCropResult(outputUri, false)) return
            }
            // Animated crops go through startCrop's copy. Other results go through
            // UCrop.getOutput, with an optional text-style Material.
            val isAnimCrop = data?.getBooleanExtra("com.yalantis.ucrop.animProcess", false) ?: false
            if (outputUri != null && isAnimCrop) {
                // When the fragment is detached or its activity is finishing, only the fallback
                // finish callback runs. The in-window branch continues to the shared finish
                // callback below.
                val inWindow = view != null && isAdded && activity != null && !requireActivity().isFinishing
                if (inWindow) {
                    startCrop(outputUri)
                } else {
                    // 兜底关闭
                    onFinishCallback?.invoke()
                    return
                }
            } else {
                data?.let {
                    val resultUri = UCrop.getOutput(it)
                    if (resultUri != null) {
                        activity?.let { act ->
                            val stableUri = copyToStableFile(act, resultUri) ?: resultUri
                            // 走Maker
                            val classification =
                                getClassification()
                            val portal =
                                sourceName
                            // Reset after classification and portal are computed, for the same
                            // reason as in startCrop.
                            CropSourceTracker.lastRequestCode = -1

                            val json = data.getStringExtra("com.yalantis.ucrop.TextStyleUri")
                            // Material is null when the crop result carries no text-style JSON.
                            val material: Material? =
                                if (json != null) Gson().fromJson(json, Material::class.java) else null
                            val process = makerProcess
                            if (!TextUtils.isEmpty(this.lastPath))
                                process.extras.putString("meme_tag", arguments?.getString("meme_tag"))
                            process.openMaterial(
                                act, this@GalleryEditorFragment, stableUri.toString(), material,
                                classification, portal
                            )
                        }
                    }
                }
            }
            // Runs for every RESULT_OK crop, unless a host handler claimed the URI or the fragment
            // was no longer in a window.
            onFinishCallback?.invoke()
        } else if (resultCode == Activity.RESULT_OK && requestCode == 20001) {
            val resultUri = cameraUri
            if (resultUri != null) {
                // With the simple-maker flag on, the camera photo goes straight to the maker
                // without cropping.
                if (RemoteConfigKey.NGALLERY_SIMPLE_MAKER_ENABLE.isEnabled()) {
                    makerProcess.openUri(requireContext(), resultUri, "camera", "Camera")
                } else {
                    val cropHelper = CropHelper.buildPicturesCrop(
                        resultUri,
                        cropWidth,
                        cropHeight,
                        true,
                        "NGallery",
                        "ngallery",
                        PeltaRexHelper.getProcessKind(makerProcess)
                    )
                    val context = context
                    if (context != null && cropHelper != null) {
                        cropHelper.start(context, this)
                    }
                    // Set after the crop starts, so when that crop returns getClassification
                    // yields "camera" and sourceName yields "Camera", unless the portal takes
                    // precedence.
                    CropSourceTracker.lastRequestCode = 20001
                }
            }
            onDoneCallback?.invoke()
        } else if (requestCode == 100101) {
            // Request 100101 reports (true, path) only for RESULT_OK with a non-empty
            // LOCAL_STICKER extra, and (false, null) in every other case.
            if (resultCode == Activity.RESULT_OK) {
                val localPath: String? = data?.getStringExtra("LOCAL_STICKER")
                if (!localPath.isNullOrEmpty()) {
                    stickerCallback?.invoke(true, localPath)
                } else {
                    stickerCallback?.invoke(false, null)
                }
            } else {
                stickerCallback?.invoke(false, null)
            }
        }
    }

    /**
     * Receives the outcome of request 100101.
     */
    private var stickerCallback: ((Boolean, String?) -> Unit)? = null
    private var skipNextResume: Boolean = false

    /**
     * 复制URI对应文件到应用私有目录，返回稳定的file:// URI
     */
    private fun copyToStableFile(context: Context, uri: Uri): Uri? {
        // Treats uri.path as a local file path, so a URI without a path makes this return null and
        // the caller keeps the original URI. Any copy failure also returns null.
        return runCatching {
            val originFile = File(uri.path!!)
            val fileName = originFile.name
            val stableFile =
                File(context.filesDir, "ngallery/" + fileName)
            originFile.copyTo(stableFile, true)
            val stablePath = Uri.fromFile(stableFile)
            Logger.d(
                "TAG",
                "stableFilePath = " + stablePath + " exist = " + stableFile.exists()
            )
            stablePath
        }.getOrNull()
    }

    companion object {
    }

    /**
     * 读取 portal 参数
     */
    private fun readPortalArgument(): String {
        return arguments?.getString("portal") ?: ""
    }

    /**
     * 是否开启 ngallery 模板
     */
    private fun isNgalleryTemplateEnabled(): Boolean {
        return RemoteConfigKey.NGALLERY_TEMPLATE_ENABLED.isEnabled()
    }

    /**
     * 是否有相机
     */
    private fun hasCamera(): Boolean {
        // Returns false when detached or when the camera service lists no camera IDs.
        val cameraManager = activity?.let {
            it.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        }
        val cameraIdList = cameraManager?.cameraIdList
        return cameraIdList != null && cameraIdList.isNotEmpty()
    }

    /**
     * 获取分类
     */
    private fun getClassification(): String {
        // Priority order: a portal equal to "Activity" gives "activity", then a pending camera
        // request code gives "camera", otherwise "ngallery".
        val classification: Any = if (StringUtils.isEqual(portalName, "Activity")) {
            "activity"
        } else if (CropSourceTracker.lastRequestCode == 20001) {
            "camera"
        } else {
            "ngallery"
        }
        Logger.d("TAG", "generateClassification = $classification")
        return classification.toString()
    }

    /**
     * Priority order: portal "Activity", then maker flag 1 ("MakePack"), then portal "AdsFB",
     * "AdsGG" or a "push_"/"link_" prefix passed through unchanged, then "Camera" or "NGallery".
     * Example: portal "link_x" without the flag gives "link_x".
     */
    private val sourceName: String
        /**
         * 和portal区分
         */
        get() = if (StringUtils.isEqual("Activity", portalName)) "Activity" else if (
            makerProcess.hasFlag(1)
        ) "MakePack"
        else {
            if (TextUtils.equals(portalName, "AdsFB") || TextUtils.equals(portalName, "AdsGG"))
                portalName
            else if (
                !TextUtils.isEmpty(portalName)
                && (portalName.startsWith("push_") || portalName
                    .startsWith("link_"))
            ) portalName
            else {
                if (CropSourceTracker.lastRequestCode == 20001) "Camera"
                else "NGallery"
            }
        }

    /**
     * 获取相机图片
     *
     * @return {@link File}
     * @throws IOException
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // createTempFile adds random characters after the prefix, so two captures in the same
        // second still get distinct files.
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // When this is null, createTempFile falls back to the default temporary directory.
        val storageDir: File? = context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            "JPEG_" + timeStamp + "_", ".jpg", storageDir
        )
    }

    /**
     * 拍照
     */
    fun requestCameraPermission() {
        val c = context ?: return
        // Asks the system for camera permission only when the helper reports CAMERA as requested
        // before and it is not granted now. In every other case it goes straight to launchCamera.
        if (PermissionHelper.hasRequestedPermission(android.Manifest.permission.CAMERA) &&
            ContextCompat.checkSelfPermission(
                c,
                android.Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Request code 20001 is also used for the camera activity. The two are told apart
            // because they return through different callbacks.
            requestPermissions(arrayOf(android.Manifest.permission.CAMERA), 20001)
        } else {
            launchCamera()
        }
    }

    /**
     * 启动相机
     */
    fun launchCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val context = context ?: return
        // Proceeds when some activity can handle the capture intent or the device reports at least
        // one camera.
        if (takePictureIntent.resolveActivity(context.packageManager) != null || hasCamera()) {
            // Create the File where the photo should go
            var photoFile: File? = null
            try {
                Logger.d("GalleryEditorList", "createImageFile")
                photoFile = createImageFile()
            } catch (ex: IOException) {
                Logger.d("GalleryEditorList", ex.toString())
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            cameraFile = photoFile
            // FileProvider.getUriForFile needs this authority to match a provider declared for the
            // app.
            val applicationId: String = AppContext.get().packageName + ".fileProvider"
            Logger.d("GalleryEditorList", applicationId)
            photoFile?.let { f ->
                val photoURI = FileProvider.getUriForFile(
                    context,
                    applicationId,
                    f
                )
                // Stored before launching so the result handler for request 20001 can find the
                // photo.
                this.cameraUri = photoURI
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                try {
                    startActivityForResult(takePictureIntent, 20001)
                    // The event is posted only after the camera activity starts without throwing.
                    EventBus.get().post(StickerEvent(900, "gallery_choose"))
                } catch (e: ActivityNotFoundException) {
                    Logger.d("GalleryEditorList", e.toString())
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Logger.d(
            "GalleryEditorList",
            "onRequestPermissionsResult requestCode = " + requestCode + " permissions = " + permissions + " grantResults = " + grantResults
        )
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A grant launches the camera. A denial is only logged.
        if (requestCode == 20001) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera()
            } else {
                Logger.d("GalleryEditorList", "user not allow use camera")
            }
        }
    }

    /**
     * 订阅数据并提交给适配器
     */
    private fun observeTemplates() {
        // Passed once at view creation, so a later setSourceType reaches the view model only when
        // the view is recreated.
        viewModel.setSourceType(sourceType)
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops an unfinished submit when newer paging data arrives. Collection
            // stops with the view's lifecycle.
            viewModel.getTemplates()
                .collectLatest { pagingData ->
                    getAdapter().submitData(pagingData)
                }
        }
    }


}
