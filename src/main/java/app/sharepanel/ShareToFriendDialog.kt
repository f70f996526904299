/*
 * Shows a bottom-sheet share panel for a sticker, with a horizontal list of share targets,
 * optional buttons that copy the link or the sticker code, and a native ad that slides the sheet
 * into place. Page data given to newInstance is copied into the view model in onCreateView, and
 * every later step reads it from there. While the view is set up, the share link is resolved on a
 * background coroutine, and after a configured delay the panel swaps its outgoing content for its
 * incoming content. Analytics events are sent only when no dismiss listener is set; otherwise that
 * listener is told of show and dismiss.
 */
package app.sharepanel

import analytics.EventTracker
import sharelist.ShareOptionAdapter
import logging.Logger
import listeners.OpenTimeDefaults
import core.AppContext
import viewmodel.ShareViewModel
import ads.AdInfo
import ads.AdWrapper
import ads.manager.AdManager
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EdgeEffect
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config2.ConfigLoader
import app.login.SafeBottomSheetDialogFragment
import app.share.ShareToFriendPageData
import app.ui.binding2.ShareDialogBinding
import com.calrolin.common.utils.AppUtils
import com.bratelio.sticker.R
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.ToastUtils
import sharelink.ShareLinkHelper
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ads.config.AdPlacements
import adutil.AdRenderer
import adlistener.AdListener2
import extensions.CoroutineUtils
import ui.ViewUtils
import share.CommonShareData
import share2.ImageShareData

class ShareToFriendDialog : SafeBottomSheetDialogFragment() {
    companion object {
        /**
         * The page data goes into a plain field, not the arguments bundle, so it only exists on
         * the instance built here.
         */
        fun newInstance(sharePageData: ShareToFriendPageData): ShareToFriendDialog {
            val dialog = ShareToFriendDialog()
            dialog.shareData = sharePageData
            return dialog
        }
    }

    /**
     * Set in onCreateView and null before it, so every use goes through a null-safe call.
     */
    private var binding: ShareDialogBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The page data holds lambdas and does not survive a recreation: a restored panel closes.
        if (savedInstanceState != null && shareData == null) dismissAllowingStateLoss()
    }

    /**
     * Built on first access in onViewCreated, after onCreateView has copied the page data into the
     * view model, so the target list and collect data are already present. Only targets whose
     * enable() returns true are listed.
     */
    private val adapter: ShareOptionAdapter by lazy {
        ShareOptionAdapter().apply {
            shareTargets = viewModel.pageData?.shareList?.filter { it.enable() }
            collectData = viewModel.pageData?.collectData

            // This does the same as onCloseClick: the external listener is told first, then the
            // sheet is dismissed.
            onDismiss = {
                dismissListener?.onDismiss()
                dismissAllowingStateLoss()
            }

            dismissListener = this@ShareToFriendDialog.dismissListener

            onShare = { prepareAdRequest(it) }
        }
    }

    /**
     * Only tints the overscroll glow. It is installed inside runCatching in onViewCreated, so if
     * setting it fails the list keeps the default glow.
     */
    private fun createEdgeEffectFactory() = object : RecyclerView.EdgeEffectFactory() {
        override fun createEdgeEffect(
            recyclerView: RecyclerView, direction: Int
        ): EdgeEffect = super.createEdgeEffect(recyclerView, direction).apply {
            color = resources.getColor(R.color.magicsticker_blue_71dcff)
        }

    }

    /**
     * The string argument is not used. The image file is looked up in the image cache on the first
     * share only and then reused. If the lookup returns null, the next share tries again.
     */
    private fun prepareAdRequest(s: String): CommonShareData {
        if (viewModel.pageData?.imgFile == null) {
            viewModel.pageData?.imgFile = createStickerFile()
        }
        return buildAdRequest()
    }

    /**
     * The short id falls back from the sticker's shortId to the sticker id, then to the view model
     * id. For example, with shortId null, sticker id "s9" and view model id "abc", it is "s9". The
     * link is whatever resolveShareLink has stored so far, so it may still be null. The activity
     * is held through a WeakReference, so the payload does not keep it alive.
     */
    private fun buildAdRequest(): CommonShareData {
        val id = viewModel.id
        val link = viewModel.shareLink
        val shortId = viewModel.pageData?.sticker?.shortId
            ?: viewModel.pageData?.sticker?.id
            ?: id
        val activityWr = WeakReference(activity)
        val imgFile = viewModel.pageData?.imgFile
        val isImgShareEnable = viewModel.pageData?.imgShareFunctionOpen ?: false
        val imageShareData = ImageShareData(isImgShareEnable, null, imgFile)
        val extraCallback = viewModel.pageData?.onDoShare
        return CommonShareData(
            imageShareData = imageShareData,
            shareLink = link,
            defaultShareLink = id,
            shortId = shortId,
            activityRef = activityWr,
            onDoShare = extraCallback
        )
    }

    /**
     * Assigned only by newInstance, so it is null after the fragment is recreated, and onCreate
     * closes the panel in that case.
     */
    private var shareData: ShareToFriendPageData? = null


    /**
     * The screen width in pixels. It is lazy so that it is read once, after a context is attached.
     * The incoming panel starts off-screen by this distance and the outgoing panel leaves by it.
     */
    private val slideDistance: Float by lazy { computeSlideDistance() }
    private val viewModel: ShareViewModel by viewModels()

    private fun computeSlideDistance(): Float {
        return AppUtils.getScreenWidth(context).toFloat()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        binding = ShareDialogBinding.inflate(inflater, container, false)
        binding?.let {
            it.panelIn.translationX = slideDistance
        }
        viewModel.pageData = shareData
        // With no collect page the prefix is empty, and event names then begin with "_".
        val stickerType = viewModel.pageData?.collectData?.collectPage ?: ""
        viewModel.eventPrefix = stickerType
        if (dismissListener != null) {
            dismissListener?.onShow()// 新分享面板触达
        } else {
            // For example, prefix "home" and source "Link" give the event "home_LinkDlg_Show".
            EventTracker.send(viewModel.eventPrefix + "_" + stickerSource + "Dlg_Show")
        }


        return binding?.root
    }

    /**
     * The fragment result has an empty bundle under a fixed key, so a parent can react to the
     * panel closing.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (dismissListener == null) {
            EventTracker.send(viewModel.eventPrefix + "_" + stickerSource + "Dlg_Close")
        }
        setFragmentResult("send_share_dismiss_key", Bundle.EMPTY)
    }

    private var dismissListener: OpenTimeDefaults? = null

    fun setDismissListener(listener: OpenTimeDefaults?) {
        dismissListener = listener
    }

    override fun onStart() {
        super.onStart()
        // An ad is requested on every start. The listener is removed in onStop, so a stopped panel
        // gets no render callbacks.
        val adPlace = AdPlacements.fromPosId(getAdPosId())
        AdManager.getInstance().loadAdWithListener(adPlace, adListener)
    }

    override fun onStop() {
        super.onStop()
        AdManager.getInstance().removeListener(adListener)
    }


    /**
     * When an ad is shown, the next ad for the same placement is preloaded. When an ad loads, it
     * is rendered and animated in.
     */
    private val adListener = object : AdListener2() {

        override fun onAdShown(adWrapper: AdWrapper) {
            AdManager.getInstance().preloadAds(AdPlacements.fromPosId(getAdPosId()))
        }

        override fun onAdLoaded(
            adInfo: AdInfo, adWrapper: AdWrapper, isRefresh: Boolean
        ) {
            startAdAnimation(adWrapper)

        }
    }

    /**
     * Runs on the main thread. Any earlier slide animation is cancelled and the container is
     * cleared before the new ad is rendered. The sheet is then pushed down by half the screen
     * width plus 130dp. After layout it is animated from the container height back to zero over
     * 600 ms; with a height of 300 px, an animated value of 0.5 gives a translation of 150 px.
     */
    private fun startAdAnimation(adWrapper: AdWrapper?) {
        CoroutineUtils.launchWith(this, Dispatchers.Main) {
            binding?.let {
                val view = LayoutInflater.from(context).inflate(R.layout.layout_small_ad, null)
                // The tag holds the running animator, set in onAnimationStart. Cancelling it also
                // fires onAnimationEnd, which clears the tag and resets the sheet.
                val animator = it.adContainer.tag as? Animator
                animator?.cancel()
                it.adContainer.removeAllViews()
                AdRenderer.render(context, it.adContainer, view, adWrapper, getAdPosId())
                // Push the bottom sheet down, then slide it back up once the ad is laid out
                val startOffset = AppUtils.getScreenWidth(AppContext.get()) / 2F + ViewUtils.dpToPx(130f)
                val sharedLayout = dialog?.window?.findViewById<View>(R.id.design_bottom_sheet)
                sharedLayout?.translationY = startOffset

                // Posting waits until the rendered ad has been laid out, so the container height
                // read inside is the measured one.
                it.adContainer.post {
                    binding?.let { binding ->
                        val animator = ValueAnimator.ofFloat(0f, 1f)
                        val height = binding.adContainer.height
                        val bottomSheet = dialog?.window?.findViewById<View>(R.id.design_bottom_sheet)
                        animator.addUpdateListener { a ->
                            val animatedValue = a.animatedValue as Float
                            bottomSheet?.translationY = (height) * (1 - animatedValue)
                        }
                        animator.addListener(AdAnimatorListener(binding, bottomSheet, binding))
                        animator.duration = 600
                        animator.start()
                    }
                }
                it.adLayout.visibility = View.VISIBLE
            }

        }
    }


    /**
     * Stores the animator in the container tag when it starts, so a later ad load can cancel it.
     * When it ends, it clears the tag and snaps the sheet back to zero offset. Because cancel also
     * runs onAnimationEnd, the cancel callback needs no code.
     */
    private class AdAnimatorListener(
        val binding: ShareDialogBinding, val sharedLayout: View?, val binding1: ShareDialogBinding?
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            binding1?.adContainer?.tag = animation
        }

        override fun onAnimationEnd(animation: Animator) {
            binding.adContainer.tag = null
            sharedLayout?.translationY = 0F
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    /**
     * With no page data or no placement this is an empty id, which is passed on to both ad
     * placement lookup and rendering.
     */
    private fun getAdPosId(): String {
        val adPosId = viewModel.pageData?.adPosId ?: ""
        Logger.debug("ShareToFriend", "getAdPosId: $adPosId")
        return adPosId
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val manager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding?.let {
            it.titleText.text = viewModel.pageData?.pageUiConfig?.pageTitle
            it.recyclerView.layoutManager = manager
            it.recyclerView.adapter = adapter
            it.closeButton.setOnClickListener { c -> onCloseClick(c) }
            val showCopy = viewModel.pageData?.pageUiConfig?.showCopy ?: false
            it.copyLink.visibility = if (showCopy) View.VISIBLE else View.GONE
            it.copyLink.setOnClickListener { c -> onCopyLinkClick(c) }
            val stickerShortId = viewModel.pageData?.sticker?.shortId
            it.stickerCode.setOnClickListener { c -> onCopyShortIdClick(stickerShortId, c) }
            val showShortId = viewModel.pageData?.pageUiConfig?.showShortId ?: false
            it.stickerCode.visibility = if (TextUtils.isEmpty(stickerShortId)) View.GONE else View.VISIBLE
            // The previous line's result is replaced here. The code is shown only when showShortId
            // is true and the short id is non-empty.
            it.stickerCode.visibility = if (showShortId && !TextUtils.isEmpty(stickerShortId)) View.VISIBLE else View.GONE
            val loadingTitle = viewModel.pageData?.pageUiConfig?.loadingTitle
            it.loadingState.text = loadingTitle
            it.loadingState.visibility = if (TextUtils.isEmpty(loadingTitle)) View.GONE else View.VISIBLE
            it.stickerCode.text = "Sticker code: " + (stickerShortId ?: "")
            val layoutParams = it.contentContainer.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                // The content sits 10dp below the copy-link row when that row is shown, and 20dp
                // down when it is hidden.
                layoutParams.topMargin = ViewUtils.dpToPx(if (showCopy) 10f else 20f)
                it.contentContainer.layoutParams = layoutParams
            }
            runCatching {
                it.recyclerView.edgeEffectFactory = createEdgeEffectFactory()
            }

        }
        // Writes viewModel.shareLink, which copy-link and share payloads read. Until it finishes,
        // the link is null and a copy-link click does nothing.
        lifecycleScope.launch(Dispatchers.Default) {
            resolveShareLink()
        }
        lifecycleScope.launch(Dispatchers.Main) {
            val stickerSimulateTime = ConfigLoader.getInstance().stickerSimulateTime
            // The wait is at least one second: a configured 1500 ms stays 1500, and 200 becomes
            // 1000. The coroutine is tied to the lifecycle scope, so it is dropped if the fragment
            // is destroyed first.
            val delay = maxOf(1000, stickerSimulateTime)
            delay(delay)
            playEntryAnimation()
        }


        // This replaces the dialog's own dismiss callback. onDismissDialog calls this class's
        // onDismiss override, so its close event and fragment result are still sent.
        // Exceptions are printed and swallowed.
        dialog?.setOnDismissListener {
            onDismissDialog(it)
        }
    }

    private fun onCloseClick(view: View) {
        dismissListener?.onDismiss()
        dismissAllowingStateLoss()
    }

    /**
     * Repeated fast taps and a blank link end the click silently, with no event and no toast.
     */
    private fun onCopyLinkClick(view: View) {
        if (ViewUtils.isFastClick(view)) {
            return
        }
        val shareLink = viewModel.shareLink
        if (shareLink.isNullOrBlank()) {
            return
        }
        if (dismissListener == null) {
            EventTracker.send(viewModel.eventPrefix + "_" + stickerSource + "Dlg_CopyLink_Click")
        }
        val clipboard = AppContext.get().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("link", viewModel.shareLink)
        clipboard.setPrimaryClip(clip)
        ToastUtils.showToast(AppContext.get(), R.string.magicsticker_share_copy_success)
    }

    /**
     * The middle part of every analytics event name, or empty when there is no collect data.
     */
    private val stickerSource: String
        get() = viewModel.pageData?.collectData?.shareEventType ?: ""

    /**
     * The short id is captured when the view is set up, not read again on each click.
     */
    private fun onCopyShortIdClick(stickerShortId: String?, view: View) {
        if (ViewUtils.isFastClick(view)) {
            return
        }
        if (stickerShortId.isNullOrBlank()) {
            return
        }
        if (dismissListener == null) {
            EventTracker.send(viewModel.eventPrefix + "_" + stickerSource + "Dlg_Short_Click")
        }
        val clipboard = AppContext.get().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("shortId", stickerShortId)
        clipboard.setPrimaryClip(clip)
        ToastUtils.showToast(AppContext.get(), R.string.magicsticker_share_copy_success)
    }

    /**
     * The external listener is told before the fragment's own dismiss handling runs. An exception
     * in either is printed and ignored.
     */
    private fun onDismissDialog(it: DialogInterface) {
        try {
            dismissListener?.onDismiss()
            onDismiss(it)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Both panels move at the same time over 500 ms: the outgoing one slides left off-screen, and
     * the incoming one slides from its offset set in onCreateView to its resting place.
     */
    private fun playEntryAnimation() {
        Logger.debug("ShareToFriend", "perform anim")
        binding?.run {
            panelOut.animate().translationX(-slideDistance).setDuration(500L).start()
            panelIn.animate().translationX(0F).setDuration(500L).start()
        }
    }

    /**
     * Returns null if the image is not cached, which leaves image sharing without a file.
     */
    private fun createStickerFile(): File? {
        return ImageLoader.getCachedFile(context, viewModel.pageData?.imgUri)
    }

    /**
     * With no sticker the link is left unset. A valid stored link is used as it is; otherwise a
     * sticker link is built from the id and short id, using the second value of the returned pair.
     */
    private fun resolveShareLink() {
        val sticker = viewModel.pageData?.sticker ?: return
        if (ShareLinkHelper.isValidLink(sticker.shareLink)) {
            viewModel.shareLink = sticker.shareLink
        } else {
            val fallbackLink = ShareLinkHelper.buildLink(
                ShareLinkHelper.ShareLinkType.STICKER, sticker.id, sticker.shortId
            ).second
            viewModel.shareLink = fallbackLink
        }
    }
}
