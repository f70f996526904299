/*
 * Shows a bottom sheet that lists share or send target apps and a row of feature actions for a
 * sticker, with an ad that slides the sheet into place once it loads. Factory methods put every
 * setting into the fragment arguments; onCreateView starts a background share-link lookup, and
 * onViewCreated reads the arguments to build both adapters and one CommonShareData object held by
 * the app list adapter. The link lookup, the lazy cached-file lookup and the ad listener all
 * update that shared object or the view afterwards. Callers pass callbacks and files through
 * setters before the view is created, and onDismiss reports back through a fragment result and two
 * callbacks.
 */
package sendsticker.ui

import share.ShareTypes
import core.AppContext
import logging.Logger
import android.animation.Animator
import android.animation.ValueAnimator
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.EventTracker
import app.config2.ConfigLoader
import app.dialog.AppListAdapter
import app.dialog.FeatureAdapter
import app.login.SafeBottomSheetDialogFragment
import databinding.SendStickerBinding
import com.calrolin.common.utils.AppUtils
import com.bratelio.sticker.R
import com.bratelio.sticker.utils.ImageLoader
import ads.AdInfo
import ads.AdWrapper
import ads.manager.AdManager
import ads.config.AdPlacements
import adutil.AdRenderer
import adlistener.AdListener2
import extensions.CoroutineUtils
import ui.ViewUtils
import share.CommonShareData
import share2.ImageShareData
import sharelink.ShareLinkHelper
import features.FeatureFactory
import features.FeatureFactory.FunctionType
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.content.DialogInterface

/**
 * Bottom sheet whose app list comes from ShareTypes and whose feature row comes from
 * FeatureFactory; the ad placement is chosen by the adId argument and its listener is attached
 * only between onStart and onStop.
 */
class SendStickerDialog : SafeBottomSheetDialogFragment() {

    companion object Factory {

        /**
         * Builds a SHARE dialog; path is stored as "shortId" (empty when null), and the default
         * link is read from ConfigLoader now, when the dialog is built, not later when it is
         * shown.
         */
        fun newShare(
            listType: ShareTypes.ShareEventType,
            functionType: FunctionType,
            stickerId: String,
            path: String?,
            shareLink: String?,
            adId: String
        ): SendStickerDialog {
            val fragment = SendStickerDialog()
            fragment.arguments = Bundle().apply {
                putSerializable("listType", listType)
                putSerializable("functionType", functionType)
                putSerializable("dialogType", DialogType.SHARE)
                putString("defaultShareLink", ConfigLoader.getInstance().getShareLink())
                putString("shareLink", shareLink)
                putString("stickerId", stickerId)
                putString("shortId", path ?: "")
                putString("adId", adId)
            }
            return fragment
        }

        /**
         * Builds a SEND dialog with no stickerId or shortId, so resolveShareLink returns early and
         * the link comes only from the field or stays null.
         */
        fun newSend(
            listType: ShareTypes.ShareEventType,
            functionType: FunctionType,
            adId: String
        ): SendStickerDialog {
            val dialog = SendStickerDialog()
            dialog.arguments = Bundle().apply {
                putSerializable("listType", listType)
                putSerializable("functionType", functionType)
                putSerializable("dialogType", DialogType.SEND)
                putString("adId", adId)
            }
            return dialog
        }
    }

    private var binding: SendStickerBinding? = null
    /**
     * Handed to FeatureFactory in onViewCreated, so setSelectedItems must be called before the
     * view is created for the features to see this set.
     */
    private var selectedItems: HashSet<Any> = HashSet()
    private var shareUri: Uri? = null
    private var cachedFile: File? = null
    private var shareLink: String? = null
    private var adId: String = ""
    private var pageName = ""
    private var actionName = ""
    /**
     * Set to true when the app list reports a change, and passed to resultCallback in onDismiss;
     * false means the sheet closed without that change.
     */
    private var dismissed = false

    /**
     * These callbacks are read once in onViewCreated and passed by value to FeatureFactory, so
     * setting them after that has no effect on the features.
     */
    private var shareCallback: (() -> Unit)? = null
    private var sendCallback: (() -> Unit)? = null
    private var cancelCallback: (() -> Unit)? = null
    private var completeCallback: (() -> Unit)? = null
    private var adClickAction: (() -> Unit)? = null
    private var adShowAction: (() -> Unit)? = null
    private var adLoadAction: (() -> Unit)? = null
    private var adRewardAction: (() -> Unit)? = null
    private var adCloseAction: (() -> Unit)? = null
    private var adExtraAction: (() -> Unit)? = null

    private var dismissCallback: (() -> Unit)? = null
    private var resultCallback: ((Boolean) -> Unit)? = null

    /**
     * Created on first use, on the main thread.
     */
    private val shareAdapter by lazy { createShareMenu() }
    private val functionAdapter by lazy { createFunctionMenu() }

    private val density by lazy {
        AppUtils.getDensity(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val coroutineScope = lifecycleScope
        // Runs off the main thread. The link is stored back on the main thread, after onViewCreated
        // has set the selected item.
        coroutineScope.launch(Dispatchers.IO) {
            resolveShareLink()
        }
        // Read here because onStart, which always runs after onCreateView, loads the ad with this
        // id.
        adId = arguments?.getString("adId") ?: ""
        Logger.d("SendStickerDialog", "SendOrShare adid = $adId")
        val binding = SendStickerBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        AdManager.getInstance().loadAdWithListener(AdPlacements.fromPosId(adId), adListener)
    }

    override fun onStop() {
        super.onStop()
        AdManager.getInstance().removeListener(adListener)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Sends an empty bundle under this key on every dismiss, before resultCallback and
        // dismissCallback run, in that order.
        setFragmentResult("send_share_dismiss_key", Bundle.EMPTY)
        resultCallback?.invoke(dismissed)
        dismissCallback?.invoke()
    }

    private val adListener = object : AdListener2() {
        override fun onAdLoaded(adInfo: AdInfo, adWrapper: AdWrapper, isCache: Boolean) {
            showAdView(adWrapper)
        }

        override fun onAdClosed(adWrapper: AdWrapper) {
            // After the ad closes, another ad for the same placement is preloaded.
            AdManager.getInstance().preloadAds(AdPlacements.fromPosId(adId))
        }
    }

    private fun showAdView(adWrapper: AdWrapper) {
        CoroutineUtils.launch(this, Dispatchers.Main) {
            // The ad can arrive after the view is destroyed; then the binding is null and nothing
            // is shown.
            val b = binding ?: return@launch
            val adView = LayoutInflater.from(context)
                .inflate(R.layout.sticker_ad_gift_view, null)
            // The container tag holds the running slide animator; cancelling it also fires
            // onAnimationEnd, which clears the tag and resets the sheet, before the new ad is
            // rendered.
            b.adContainer.tag?.let { animation ->
                if (animation is Animator) animation.cancel()
            }
            b.adContainer.removeAllViews()
            AdRenderer.render(
                context,
                b.adContainer,
                adView,
                adWrapper,
                adId
            )
            // Push the sheet down first; it slides back up once the ad container is laid out
            val offsetY = AppUtils.getDensity(AppContext.getContext()) / 2f + ViewUtils.dp(130f)
            val window: Window? = dialog?.window
            window?.findViewById<View>(R.id.design_bottom_sheet)?.translationY = offsetY
            // Posted so the slide starts after layout, when adContainer.height has its measured
            // value.
            b.adContainer.post { startSlideIn() }
            b.adLoadingView.visibility = View.VISIBLE
        }
    }

    private fun startSlideIn() {
        val b = binding ?: return
        // Drives the sheet's translationY from the container height down to zero over 600 ms, then
        // onAnimationEnd pins it at zero.
        val animator = ValueAnimator.ofFloat(0f, 1f)
        val containerHeight = b.adContainer.height
        val sheetView = dialog?.window?.findViewById<View>(R.id.design_bottom_sheet)

        animator.addUpdateListener { animation ->
            updateSlide(sheetView, containerHeight, animation)
        }

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                b.adContainer.tag = animation
            }

            override fun onAnimationEnd(animation: Animator) {
                b.adContainer.tag = null
                sheetView?.translationY = 0f
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })

        animator.duration = 600L
        animator.start()
    }

    private fun updateSlide(
        sheetView: View?,
        containerHeight: Int,
        animation: ValueAnimator
    ) {
        val value = animation.animatedValue as Float
        // With a 400 px container, a value of 0 gives 400, 0.5 gives 200 and 1 gives 0, so the
        // sheet rises by exactly the ad's height.
        sheetView?.translationY = containerHeight - value * containerHeight
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listType = arguments?.getSerializable("listType") as? ShareTypes.ShareEventType

        // Each known list type sets both the page and action names; any other type, or null, keeps
        // pageName as it was (empty at first) and leaves actionName empty.
        pageName = when (listType) {
            ShareTypes.ShareEventType.SD_SHARE -> {
                actionName = "Share"
                "StickerDetail"
            }

            ShareTypes.ShareEventType.SD_SEND -> {
                actionName = "Send"
                "StickerDetail"
            }

            ShareTypes.ShareEventType.PD_SHARE -> {
                actionName = "Share"
                "PackDetail"
            }

            ShareTypes.ShareEventType.SP_SEND -> {
                actionName = "Send"
                "StickerPreview"
            }

            ShareTypes.ShareEventType.SIMPLE_MAKER -> {
                actionName = "Share"
                "SimpleMaker"
            }

            else -> pageName
        }
        shareAdapter.pageName = pageName
        shareAdapter.dialogName = actionName
        functionAdapter.pageName = pageName
        functionAdapter.dialogName = actionName
        // For SD_SHARE this sends "StickerDetail_ShareDlg_Show"; with an unmatched type it sends
        // "_Dlg_Show".
        EventTracker.send("${pageName}_${actionName}Dlg_Show")

        val functionType = arguments?.getSerializable("functionType") as? FunctionType
        val dialogType = arguments?.getSerializable("dialogType") as? DialogType

        // Without a functionType argument the feature adapter gets no features, and without a
        // listType the app adapter gets no apps.
        if (functionType != null) {
            functionAdapter.features = (
                FeatureFactory.create(
                    functionType,
                    selectedItems,
                    shareCallback,
                    sendCallback,
                    cancelCallback,
                    completeCallback,
                    adClickAction,
                    adShowAction,
                    adLoadAction,
                    adRewardAction,
                    adCloseAction,
                    adExtraAction
                )
            )
        }

        if (listType != null) {
            shareAdapter.apps = (
                if (dialogType == DialogType.SHARE) ShareTypes().forShare(listType) else ShareTypes().forSend(
                    listType
                )
            )
        }

        val shareLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val functionLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // cachedFile may still be null here; resolveShareFile fills shareImgFile later, when the
        // app list first calls its resolver.
        val imageShareData = ImageShareData(
            functionTurnOn = dialogType == DialogType.SEND,
            shareImgFile = cachedFile
        )

        val defaultShareLink = arguments?.getString("defaultShareLink")
        val bundle = arguments
        // The link passed in the arguments wins; the field holds a value only if the background
        // lookup has already stored one, which normally happens after this point.
        val defaultLink = bundle?.getString("shareLink") ?: shareLink
        val data = CommonShareData(
            imageShareData = imageShareData,
            shareLink = defaultLink,
            defaultShareLink = defaultShareLink,
            shortId = bundle?.getString("shortId"),
            activityRef = WeakReference(requireActivity())
        )
        // This one object is shared: the link lookup and resolveShareFile both write into it after
        // this assignment.
        shareAdapter.selectedItem = data

        binding?.let { b ->
            b.shareList.layoutManager = shareLayoutManager
            b.shareList.adapter = shareAdapter
            b.functionList.layoutManager = functionLayoutManager
            b.functionList.adapter = functionAdapter
            // FunctionType.NONE hides the feature row; a null functionType leaves it visible but
            // empty.
            b.functionList.visibility =
                if (functionType == FunctionType.NONE) View.GONE else View.VISIBLE
            b.closeButton.setOnClickListener { onCloseClick(it) }
        }

        lifecycleScope.launch(Dispatchers.Main) { }
    }

    /**
     * The resolver fills in the share file on demand, and any change the list reports marks the
     * dialog for a true result on dismiss.
     */
    private fun createShareMenu(): AppListAdapter = AppListAdapter().apply {
        resolver = { resolveShareFile(it) }
        onChanged = { markDismissed() }
    }

    private fun AppListAdapter.resolveShareFile(url: String?): CommonShareData? {
        // Looks up the file only while none is set; if the lookup finds nothing, cachedFile stays
        // null and the next call tries again.
        if (cachedFile == null) {
            cachedFile = getCachedFileFromUri() ?: cachedFile
            selectedItem?.imageShareData?.shareImgFile = cachedFile
        }
        // Returns null if onViewCreated has not yet set selectedItem.
        return selectedItem
    }

    private fun markDismissed() {
        dismissed = true
    }

    private fun createFunctionMenu(): FeatureAdapter = FeatureAdapter().apply {
        // Tapping any feature closes the sheet.
        clickCallback = { dismissNow() }
    }

    override fun dismissNow() {
        // Routes dismissNow through dismissAllowingStateLoss, which does not throw when the
        // fragment's state has already been saved.
        dismissAllowingStateLoss()
    }

    private fun resolveShareLink() {
        val bundle = arguments
        val stickerId = bundle?.getString("stickerId")
        val shortId = bundle?.getString("shortId")
        // Runs only when both ids are non-blank, which is never the case for dialogs built by
        // newSend.
        if (stickerId.isNullOrBlank() || shortId.isNullOrBlank()) return
        val pair = ShareLinkHelper.buildLink(
            ShareLinkHelper.ShareLinkType.STICKER,
            stickerId,
            shortId
        )
        // The result is stored on the main thread, and the shared data is updated through the safe
        // call only once selectedItem exists.
        lifecycleScope.launch(Dispatchers.Main) {
            shareLink = pair.second
            shareAdapter.selectedItem?.shareLink = shareLink
        }
    }

    private fun getCachedFileFromUri(): File? {
        // A null shareUri passes null to the image loader's lookup.
        return ImageLoader.getCachedFileByUrl(shareUri?.toString())
    }

    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
    }

    /**
     * Must be set before the app list first calls its resolver, because the lookup stops once a
     * file is cached.
     */
    fun setShareUri(uri: Uri?) {
        shareUri = uri
    }

    fun setDismissCallback(callback: (() -> Unit)?) {
        dismissCallback = callback
    }

    /**
     * Called in onDismiss with the dismissed flag.
     */
    fun setResultCallback(callback: ((Boolean) -> Unit)?) {
        resultCallback = callback
    }

    fun setSelectedItems(items: HashSet<Any>) {
        selectedItems = items
    }

    fun setShareCallback(callback: (() -> Unit)?) {
        shareCallback = callback
    }

    fun setSendCallback(callback: (() -> Unit)?) {
        sendCallback = callback
    }

    fun setCancelCallback(callback: (() -> Unit)?) {
        cancelCallback = callback
    }

    fun setCompleteCallback(callback: (() -> Unit)?) {
        completeCallback = callback
    }

    /**
     * Set this before onViewCreated so the file goes into the share data; once set,
     * resolveShareFile no longer looks it up.
     */
    fun setCachedFile(file: File?) {
        cachedFile = file
    }

    /**
     * SHARE selects the share app list; SEND selects the send list and turns on functionTurnOn in
     * the image share data.
     */
    enum class DialogType {
        SEND,
        SHARE
    }
}
