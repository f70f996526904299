/*
 * Shows a finished sticker in a preview and lets the user go back, add text, edit more, save it
 * (download or add to a messaging app) or share it, with a toggle for publishing. Save and Share
 * both pass through requireLoginOr, then prepareResult. prepareResult runs under prepareMutex and
 * remembers its output in lastResult, so a later tap on the same uri reuses the saved path. A
 * reused result is not recorded or published again. publishedMd5 separately skips uploading the
 * same file content twice, and cropType (1 or 2) chooses event names and the upload source label.
 */
package crop.result

import app.maker.ClassifyHelper
import app.analytics.EventParams
import analytics.EventTracker
import app.login.LoginPrompt
import app.login.SceneListenerAdapter
import logging.Logger
import core.AppContext
import app.di.ServiceLocator
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.net.toFile
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.calrolin.common.utils.AppUtils
import com.calrolin.uc.UserCenter
import com.calrolin.uc.UserCenterPublisher
import com.bratelio.sticker.maker.crop.base.R
import com.bratelio.sticker.utils.BitmapUtils
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import app.brand.LocalStickerHelper
import app.brand.WhitelistCheck
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import base.BaseFragment
import com.bumptech.glide.load.resource.bitmap.FitCenter
import share.api.StickerExporter
import app.ui.ext.dp
import app.ui.ext.setIcon
import views.isFastClick
import extensions.viewBinding
import maker.TextEditorService
import databinding.CropBaseDialogResultBinding

/**
 * Built through Factory.newInstance. It closes its host with CropResultDialog.hide once a save or
 * share has been handed off.
 */
class CropResultFragment : BaseFragment() {

    /**
     * Bound to the view that onCreateView inflates from crop_base_dialog_result.
     */
    private val binding by viewBinding(CropBaseDialogResultBinding::bind)

    // first: source uri, second: saved sticker path, third: whether it was reused from the previous run
    private var lastResult: Triple<String, String, Boolean>? = null

    // Serialises result preparation so overlapping Save and Share taps share one run.
    private val prepareMutex = Mutex()

    /**
     * Defaults to 1 when the argument is missing. Values other than 1 and 2 log no events, and
     * publishSticker labels any value other than 1 as VideoMaker.
     */
    private var cropType: Int = 1
    private var classification: String? = null
    private var openDiyPortal: String? = null

    /**
     * MD5 of the file sent by the last publishSticker call; it stays null until the first publish.
     */
    private var publishedMd5: String? = null

    /**
     * Passed unchanged to StickerExporter for sharing, opening and state restore.
     */
    private var makerProcess: Parcelable? = null

    /**
     * Logs the close event for cropType 1 or 2 only.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        if (cropType == 1) {
            EventTracker.logEvent("SimpleMaker_Result_Dlg_Close")
        } else if (cropType == 2) {
            EventTracker.logEvent("VideoMaker_Result_Dlg_Close")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // "bundle_uri" must be present and must be a Uri; otherwise requireNotNull or the cast
        // throws.
        val resultUri = requireNotNull(requireArguments().getParcelable<Parcelable>("bundle_uri")) as Uri
        cropType = requireArguments().getInt("bundle_crop_type", 1)
        classification = requireArguments().getString("bundle_classfication")
        openDiyPortal = requireArguments().getString("bundle_open_diy_portal")
        makerProcess = requireArguments().getParcelable("tools_maker_process")

        setupClickListeners(resultUri)
        setupDownloadButton(resultUri)
        loadPreview(resultUri)

        if (cropType == 1) {
            EventTracker.logEvent("SimpleMaker_Result_Dlg_Show")
        } else if (cropType == 2) {
            EventTracker.logEvent("VideoMaker_Result_Dlg_Show")
        }
    }

    private fun setupClickListeners(uri: Uri) {
        binding.btnBack.setOnClickListener {
            onBackClick()
        }
        binding.btnAddText.setOnClickListener {

            if (cropType == 1) {
                EventTracker.logEvent("SimpleMaker_Result_Dlg_AddText_Click")
            } else if (cropType == 2) {
                EventTracker.logEvent("VideoMaker_Result_Dlg_AddText_Click")
            }

            val activity = requireActivity()
            // The activity is captured before the deferred callback, so the callback itself never
            // calls requireActivity.
            ServiceLocator.get(TextEditorService::class.java).runAfterReady {
                ServiceLocator.get(StickerExporter::class.java)
                    .startShare(
                        makerProcess,
                        activity,
                        null,
                        uri.toString(),
                        classification,
                        openDiyPortal,
                        arrayListOf(),
                        if (cropType == 1) {
                            // The final argument is the selected index for cropType 1 and any
                            // unknown type, and the count for cropType 2; Edit More passes 0
                            // instead.
                            ServiceLocator.get(StickerExporter::class.java).getSelectedIndex()
                        } else if (cropType == 2) {
                            ServiceLocator.get(StickerExporter::class.java).getCount()
                        } else {
                            ServiceLocator.get(StickerExporter::class.java).getSelectedIndex()
                        }
                    )
            }
        }
        binding.btnEditMore.setOnClickListener {
            if (cropType == 1) {
                EventTracker.logEvent("SimpleMaker_Result_Dlg_EditMore_Click")
            } else if (cropType == 2) {
                EventTracker.logEvent("VideoMaker_Result_Dlg_EditMore_Click")
            }
            val activity = requireActivity()
            ServiceLocator.get(TextEditorService::class.java).runAfterReady {
                ServiceLocator.get(StickerExporter::class.java)
                    .startShare(makerProcess, activity, null, uri.toString(), classification, openDiyPortal, arrayListOf(), 0)
            }
        }
        // The toggle starts selected. Its state decides whether login is required and whether a
        // fresh result is published.
        binding.ivPublish.isSelected = true
        binding.ivPublish.setOnClickListener {
            binding.ivPublish.isSelected = !binding.ivPublish.isSelected
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.crop_base_dialog_result, container, false)
    }

    private fun setupDownloadButton(uri: Uri) {
        val scope = this@CropResultFragment
        // The Save label and its listener are set only after the install check returns, so a tap
        // on Save before then does nothing.
        scope.lifecycleScope.launch {

                val isAppInstalled = isAnyAppInstalled()
                // For example, if none of the three apps is found, the button shows the download
                // text and icon.
                val text = getString(if(!isAppInstalled) R.string.download else R.string.add_to_whatsapp)
                val iconResId = if(!isAppInstalled) R.drawable.ic_download else R.drawable.ic_whatsapp
                binding.btnSave.setIcon(iconResId, 24.dp, 24.dp, ColorStateList.valueOf(Color.WHITE))
                binding.btnSave.text = text

                // isAppInstalled is the value captured at setup and picks the click event;
                // openResult checks again when it opens the file.
                binding.btnSave.setOnClickListener {
                    if (it.isFastClick()) {
                        return@setOnClickListener
                    }
                    if (cropType == 1) {
                        // For cropType 1 the maker state is restored before saving; cropType 2
                        // logs a finish event instead.
                        ServiceLocator.get(StickerExporter::class.java).onRestoreState(makerProcess)
                    } else if (cropType == 2) {
                        EventTracker.logEventWithParams("Tool_Finish", EventParams.factory.ofParam("VideoMaker_NGallery"))
                    }
                    if(!isAppInstalled) {
                        if (cropType == 1) {
                            EventTracker.logEvent("SimpleMaker_Result_Dlg_Download_Click")
                        } else if (cropType == 2) {
                            EventTracker.logEvent("VideoMaker_Result_Dlg_Download_Click")
                        }
                    }else {
                        if (cropType == 1) {
                            EventTracker.logEvent("SimpleMaker_Result_Dlg_PeltaRex_Click")
                        } else if (cropType == 2) {
                            EventTracker.logEvent("VideoMaker_Result_Dlg_PeltaRex_Click")
                        }
                    }

                    requireLoginOr(binding.ivPublish.isSelected, LoginPrompt.SimpleDiyAdd) {
                        openResult(uri)
                    }
                }
        }

        // Unlike Save, the Share listener is attached at once.
        binding.btnShare.setOnClickListener {
            if (it.isFastClick()) {
                return@setOnClickListener
            }
            if (cropType == 1) {
                EventTracker.logEvent("SimpleMaker_Result_Dlg_Share_Click")
            } else if (cropType == 2) {
                EventTracker.logEvent("VideoMaker_Result_Dlg_Share_Click")
            }

            requireLoginOr(binding.ivPublish.isSelected, LoginPrompt.SimpleDiyShare) {
                publishResult(uri)
            }
        }
    }

    private fun onBackClick() {
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Both caches are skipped, so each load reads the file as it is now. The same FitCenter
     * instance fits both still images and animated WebP drawables.
     */
    private fun loadPreview(fileUri: Uri) {
        val em = FitCenter()
        Glide.with(requireContext())
            .load(fileUri)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .optionalTransform(em)
            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(em))
            .into(binding.ivPreview)
    }

    /**
     * Normal and anonymous logins both count as logged in.
     */
    private fun isLoggedIn(): Boolean {
        return UserCenter.getInstance()
            .loginState == UserCenter.LoginState.LOGIN_NORMAL ||
            UserCenter.getInstance()
                .loginState == UserCenter.LoginState.LOGIN_ANONYMOUS
    }

    /**
     * Runs the package checks on Dispatchers.Default and is true if any one of them succeeds.
     */
    private suspend fun isAnyAppInstalled(): Boolean {
        return withContext(Dispatchers.Default) {
            WhitelistCheck.isWhatsAppEnabled(AppContext.get().packageManager) ||
                    WhitelistCheck.isWhatsAppBusinessEnabled(AppContext.get().packageManager) ||
                    WhitelistCheck.isGbWhatsAppInstalled(AppContext.get().packageManager)
        }
    }

    /**
     * Runs b at once when precondition is false or the user is logged in. When logged out with
     * isEnabled set on the scene, it also runs b without showing a dialog. Otherwise b runs from
     * the login dialog callbacks: on a selected toggle, or on prompt counts 2 and 3.
     */
    private fun requireLoginOr(
        precondition: Boolean,
        loginScene: LoginPrompt,
        b: () -> Unit,
    ) {
        if (precondition && !isLoggedIn()) {
            if (loginScene.isEnabled) {
                b()
                return
            }
            UserCenter.showLoginDialog(parentFragmentManager,
                2,
                openDiyPortal,
                object : SceneListenerAdapter() {
                    override fun onPromptMessage(type: String) {

                    }

                    override fun onPromptToggle(select: Boolean) {
                        if (select) {
                            b()
                        }
                    }

                    override fun onPromptCount(promptCount: Int) {
                        when (promptCount) {
                            2 -> {
                                b()
                            }
                            3 -> {
                                // continue without publishing
                                binding.ivPublish.isSelected = false
                                b()
                            }
                            else -> {}
                        }
                    }
                })
        } else {
            b()
        }
    }

    private fun publishResult(
        uri: Uri,
    ) {
        lifecycleScope.launch {
            val result = prepareResult(uri)
            // The fragment may have been detached while prepareResult was suspended; in that case,
            // or when preparation failed, nothing more happens.
            if (isDetached || context == null || result == null) {
                return@launch
            }
            val originUri = result.first
            val resultPath = result.second
            val isCached = result.third
            // A cached result was already recorded, and possibly published, on the earlier run.
            // Only a fresh one is added to local stickers and, with the toggle on, published.
            if(!isCached) {
                LocalStickerHelper.addToLocalStickers(resultPath)
                LocalStickerHelper.recordCreatedSticker(resultPath, classification, null, null, null)
            }
            if (!isCached) {
                if (binding.ivPublish.isSelected) {
                    publishSticker(resultPath, originUri)
                }
            }
            // resultPath is resolved against filesDir, the same way prepareResult and
            // publishSticker read it.
            shareImage(File(requireContext().filesDir, resultPath))
        }
    }

    private fun openResult(
        uri: Uri,
    ) {
        lifecycleScope.launch {
            val result = prepareResult(uri)
            if (isDetached || context == null || result == null) {
                return@launch
            }
            val originUri = result.first
            val resultPath = result.second
            val isCached = result.third
            if(!isCached) {
                LocalStickerHelper.addToLocalStickers(resultPath)
                LocalStickerHelper.recordCreatedSticker(resultPath, classification, null, null, null)
            }
            if (!isCached) {
                if (binding.ivPublish.isSelected) {
                    publishSticker(resultPath, originUri)
                }
            }
            ServiceLocator.get(StickerExporter::class.java)
                .openWithFile(requireActivity(),
                    parentFragment,
                    this@CropResultFragment,
                    makerProcess,
                    File(requireContext().filesDir, resultPath),
                    !isAnyAppInstalled(),
                    classification,
                    openDiyPortal
                )
            CropResultDialog.hide(this@CropResultFragment)
        }
    }

    /**
     * Hands the file and cropType to StickerExporter, then closes the dialog.
     */
    private fun shareImage(shareImg: File) {
        ServiceLocator.get(StickerExporter::class.java)
            .saveFileToFragment(parentFragmentManager, shareImg, cropType)
        CropResultDialog.hide(this@CropResultFragment)
    }

    /**
     * Skips the upload when the file's MD5 equals the last published one. A user in any state
     * other than NOT_LOGIN gets an upload submitted; otherwise a DIY task is recorded through
     * UserCenterPublisher. The classification is saved under the path with every ".webp" removed,
     * e.g. "s/a.webp" becomes "s/a".
     */
    private fun publishSticker(stickerPath: String, bgPath: String) {
        val curMd5 = AppUtils.fileMd5(
            File(
                requireContext().filesDir,
                stickerPath
            )
        )
        Logger.d("FreeHandResult", "ucrop publish curMd5 = $publishedMd5 publishedMd5 = $curMd5")
        // An empty or null publishedMd5 means nothing has been published yet, so the first call
        // always proceeds.
        if (!TextUtils.isEmpty(publishedMd5) && TextUtils.equals(curMd5, publishedMd5)) {
            return
        }
        if (UserCenter.getInstance().loginState
            != UserCenter.LoginState.NOT_LOGIN
        ) {
            ServiceLocator.get(StickerExporter::class.java)
                .submitUpload(
                    null,
                    stickerPath,
                    if (cropType == 1) "SimpleMaker" else "VideoMaker",
                    true,
                    bgPath,
                    null,
                    classification,
                    null,
                    false
                )
        } else {
            UserCenterPublisher.recordSimpleDIYTask(
                null,
                stickerPath,
                if (cropType == 1) "SimpleMaker" else "VideoMaker",
                true,
                bgPath,
                null,
                classification,
                null,
                false
            )
        }
        ClassifyHelper.saveClassification(stickerPath.replace(".webp", ""), classification)
        // The hash is read from the file again after the upload or record call.
        publishedMd5 = AppUtils.fileMd5(File(requireContext().filesDir, stickerPath))
    }

    /**
     * Runs on Dispatchers.Default under prepareMutex, so a second caller waits and then sees
     * lastResult from the first. It returns a reuse Triple(source, path, true) when the stored
     * source equals this uri and that source file still exists. Otherwise it rewrites still images
     * in place, resolves a path relative to filesDir, stores Triple(uri, path, false) and returns
     * it. It returns null when detached or when resolveFilePath throws.
     */
    private suspend fun prepareResult(
        uri: Uri,
    ): Triple<String, String, Boolean>? = withContext(Dispatchers.Default) { prepareMutex.withLock {
        val lastResultTmp = lastResult
        // Computed before the cache check, so it runs even when the result is reused.
        val isAnim = BitmapUtils.isAnimated(uri.toFile())
        Logger.d("FreeHandResult", "isAnim = $isAnim")
        if (lastResultTmp != null) {
            val lastResultUri = lastResultTmp.first
            val resultPath = lastResultTmp.second
            // These two flags are only logged; the reuse test checks that the source exists, not
            // the saved file.
            val sourceExists = Uri.parse(lastResultUri).toFile().exists()
            val savedExists = File(requireContext().filesDir, resultPath).exists()
            Log.w("FreeHandResult", "lastResultUri = $lastResultUri resultUri = $uri $sourceExists - $savedExists")

            if (lastResultUri.isNotEmpty() && lastResultUri == uri.toString() && Uri.parse(
                    lastResultUri
                ).toFile().exists()
            ) {
                return@withContext Triple(
                    lastResultTmp.first, resultPath,
                    true
                )
            }
        }
        val resultImageFile = uri.toFile()
        // Still images are decoded and saved back to the same path. Animated files are left as
        // they are, since BitmapFactory decodes only one frame.
        if (!isAnim) {
            val bmp = BitmapFactory.decodeFile(resultImageFile.absolutePath)
            BitmapUtils.saveBitmap(bmp, resultImageFile.absolutePath)
        }
        // requireContext would throw on a detached fragment, so this check comes before
        // resolveFilePath.
        if (isDetached || context == null) {
            null
        } else {
            // A failed copy throws; it ends as null, as a detached fragment does.
            val path = runCatching {
                ServiceLocator.get(StickerExporter::class.java)
                    .resolveFilePath(requireContext(), resultImageFile)
            }.getOrNull() ?: return@withContext null
            val result = Triple(uri.toString(), path, false)
            // Written while the mutex is held, so a caller waiting on the lock finds it.
            lastResult = result
            result
        }
    } }

    companion object Factory {
        /**
         * The bundle must carry "bundle_uri" as a Uri; the crop type, classification, portal and
         * maker process keys are optional.
         */
        fun newInstance(bundle: Bundle): CropResultFragment {
            return CropResultFragment().apply {
                arguments = bundle
            }
        }
    }
}
