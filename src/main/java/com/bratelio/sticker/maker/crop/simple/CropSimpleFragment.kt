/*
 * Shows the repository's source image in a free-hand crop container and turns either the user's
 * crop or an AI-segmented mask into a webp file opened in CropResultDialog. Images arrive through
 * StickerExporter.openEditor, and a picked Uri is either loaded at once or parked in the shared
 * pendingUri until onResume. A native ad is loaded in onStart and released in onStop through one
 * lazily built loader, and CropAdListener retries failed renders after 2000 ms. Every export
 * writes its file on Dispatchers.IO while loadingLayout is shown, and isDestroyed is passed to
 * BitmapCropper so a crop running in the background can see that the view is gone.
 */
package com.bratelio.sticker.maker.crop.simple

import ads.AdListener
import ads.AdManager
import analytics.EventTracker
import core.AppContext
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import base.BaseFragment
import com.calrolin.uikit.widget.loading.LoadingWithTitleFragment
import com.calrolin.uikit.widget.loading.LoadingWithTitleStyle
import com.bratelio.sticker.maker.crop.simple.databinding.CropSimpleFragmentCropBinding
import com.bratelio.sticker.utils.BitmapUtils
import com.bratelio.sticker.utils.DialogUtils
import com.bratelio.sticker.utils.FileUtils
import com.bratelio.sticker.utils.ToastUtils
import com.bratelio.sticker.utils.ViewUtils
import cropping.BitmapCropper
import share.api.StickerExporter
import views.dp
import views.isFastClick
import ui.ViewUtils.setWindowInsetsListener
import extensions.viewBinding
import flows.collectWhenStarted
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import crop.result.CropResultDialog
import app.di.ServiceLocator
import tools.ToolMode
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Free-hand cropping UI.
 */
class CropSimpleFragment : BaseFragment() {
    /**
     * Bound from the inflated view by the generated bind function, so it can only be used after
     * onCreateView has returned a view and before that view is destroyed.
     */
    private val binding by viewBinding(CropSimpleFragmentCropBinding::bind)

    /**
     * Tracks whether the fragment view has been destroyed so background tasks can safely abort.
     */
    private val isDestroyed = AtomicBoolean(false)
    /**
     * Resolved from ServiceLocator on first use, which is normally loadAd in onStart.
     */
    private val adManager: AdManager by lazy {
        ServiceLocator.get(AdManager::class.java)
    }
    /**
     * Read once and then reused for loading, showing and retrying the ad.
     */
    private val placementId: String by lazy { adManager.defaultPlacementId() }
    /**
     * One loader, built on first use with CropAdListener. loadAd and releaseAd both register this
     * same object.
     */
    private val adLoader: Any by lazy {
        adManager.newLoader(
            CropAdListener()
        )
    }

    /**
     * Holds the last ad passed to showAd. It is written here and not read anywhere in this class.
     */
    private var loadedAd: Any? = null

    /**
     * activityViewModels shares one CropViewModel with the host activity, so the repository and
     * tracker outlive this fragment's view.
     */
    private val viewModel: CropViewModel by activityViewModels()

    /**
     * If portal equals neither the exporter's displayName nor its localPath, the exporter's
     * displayName is returned (asserted non-null). Otherwise portal is returned unchanged. For
     * example, a portal equal to localPath is passed through as it is.
     */
    private fun getFallbackPlacement(): String {
        val portal = viewModel.repository.portal
        if (portal != ServiceLocator.get(StickerExporter::class.java).displayName
            && portal != ServiceLocator.get(StickerExporter::class.java).localPath
        ) {
            return ServiceLocator.get(StickerExporter::class.java).displayName!!
        }
        return viewModel.repository.portal
    }

    /**
     * Draws the current repository state once, then resets the crop container on each event that
     * viewModel.events emits while the fragment is at least started.
     */
    private fun observeViewModel() {
        showRepositoryBitmaps()
        viewModel.events.collectWhenStarted(this) {
            binding.freeHandContainer.reset()
        }
    }

    /**
     * A source bitmap goes into the container and hides the add button; with no source bitmap the
     * add button shows. A mask bitmap that is already stored goes straight through processBitmap,
     * which opens the result dialog.
     */
    private fun showRepositoryBitmaps() {
        viewModel.repository.sourceBitmap?.let { bitmap ->
            binding.addImageView.isVisible = false
            binding.freeHandContainer.setBitmap(bitmap)
        } ?: let {
            binding.addImageView.isVisible = true
        }
        viewModel.repository.maskBitmap?.let {
            processBitmap(it)
        }
    }

    private fun bindListeners() {
        // Finishes the whole host activity, not just this fragment.
        binding.confirmButton.setOnClickListener {
            requireActivity().finish()
        }
        binding.stateButton.setOnClickListener {
            if (!viewModel.repository.hasMediaUri()) {
                ToastUtils.showToast(AppContext.get(), R.string.crop_simple_no_image)
                return@setOnClickListener
            }
            EventTracker.send("SimpleMaker_Next_Click")
            exportAndOpenEditor()
        }
        // isFastClick drops rapid repeat taps so that the exporter's image picker, which
        // showRewardAd opens, is not launched twice.
        binding.addImageView.setOnClickListener {
            if (binding.addImageView.isFastClick()) {
                return@setOnClickListener
            }
           EventTracker.send("SimpleMaker_AddSticker_Click")
            showRewardAd()
        }
        // The next, AI-crop, lasso and rectangle buttons all use the same guard: without a media
        // uri, a toast is shown instead of the action.
        binding.actionLayout.setOnClickListener {
            if (!viewModel.repository.hasMediaUri()) {
                ToastUtils.showToast(AppContext.get(), R.string.crop_simple_no_image)
                return@setOnClickListener
            }
            EventTracker.send("SimpleMaker_AICrop_Click")
            // With the tracker enabled and isLimitReached() true, the unlock flow runs and the bitmap
            // loads only if its callback reports unlocked. Otherwise one use is consumed and the
            // counter is refreshed before loading.
            if (viewModel.tracker.isEnabled()) {
                if (viewModel.tracker.isLimitReached()) {
                    viewModel.tracker.show(
                        activity,
                        parentFragmentManager
                    ) { _, unlocked ->
                        if (unlocked) {
                            loadEditedBitmap()
                        }
                    }
                    return@setOnClickListener
                } else {
                    // The use is consumed before updateAiCropUi runs, so the "Free:" count on
                    // screen already includes this tap.
                    viewModel.tracker.tryConsume()
                    updateAiCropUi()
                    loadEditedBitmap()
                    return@setOnClickListener
                }
            } else {
                loadEditedBitmap()
                return@setOnClickListener

            }
        }
        binding.toolsRow.setOnClickListener {
            if (!viewModel.repository.hasMediaUri()) {
                ToastUtils.showToast(AppContext.get(), R.string.crop_simple_no_image)
                return@setOnClickListener
            }
            EventTracker.send("SimpleMaker_Lasso_Click")
            binding.freeHandContainer.setLassoMode()
        }
        binding.optionsRow.setOnClickListener {
            if (!viewModel.repository.hasMediaUri()) {
                ToastUtils.showToast(AppContext.get(), R.string.crop_simple_no_image)
                return@setOnClickListener
            }

            EventTracker.send("SimpleMaker_Rectangle_Click")
            binding.freeHandContainer.setRectangleMode()
        }
        // The container is reset before the result is processed, so the finished selection is
        // cleared while the result dialog opens.
        binding.freeHandContainer.setResultBitmapChangeListener { bmp ->
            binding.freeHandContainer.reset()
            processBitmap(bmp)
        }
        // Keeps the selected state of the two tool rows in step with the container's current mode.
        binding.freeHandContainer.setModeChangeListener { mode ->
            binding.toolsRow.setSelected(mode == ToolMode.LASSO)
            binding.optionsRow.setSelected(mode == ToolMode.ERASER)
        }
        // Forces the footer, and the crop container with it, into a square the size of the
        // footer's smaller side. For example, a 300×420 footer becomes 300×300 with weight 0.
        // After that, width equals height, so the check stops the next layout pass from repeating
        // the work.
        binding.buttonRowLayout.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            val containerWidth = binding.footerLayout.width
            val containerHeight = binding.footerLayout.height
            if (containerWidth != containerHeight) {
                val size = Math.min(containerWidth, containerHeight).toInt()
                val layoutParams = binding.footerLayout.layoutParams as? LinearLayout.LayoutParams
                layoutParams?.let { params ->
                    params.width = size
                    params.height = size
                    params.weight = 0f
                    binding.footerLayout.layoutParams = params
                    binding.footerLayout.requestLayout()
                    val cropParams =
                        binding.freeHandContainer.layoutParams as? ConstraintLayout.LayoutParams
                    cropParams?.let { crop ->
                        crop.width = size
                        crop.height = size
                        binding.freeHandContainer.layoutParams = crop
                        binding.freeHandContainer.requestLayout()
                    }
                }
            }
        }
        // The reward counter is only made visible when the tracker is enabled, and updateAiCropUi
        // returns early while the counter is hidden.
        if (viewModel.tracker.isEnabled()) {
            binding.aiCropRewardContainer.isVisible = true
            updateAiCropUi()
        }
    }

    /**
     * Exports the crop result and shows it in the result dialog.
     */
    private fun exportAndOpenEditor() {
        // transformedBitmap is read on the main thread, before the switch to IO.
        lifecycleScope.launch(Dispatchers.Main) {
            binding.loadingLayout.isVisible = true
            val bitmap = binding.freeHandContainer.transformedBitmap
            val uri = withContext(Dispatchers.IO) {
                val dir = FileUtils.rootDir + File.separator + "free_crop"
                FileUtils.ensureDir(dir)
                // A timestamp name gives every export its own file, and deleteOnExit asks the JVM
                // to remove the file when it exits.
                val file =
                    File("$dir${File.separator}${System.currentTimeMillis()}.webp").apply { deleteOnExit() }
                val saved =
                    BitmapUtils.saveBitmap(bitmap?.let { BitmapUtils.scaleBitmap(it) }, file.absolutePath)
                if (saved) Uri.fromFile(file) else null
            }
            binding.loadingLayout.isVisible = false
            if (uri != null) {
                DialogUtils.showDialogFragment(
                    CropResultDialog.newInstance(
                        uri,
                        1,
                        viewModel.repository.classification,
                        getFallbackPlacement(),
                        viewModel.repository.process
                    ),
                    CropResultDialog::class.java,
                    childFragmentManager,
                    false
                )
            } else {
                ToastUtils.showToast(AppContext.get(), "Oops,something wrong")
            }
        }
    }

    /**
     * Wraps the placement, registers the shared loader, attaches it to the wrapper and requests a
     * load with no delay. It is called in onStart and paired with releaseAd in onStop.
     */
    private fun loadAd() {
        val adInfo = adManager.createWrapper(placementId)
        adManager.register(adLoader)
        adManager.attach(adInfo, adLoader)
        adManager.load(adInfo, 0L, placementId)
    }

    private inner class CropAdListener : AdListener() {
        /**
         * Ignored once the activity is destroyed. Otherwise the show step is posted to
         * lifecycleScope, so it is cancelled with the fragment's lifecycle.
         */
        override fun onAdAvailable(adInfo: Any, adWrapper: Any, showImpression: Boolean) {
            if (ViewUtils.isContextDestroyed(activity)) {
                return
            }
            lifecycleScope.launch {
                showAd(adWrapper)
            }
        }

        /**
         * A successful render ends the cycle. A failed one requests the same adInfo again after
         * 2000 ms, so it retries for as long as rendering keeps failing.
         */
        override fun onAdRendered(adInfo: Any, success: Boolean, e: Any) {
            if (success) return
            adManager.load(adInfo, 2000L, placementId)
        }
    }

    /**
     * Hides the overlay, shows the preview frame and inflates the native ad layout with no parent,
     * leaving adManager.show to place it into previewFrame.
     */
    private fun showAd(ad: Any) {
        loadedAd = ad
        binding.overlayFrame.isVisible = false
        binding.previewFrame.isVisible = true
        val rootLayout = View.inflate(activity, R.layout.crop_simple_native_ad, null)
        adManager.show(activity, binding.previewFrame, rootLayout, ad, placementId)
    }

    /**
     * When the callback reports pending, the uri is parked in pendingUri for onResume to handle.
     * Otherwise the uri is asserted non-null and loaded at once.
     */
    private fun showRewardAd() {
        val repository = viewModel.repository
        ServiceLocator.get(StickerExporter::class.java).openEditor(
            repository.process,
            childFragmentManager,
            viewLifecycleOwner,
            "SimpleMaker"
        ) { uri, pending ->
            if (pending) {
                pendingUri = uri
            } else {
                processPickedUri(uri!!)
                pendingUri = null
            }
        }
    }

    /**
     * Builds a fresh wrapper for the same placement and registers the shared loader again before
     * releasing, so release sees the same loader that loadAd used.
     */
    private fun releaseAd(){
        val ad = adManager.createWrapper(placementId)
        adManager.register(adLoader)
        adManager.release(ad)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Cleared here because the same fragment instance can get a new view after onDestroyView
        // has set the flag.
        isDestroyed.set(false)
        return inflater.inflate(R.layout.crop_simple_fragment_crop, container, false)
    }

    override fun onDestroyView() {
        // Set before super so that a crop still running on IO sees that the view is being torn
        // down.
        isDestroyed.set(true)
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        loadAd()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // When no uri is parked this returns early and adArea is not refreshed. processPickedUri
        // clears pendingUri on completion, so the same uri is not loaded again on the next resume.
        val uri = pendingUri ?: return
        processPickedUri(uri)
        binding.adArea.isGone = adHidden
    }

    override fun onStop() {
        super.onStop()
        releaseAd()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // adHidden lives in the companion object, so its value is shared by every instance of this
        // fragment.
        binding.adArea.isGone = adHidden
        // 设置 WindowInsetsListener，让布局自动避开状态栏和导航栏
        val root = binding.root
        // Pads the root by the status bar height at the top and the navigation bar height at the
        // bottom, so the content stays clear of both.
        setWindowInsetsListener(root) { _, insets ->
            val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            val navBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom

            // 给顶部和底部添加 padding
            binding.root.updatePadding(
                top = statusBarHeight,
                bottom = navBarHeight
            )
        }

        bindListeners()
        observeViewModel()
        // A one-shot flag: the picker opens on the first view creation, and the flag is then
        // cleared so a recreated view does not open it again.
        if (viewModel.repository.openGalleryWhenCreate) {
            showRewardAd()
            viewModel.repository.openGalleryWhenCreate = false
        }
        // Warms the ad manager and preloads the tracker before the user reaches the ad area or the
        // AI-crop button.
        ServiceLocator.get(AdManager::class.java).warmUp()
        viewModel.tracker.preload()
    }

    /**
     * When the limit is reached, only the badge shows. Otherwise the title shows limit minus used;
     * for example, a limit of 3 with 1 used gives "Free:2".
     */
    private fun updateAiCropUi() {
        if (!binding.aiCropRewardContainer.isVisible) {
            return
        }
        if (viewModel.tracker.isLimitReached()) {
            binding.badgeImage.isVisible = true;
            binding.titleText.isVisible = false;
            return
        } else {
            binding.badgeImage.isVisible = false;
            binding.titleText.isVisible = true
        }
        val remain = (viewModel.tracker.getLimit() - viewModel.tracker.getUsedCount())
        binding.titleText.text = "Free:$remain"
    }

    /**
     * A stored mask is reused without running segmentation. Otherwise segmentSubjects runs on IO,
     * only its first emission is taken, and a null result shows a toast instead of the dialog.
     */
    private fun loadEditedBitmap() {
        lifecycleScope.launch {
            val bitmap = viewModel.repository.maskBitmap
            if (bitmap != null) {
                processBitmap(bitmap)
                return@launch
            }
            binding.loadingLayout.isVisible = true
            val result = withContext(Dispatchers.IO) {
                viewModel.repository.segmentSubjects().firstOrNull()
            }
            binding.loadingLayout.isVisible = false
            if (result == null) {
                ToastUtils.showToast(AppContext.get(), "Oops,something wrong")
                return@launch
            }
            result?.let(::processBitmap)
        }
    }

    /**
     * The loading dialog is shown before the coroutine starts. It is dismissed either in catch or
     * on the first collected value.
     */
    private fun processPickedUri(uri: Uri) {
        // 显示 Loading 状态框
        LoadingWithTitleFragment.newInstance(LoadingWithTitleStyle.STYLE_WHILE)
            .showLoading(childFragmentManager)
        lifecycleScope.launch {
            // flowOn moves the loading upstream onto IO while collect stays on the main thread.
            // onCompletion clears pendingUri after both success and failure.
            viewModel.loadBitmap(uri).flowOn(Dispatchers.IO)
                .catch {
                    it.printStackTrace()
                    LoadingWithTitleFragment.dismissLoading(childFragmentManager)
                    ToastUtils.showToast(AppContext.get(), "Oops,something wrong")
                }.onCompletion {
                    pendingUri = null
                }
                .collect { ok ->
                    LoadingWithTitleFragment.dismissLoading(childFragmentManager)
                    // Re-reads sourceBitmap and maskBitmap now that the repository holds the
                    // loaded image.
                    showRepositoryBitmaps()
                }
        }
    }

    /**
     * The file name is fixed, so each call overwrites free_hand_crop.webp, unlike the timestamped
     * files of exportAndOpenEditor. The crop receives isDestroyed, so it can see that the view has
     * been destroyed.
     */
    private fun processBitmap(bitmap: Bitmap) {
        lifecycleScope.launch(Dispatchers.Main) {
            binding.loadingLayout.isVisible = true
            val uri = withContext(Dispatchers.IO) {
                val cropped = BitmapCropper.crop(
                    isDestroyed,
                    bitmap,
                    -1,
                    dp(5f)
                )
                val dir = FileUtils.rootDir + File.separator + "free_crop"
                FileUtils.ensureDir(dir)
                val file =
                    File("$dir${File.separator}free_hand_crop.webp").apply { deleteOnExit() }
                val saved = BitmapUtils.saveBitmap(BitmapUtils.scaleBitmap(cropped), file.absolutePath)
                if (saved) Uri.fromFile(file) else null
            }
            binding.loadingLayout.isVisible = false
            if (uri != null) {
                DialogUtils.showDialogFragment(
                    CropResultDialog.newInstance(
                        uri,
                        1,
                        viewModel.repository.classification,
                        getFallbackPlacement(),
                        viewModel.repository.process
                    ),
                    CropResultDialog::class.java,
                    childFragmentManager,
                    false
                )
            } else {
                ToastUtils.showToast(AppContext.get(), "Oops,something wrong")
            }
        }
    }

    /**
     * These fields belong to the class, not an instance, so they outlive any single fragment and
     * its view and are shared by all instances.
     */
    companion object {
        var pendingUri: Uri? = null
        var adHidden = false;

    }
}
