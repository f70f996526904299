/*
 * A bottom-sheet dialog fragment that moves a sticker or pack through preparing, loading, ready,
 * result, cancel and error screens. Each screen is shown by toggling area visibility on one
 * inflated binding and is recorded as an integer code in the close button's tag. Callers create it
 * with newInstance, store data and callbacks through the setters, then call the show...State
 * methods; onViewCreated applies stored data through updateForType. An ad for the placement chosen
 * in onCreate is requested on each start and, when delivered, rendered while the sheet slides up.
 * A coroutine kept in the subtitle view's tag rotates subtitle strings.
 */
package com.bratelio.sticker.moudle.detail

import ads.listener.AdRequestListener
import ads.manager.AdManager
import ads.config.AdPlacements
import adutil.AdRenderer
import ads.AdInfo
import ads.AdWrapper
import analytics.EventTracker
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calrolin.common.utils.AppUtils
import com.bratelio.sticker.R
import com.bratelio.sticker.utils.GuideDialogFragment
import com.bratelio.sticker.utils.ToastUtils
import core.AppContext
import app.ui.binding2.StickerItemBinding4
import ui.DeleteDialog
import extensions.CoroutineUtils
import ui.ViewUtils
import app.brand.DownloadDialogHelper.OperationType
import app.brand.TelegramHelper
import app.brand.WaHelper
import app.dialog.download.FindDownloadDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import app.diversion.StoreNavigator
import app.config.NotificationPermissionGuide
import storage.KeyValueStore
import app.sticker.helper.LocalFileHelper
import java.io.File

class StickerDetailDialog : BottomSheetDialogFragment() {
    /**
     * Set in onCreate from the "type" argument. Without arguments it stays null, which leaves
     * pageKey at its fallback and makes updateForType do nothing.
     */
    private var type: DetailType? = null
    /**
     * Placement key passed to AdPlacements, AdRenderer and preload; onCreate replaces it according
     * to type.
     */
    private var pageKey = "sdd1"
    /**
     * True from showLoadingState until the next resetState or showResultState; it decides which of
     * the two subtitle rotations keeps running.
     */
    private var loading = false
    private var behavior: BottomSheetBehavior<*>? = null
    private var binding: StickerItemBinding4? = null
    private var onCloseCallback: (() -> Unit)? = null
    private var onCancelCallback: (() -> Unit)? = null
    private var onAddCallback: (() -> Unit)? = null
    private var onLaterCallback: (() -> Unit)? = null
    private var onShownCallback: (() -> Unit)? = null
    private var onConfirmCallback: (() -> Unit)? = null
    private var packId: String? = null
    private var shortCode: String? = null
    private var dialogMode: OperationType? = null
    private var imageFile: File? = null
    private var onHowCallback: (() -> Unit)? = null
    /**
     * Set in onStop on API 28 and above when window animations are cleared;
     * restoreWindowAnimations puts the style back and resets it.
     */
    private var windowAnimPending = false
    private var onSecondaryCallback: (() -> Unit)? = null
    private val onHowFindClick: (View) -> Unit = { view -> showHowFindDialog(view) }
    private val onHowUseClick: (View) -> Unit = { view -> showHowUseDialog(view) }
    private val onPrimaryClick: (View) -> Unit = { view -> onLaterClick(view) }
    private val onRemoveClick: (View) -> Unit = { view -> onSkipClick(view) }
    private val onMakeClick: (View) -> Unit = { view -> onDismissAction(view) }
    /**
     * True between onResume and onStop; restoreWindowAnimations acts only while it holds.
     */
    private var resumed = false
    private var whiteListActive = false
    private val uiHandler = Handler(Looper.getMainLooper())
    private var autoShow = true
    private var aiSearchEnabled = false
    /**
     * Makes the AI search show event fire at most once per dialog instance.
     */
    private var aiSearchShown = false
    /**
     * Latches to true the first time updateSeeMore is called with hide false; from then on
     * updateSeeMore never hides the see-more button.
     */
    private var seeMoreShown = false
    private var portal = ""
    /**
     * Null or empty hides the activeTg row in setupPackLayout.
     */
    private var telegramGroup: String? = ""
    /**
     * Created by setupPackMode for pack types only; refresh() does nothing while it is null.
     */
    private var viewModel: PackDetailViewModel? = null
    
    /**
     * These three suppliers feed createViewModelLazy, so PackDetailViewModel is stored in the host
     * activity's store and built with the activity's factory and default extras.
     */
    private val defaultExtrasFactory = CreationExtrasSupplier(null, this)
    
    private val factoryProducer = ViewModelFactorySupplier(this)
    
    private val storeProducer = ActivityStoreSupplier(this)
    
    private val layoutHelper = NotificationPermissionGuide(this)

    /**
     * Registered in initViews and removed in onDestroyView. Whenever the sheet settles collapsed
     * it is pushed back to expanded, so it cannot stay collapsed.
     */
    private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            val behaviorInstance = behavior
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                behaviorInstance?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    /**
     * Attached to AdManager in onStart and removed in onStop. A loaded ad is rendered whatever the
     * success flag says; a closed ad triggers a preload for the same placement.
     */
    private val adListener = object : AdRequestListener {
        override fun onAdClosed(adWrapper: AdWrapper) {
            AdManager.getInstance().preload(AdPlacements.getAdInfo(pageKey))
        }

        override fun onAdLoaded(adInfo: AdInfo, adWrapper: AdWrapper, success: Boolean) {
            renderAd(adWrapper)
        }
    }

    /**
     * Both AI search handlers drop fast repeat taps and then take the skip path: secondary
     * callback, close callback, dismissal.
     */
    private fun onAiSearchClick(view: View) {
        if (ViewUtils.isFastClick(view)) return
        onRemoveClick(view)
    }

    private fun onAiSearchButtonClick(view: View) {
        if (ViewUtils.isFastClick(view)) return
        onRemoveClick(view)
    }

    /**
     * Runs last in setupStickerLayout, so when enabled its listeners replace the see-more and
     * primary button listeners set earlier; when disabled nothing changes.
     */
    private fun setupAiSearch(isOpenAiSearch: Boolean) {
        if (!isOpenAiSearch) return
        if (!aiSearchShown) {
            aiSearchShown = true
            EventTracker.track("StickerDetail_AddDlg_AISearch_Show")
        }
        requireBinding.seeMoreText.text = getString(R.string.fk)
        requireBinding.seeMoreBtn.setOnClickListener { onAiSearchClick(it) }
        requireBinding.primaryBtn.setText(R.string.fk)
        requireBinding.primaryBtn.setOnClickListener { onAiSearchButtonClick(it) }
    }

    /**
     * Like every dispatch...Click helper in this class, it only calls function with view; each
     * button is wired through its own helper.
     */
    private fun dispatchShareClick(
        function: (View) -> Unit,
        view: View
    ) {
        function(view)
    }

    private fun onActiveTgClick(view: View) {
        EventTracker.track("PackDetail_Added_TgItem_Click")
        TelegramHelper.openTelegramStickers(activity, telegramGroup, null)
    }

    /**
     * Result-screen setup for pack types: both titles get the download or add text according to
     * dialogMode, and the primary button takes the later path (later callback, close callback,
     * dismissal).
     */
    private fun setupPackLayout() {
        if (dialogMode == OperationType.DOWNLOAD) {
            (resources.getString(R.string.ks).also { requireBinding.resultTitle.text = it }).also { requireBinding.shareTitle.text = it }
        } else {
            (resources.getString(R.string.f8).also { requireBinding.resultTitle.text = it }).also { requireBinding.shareTitle.text = it }
        }
        val primaryBtn = requireBinding.primaryBtn
        val x = this.onPrimaryClick
        primaryBtn.setOnClickListener { view -> dispatchShareClick(x, view) }
        if (!TextUtils.isEmpty(telegramGroup)) {
            val activeTg = requireBinding.activeTg
            activeTg.visibility = View.VISIBLE
            requireBinding.activeTg.setOnClickListener { view -> onActiveTgClick(view) }
        } else {
            val activeTg = requireBinding.activeTg
            activeTg.visibility = View.GONE
        }
    }

    private fun dispatchFooterClick(
        function: (View) -> Unit,
        view: View
    ) {
        function(view)
    }

    /**
     * Copies the current shortCode to the clipboard with the label "shortId" and shows a toast;
     * fast repeat taps are ignored.
     */
    private fun onPackShortCodeClick(view: View) {
        if (ViewUtils.isFastClick(view)) return
        EventTracker.track("PackDetail_ShareDlg_Short_Click")
        val clipboard = AppContext.getContext().getSystemService("clipboard") as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("shortId", shortCode))
        ToastUtils.show(AppContext.getContext(), R.string.toast_copied)
    }

    /**
     * The view model is fetched before the binding check, so a setter called after onCreate but
     * before the view exists still creates it and refresh() can reach it. Because the store
     * belongs to the activity, repeated calls return the same instance.
     */
    private fun setupPackMode() {
        viewModel = createViewModelLazy(
            PackDetailViewModel::class,
            storeProducer, defaultExtrasFactory, factoryProducer
        ).value
        val itemBinding = binding ?: return
        itemBinding.shortIdText.text = "Pack Code:$shortCode"
        itemBinding.shortIdBtn.setOnClickListener { view -> onPackShortCodeClick(view) }
        // MAKE_PACK sends see-more to the confirm path; the other pack types send it to the later
        // path.
        if (type == DetailType.MAKE_PACK) {
            requireBinding.seeMoreText.setText(R.string.w0)
            val view = itemBinding.seeMoreBtn
            val y = this.onMakeClick
            view.setOnClickListener { view -> dispatchMakeClick(y, view) }
        } else {
            val view = itemBinding.seeMoreBtn
            val x = this.onPrimaryClick
            view.setOnClickListener { view -> dispatchPrimaryClick(x, view) }
        }
    }

    private fun dispatchSeeMoreClick(
        function: (View) -> Unit,
        view: View
    ) {
        function(view)
    }

    private fun dispatchMakeClick(
        function: (View) -> Unit,
        view: View
    ) {
        function(view)
    }

    private fun dispatchPrimaryClick(
        function: (View) -> Unit,
        view: View
    ) {
        function(view)
    }

    /**
     * Result-screen setup for sticker-like types: titles depend on dialogMode, and see-more takes
     * the later path in either mode until setupAiSearch may override it.
     */
    private fun setupStickerLayout() {
        if (dialogMode == OperationType.DOWNLOAD) {
            (resources.getString(R.string.ks).also { requireBinding.resultTitle.text = it }).also { requireBinding.shareTitle.text = it }
            val view = requireBinding.seeMoreBtn
            val x = this.onPrimaryClick
            view.setOnClickListener { view -> dispatchSeeMoreClick(x, view) }
        } else {
            (resources.getString(R.string.eb).also { requireBinding.resultTitle.text = it }).also { requireBinding.shareTitle.text = it }
            val view = requireBinding.seeMoreBtn
            val x = this.onPrimaryClick
            view.setOnClickListener { view -> dispatchFooterClick(x, view) }
        }
        setupAiSearch(aiSearchEnabled)
    }

    /**
     * Shows the sticker code button only when shortCode is non-empty; returns early before the
     * view exists.
     */
    private fun setupStickerCode() {
        val itemBinding = binding ?: return
        itemBinding.shortIdText.text = "Sticker Code:$shortCode"
        if (TextUtils.isEmpty(shortCode)) {
            itemBinding.shortIdBtn.visibility = View.GONE
        } else {
            itemBinding.shortIdBtn.visibility = View.VISIBLE
        }
        itemBinding.shortIdBtn.setOnClickListener { view -> onStickerShortCodeClick(view) }
    }

    private fun dispatchRemoveClick(
        function: (View) -> Unit,
        view: View
    ) {
        function(view)
    }

    /**
     * Ignores fast repeat taps and null or blank codes such as "  "; otherwise copies the code and
     * shows a toast.
     */
    private fun onStickerShortCodeClick(view: View) {
        if (ViewUtils.isFastClick(view)) return
        val shortCode = shortCode ?: return
        if (shortCode.isBlank()) {
            return
        }
        EventTracker.track("StickerDetail_ShareDlg_Short_Click")
        val clipboard = AppContext.getContext().getSystemService("clipboard") as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("shortId", shortCode))
        ToastUtils.show(AppContext.getContext(), R.string.toast_copied)
    }

    private fun dispatchDownloadClick(
        function: (View) -> Unit,
        view: View
    ) {
        function(view)
    }

    private fun dispatchExportClick(
        function: (View) -> Unit,
        view: View
    ) {
        function(view)
    }

    private fun dispatchDownloadAltClick(
        function: (View) -> Unit,
        view: View
    ) {
        function(view)
    }

    private fun dispatchShareAltClick(
        function: (View) -> Unit,
        view: View
    ) {
        function(view)
    }

    /**
     * Throws if read before onCreateView or after onDestroyView, so it must only be used while the
     * view exists.
     */
    private val requireBinding: StickerItemBinding4
        get() = binding!!

    private fun dispatchEditClick(
        function: (View) -> Unit,
        view: View
    ) {
        function(view)
    }

    /**
     * Read fresh on each call; the result picks between two sets of titles and subtitle arrays.
     */
    private fun isTrialFlag(): Boolean {
        return WaHelper.isWaToDownloadEnabled(false)
    }

    /**
     * Loading-screen rotation: shows one array entry per interval (3000 ms in download mode, 2000
     * ms otherwise) and stops once the subtitle is hidden or loading turns false.
     */
    private fun startSubtitleRotation() {
        val interval: Long = if (dialogMode == OperationType.DOWNLOAD) 3000L else 2000L
        val itemBinding = binding ?: return
        try {
            // The running job is kept in the subtitle view's tag. Cancelling it first keeps one
            // rotation at a time, and both rotation functions share this tag, so each replaces the
            // other.
            val oldJob = itemBinding.prepareSubtitle.tag as? Job
            oldJob?.cancel()
        } catch (ignored: Throwable) {
        }
        // Launched in the view lifecycle scope, so the loop is cancelled when the view is
        // destroyed.
        val job = viewLifecycleOwner.lifecycleScope.launch {
            // Example: a PACK in add mode with the flag off uses ar; the same pack in download
            // mode uses as.
            val resId = if (type == DetailType.PACK || type == DetailType.MAKE_PACK) {
                if (!isTrialFlag() && dialogMode != OperationType.DOWNLOAD) R.array.ar else R.array.`as`
            } else {
                if (isTrialFlag()) R.array.ax else R.array.aw
            }
            val subtitles = AppContext.getContext().resources.getStringArray(resId)
            var index = 0
            if (itemBinding.prepareSubtitle.visibility != View.VISIBLE || !loading) return@launch
            itemBinding.prepareSubtitle.text = subtitles[index]
            delay(interval)
            // The index wraps by modulo: with three entries it goes 0, 1, 2, 0. The array must not
            // be empty, or the first read throws.
            index = (index + 1) % subtitles.size
            while (itemBinding.prepareSubtitle.visibility == View.VISIBLE && loading) {
                itemBinding.prepareSubtitle.text = subtitles[index]
                delay(interval)
                index = (index + 1) % subtitles.size
            }
        }
        itemBinding.prepareSubtitle.tag = job
    }

    /**
     * Preparing-screen counterpart started by resetState: same interval and tag handling, but it
     * runs only while loading is false, so showLoadingState's rotation takes over from it.
     */
    private fun startPackSubtitleRotation() {
        val interval: Long = if (dialogMode == OperationType.DOWNLOAD) 3000L else 2000L
        val itemBinding = binding ?: return
        try {
            val oldJob = itemBinding.prepareSubtitle.tag as? Job
            oldJob?.cancel()
        } catch (ignored: Throwable) {
        }
        val job = viewLifecycleOwner.lifecycleScope.launch {
            val resId = if (type == DetailType.PACK || type == DetailType.MAKE_PACK) R.array.ay else R.array.az
            val subtitles = AppContext.getContext().resources.getStringArray(resId)
            var index = 0
            if (itemBinding.prepareSubtitle.visibility != View.VISIBLE || loading) return@launch
            itemBinding.prepareSubtitle.text = subtitles[index]
            delay(interval)
            index = (index + 1) % subtitles.size
            while (itemBinding.prepareSubtitle.visibility == View.VISIBLE && !loading) {
                itemBinding.prepareSubtitle.text = subtitles[index]
                delay(interval)
                index = (index + 1) % subtitles.size
            }
        }
        itemBinding.prepareSubtitle.tag = job
    }

    /**
     * Logs with a prefix chosen by dialogMode, e.g. DownloadDlg_Howfind_Click in download mode,
     * then opens FindDownloadDialog as a child fragment with the pack flag and portal.
     */
    private fun showHowFindDialog(view: View) {
        val prefix = if (dialogMode == OperationType.DOWNLOAD) "DownloadDlg" else "AddDlg"
        EventTracker.sendMap("${prefix}_Howfind_Click", mapOf("portal" to portal))
        val isPack = type == DetailType.PACK || type == DetailType.MAKE_PACK
        FindDownloadDialog.Companion.show(childFragmentManager, isPack, portal)
    }

    /**
     * Logs under the DownloadDlg or AddDlg prefix with a fixed portal value, then opens the guide
     * as a child fragment.
     */
    private fun showHowUseDialog(view: View) {
        val scene = if (dialogMode == OperationType.DOWNLOAD) "DownloadDlg" else "AddDlg"
        EventTracker.sendMap("${scene}_Howuse_Click", mapOf("portal" to "Add_succDLG"))
        GuideDialogFragment.Companion.show(childFragmentManager)
    }

    /**
     * Runs once in onViewCreated before resetState and updateForType. It installs default
     * listeners and texts, some of which the result-screen setups later replace.
     */
    private fun initViews() {
        val b = requireBinding
        b.addBtn.setOnClickListener { view -> onAddClick(view) }
        b.primaryBtn.setOnClickListener { view -> dispatchPrimaryBtnClick(onPrimaryClick, view) }
        b.seeMoreBtn.setOnClickListener { view -> dispatchFloatClick(onPrimaryClick, view) }
        b.activeMakeMore.setOnClickListener { view -> onCancelClick(view) }
        b.closeBtn.setOnClickListener { view -> onCloseClick(view) }
        b.howBtn.setOnClickListener { view -> onHowClick(view) }
        b.prepareTitle.text = getString(if (isTrialFlag()) R.string.lj else R.string.vd)
        b.resultTitle.setText(if (isTrialFlag()) R.string.li else R.string.f8)
        b.resultDesc.setText(if (isTrialFlag()) R.string.ln else R.string.eq)
        
        val label = if (type == DetailType.PACK || type == DetailType.MAKE_PACK) R.string.lq else R.string.ve
        val labelStr = getString(label)
        b.successTip.text = labelStr
        b.shareTip.text = labelStr
        
        val shareLabel = if (type == DetailType.PACK || type == DetailType.MAKE_PACK) R.string.hg else R.string.f7
        b.shareTitle.text = getString(shareLabel)
        b.installWaBtn.setOnClickListener { view -> onRateClick(view) }
        // This replaces the listener the dialog had, so onDismissListener forwards to
        // super.onDismiss to keep the fragment's own dismiss handling.
        dialog?.setOnDismissListener { di -> onDismissListener(di) }
        
        // Setup BottomSheetBehavior
        val bottomSheet = dialog?.window?.decorView?.findViewById<View>(R.id.design_bottom_sheet)
        // The behavior is captured only when the sheet container is a FrameLayout; otherwise
        // behavior stays null and both the collapse guard and the expand in onResume are skipped.
        if (bottomSheet is FrameLayout) {
            val bhv = BottomSheetBehavior.from(bottomSheet)
            bhv.addBottomSheetCallback(sheetCallback)
            behavior = bhv
        }
    }

    private fun onAddClick(view: View) {
        onAddCallback?.invoke()
    }

    private fun dispatchPrimaryBtnClick(
        function: (View) -> Unit,
        view: View
    ) {
        function(view)
    }

    private fun dispatchFloatClick(
        function: (View) -> Unit,
        view: View
    ) {
        function(view)
    }

    /**
     * Runs the cancel callback and dismisses; fast repeat taps are dropped.
     */
    private fun onCancelClick(view: View) {
        if (ViewUtils.isFastClick(view)) return
        onCancelCallback?.invoke()
        dismissAllowingStateLoss()
    }

    /**
     * Logs the current screen code from the close button's tag, e.g. "3" on the ready screen or
     * "-1" when no integer code is set.
     */
    private fun onCloseClick(view: View) {
        EventTracker.sendMap(
            "AddDialog_Close", mapOf(
                "status" to (requireBinding.closeBtn.tag as? Int ?: -1).toString()
            )
        )
        // On the preparing (0) or loading (1) screen the close is confirmed through a dialog while
        // the stored show count is below 3, and each showing raises the count. After that, and on
        // other screens, the sheet closes at once.
        if (requireBinding.closeBtn.tag == 0 || requireBinding.closeBtn.tag == 1) {
            val activity = activity
            if (activity != null) {
                if (KeyValueStore.getInstance().getInt("downloading_warning_tip_show_count") < 3) {
                    KeyValueStore.getInstance().increase("downloading_warning_tip_show_count")
                    val dialog = DeleteDialog(activity)
                    dialog.setTitleText(getString(R.string.vh))
                    dialog.setMessage(getString(R.string.ky))
                    dialog.applyStyle()
                    dialog.setConfirmListener { _ ->
                        dialog.dismiss()
                        onCloseCallback?.invoke()
                        dismissAllowingStateLoss()
                    }
                    dialog.show()
                    return
                }
            }
        }
        onCloseCallback?.invoke()
        dismissAllowingStateLoss()
    }

    private fun onHowClick(view: View) {
        if (ViewUtils.isFastClick(view)) return
        onHowCallback?.invoke()
    }

    /**
     * Opens a store page through StoreNavigator; fast repeat taps are ignored.
     */
    private fun onRateClick(view: View) {
        if (ViewUtils.isFastClick(view)) return
        StoreNavigator.openUrl(requireActivity(), "https://play.google.com/store/apps/details?id=com.whatsapp", true)
    }

    /**
     * Runs the close callback and then the superclass dismissal; any throwable is printed and
     * swallowed, so dismissal does not crash.
     */
    private fun onDismissListener(di: DialogInterface) {
        try {
            onCloseCallback?.invoke()
            super.onDismiss(di)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Skip path: secondary callback, close callback, then dismissal, in that order.
     */
    private fun onSkipClick(view: View) {
        onSecondaryCallback?.invoke()
        onCloseCallback?.invoke()
        dismissAllowingStateLoss()
    }

    /**
     * Scheduled 500 ms after each onResume. It restores the style only if onStop cleared it and
     * the dialog is still resumed.
     */
    private fun restoreWindowAnimations() {
        if (windowAnimPending && resumed) {
            val win = dialog?.window
            win?.setWindowAnimations(R.style.b4)
            windowAnimPending = false
        }
    }

    /**
     * Later path: later callback, close callback, then dismissal.
     */
    private fun onLaterClick(view: View) {
        onLaterCallback?.invoke()
        onCloseCallback?.invoke()
        dismissAllowingStateLoss()
    }

    /**
     * Confirm path, used by see-more for MAKE_PACK: confirm callback, close callback, then
     * dismissal.
     */
    private fun onDismissAction(view: View) {
        onConfirmCallback?.invoke()
        onCloseCallback?.invoke()
        dismissAllowingStateLoss()
    }

    /**
     * Null is ignored, so an earlier file is kept; the stored file is what exportSticker exports.
     */
    fun setImageFile(file: File?) {
        if (file == null) return
        imageFile = file
        updateForType()
    }

    /**
     * The callback setters only store their value; passing null clears that callback.
     */
    fun setOnHowCallback(callback: (() -> Unit)?) {
        onHowCallback = callback
    }

    fun setOnSecondaryCallback(callback: (() -> Unit)?) {
        onSecondaryCallback = callback
    }

    fun setOnCloseCallback(callback: (() -> Unit)?) {
        onCloseCallback = callback
    }

    fun setOnCancelCallback(callback: (() -> Unit)?) {
        onCancelCallback = callback
    }

    fun setOnAddCallback(callback: (() -> Unit)?) {
        onAddCallback = callback
    }

    fun setOnLaterCallback(callback: (() -> Unit)?) {
        onLaterCallback = callback
    }

    fun setOnShownCallback(callback: (() -> Unit)?) {
        onShownCallback = callback
    }

    fun setOnConfirmCallback(callback: (() -> Unit)?) {
        onConfirmCallback = callback
    }

    fun setAiSearchEnabled(enabled: Boolean) {
        aiSearchEnabled = enabled
    }

    fun setDialogMode(mode: OperationType?) {
        dialogMode = mode
    }

    /**
     * Has a visible effect only when the close button's tag lets updateShareArea proceed: on the
     * result or error screen, or before any screen code is set.
     */
    fun applyActiveButton(whiteList: Boolean) {
        Logger.d("SimulateDownloadDialog", "activeButton: $whiteList")
        whiteListActive = whiteList
        updateShareArea(whiteList)
    }

    fun setPortal(portal: String) {
        this.portal = portal
    }

    /**
     * Cancel screen, code 4. The sheet becomes cancellable again.
     */
    fun showCancelState() {
        val activeBinding = binding
        if (activeBinding != null) {
            Logger.d("SimulateDownloadDialog", "add cancel")
            activeBinding.readyArea.visibility = View.GONE
            activeBinding.shareArea.visibility = View.GONE
            activeBinding.successArea.visibility = View.GONE
            activeBinding.cancelArea.visibility = View.VISIBLE
            activeBinding.errorArea.visibility = View.GONE
            activeBinding.prepareArea.visibility = View.GONE
            activeBinding.closeBtn.visibility = View.VISIBLE
            activeBinding.closeBtn.tag = 4
        }
        isCancelable = true
    }

    /**
     * Null is ignored; a new code reruns updateForType, so the code row updates if the view
     * exists.
     */
    fun setShortCode(id: String?) {
        if (id == null) return
        shortCode = id
        updateForType()
    }

    fun setPackId(id: String?) {
        if (id == null) return
        packId = id
        updateForType()
    }

    fun setTelegramGroup(group: String?) {
        telegramGroup = group
    }

    /**
     * Loading screen, code 1. Back press and outside taps cannot cancel the sheet, and the loading
     * subtitle rotation replaces the preparing one. The flags change even when the view is gone.
     */
    fun showLoadingState() {
        loading = true
        val activeBinding = binding
        if (activeBinding != null) {
            activeBinding.successArea.visibility = View.GONE
            activeBinding.shareArea.visibility = View.GONE
            activeBinding.errorArea.visibility = View.GONE
            activeBinding.readyArea.visibility = View.GONE
            activeBinding.cancelArea.visibility = View.GONE
            activeBinding.prepareTitle.text = getString(if (dialogMode == OperationType.DOWNLOAD) R.string.lj else R.string.vd)
            activeBinding.prepareSubtitle.text = getString(R.string.vc)
            activeBinding.prepareArea.visibility = View.VISIBLE
            activeBinding.closeBtn.visibility = View.VISIBLE
            activeBinding.closeBtn.tag = 1
        }
        isCancelable = false
        startSubtitleRotation()
    }

    /**
     * Ready screen, code 3. The sheet becomes cancellable.
     */
    fun showReadyState() {
        val activeBinding = binding
        if (activeBinding != null) {
            activeBinding.successArea.visibility = View.GONE
            activeBinding.shareArea.visibility = View.GONE
            activeBinding.readyArea.visibility = View.VISIBLE
            activeBinding.cancelArea.visibility = View.GONE
            activeBinding.prepareArea.visibility = View.GONE
            activeBinding.errorArea.visibility = View.GONE
            activeBinding.closeBtn.visibility = View.VISIBLE
            activeBinding.closeBtn.tag = 3
        }
        isCancelable = true
    }

    fun getDialogMode(): OperationType? = dialogMode

    /**
     * Hides see-more only until it has once been shown. A first call with hide true hides it; a
     * call with hide false shows it and latches seeMoreShown; any later hide true leaves it
     * visible. The short-code button is also hidden when shortCode is empty. It reads
     * viewLifecycleOwner, so it must run while the view exists, and it waits until that view is
     * started.
     */
    fun updateSeeMore(hide: Boolean) {
        val gone = !seeMoreShown && hide
        if (!hide) seeMoreShown = true
        val finalGone = gone && !seeMoreShown
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            val itemBinding = binding ?: return@launchWhenStarted
            itemBinding.seeMoreBtn.let { v ->
                ViewUtils.setGone(v, finalGone)
            }
            itemBinding.shortIdBtn.let { v ->
                ViewUtils.setGone(v, finalGone || TextUtils.isEmpty(shortCode))
            }
        }
    }

    fun refresh() {
        viewModel?.refreshPack()
    }

    /**
     * Result screen, code 2. loading is cleared first so the loading rotation ends; then whiteList
     * chooses between the share and success areas and the layout for the type is applied. STYLE
     * and a null type get no extra layout.
     */
    fun showResultState(whiteList: Boolean) {
        loading = false
        whiteListActive = whiteList
        val activeBinding = binding
        if (activeBinding != null) {
            activeBinding.readyArea.visibility = View.GONE
            activeBinding.prepareArea.visibility = View.GONE
            activeBinding.cancelArea.visibility = View.GONE
            activeBinding.errorArea.visibility = View.GONE
            activeBinding.closeBtn.visibility = View.VISIBLE
            activeBinding.closeBtn.tag = 2
            updateShareArea(whiteList)
            when (type) {
                DetailType.STICKER, DetailType.EDITOR, DetailType.UCROP, DetailType.PREVIEW -> {
                    // EDITOR and UCROP swap the see-more area for activeMakeMore before the common
                    // sticker setup.
                    if (type == DetailType.EDITOR || type == DetailType.UCROP) {
                        requireBinding.seeMoreBtn.visibility = View.GONE
                        requireBinding.bSeeMoreParent.visibility = View.GONE
                        requireBinding.activeMakeMore.visibility = View.VISIBLE
                    }
                    setupStickerLayout()
                    setupActionButtons()
                }
                DetailType.PACK, DetailType.MAKE_PACK -> {
                    setupPackLayout()
                    setupActionButtons()
                }
                DetailType.BOOKMARK -> {
                    activeBinding.bSeeMoreParent.visibility = View.GONE
                    activeBinding.seeMoreBtn.visibility = View.GONE
                    requireBinding.bgHow.visibility = View.GONE
                }
                else -> {}
            }
        }
        isCancelable = true
        // layoutHelper is notified even when the view no longer exists.
        layoutHelper.onAddFinished()
    }

    /**
     * The how row (background, text and icon) opens the find-download help in download mode and
     * the usage guide otherwise.
     */
    private fun setupActionButtons() {
        if (dialogMode == OperationType.DOWNLOAD) {
            requireBinding.howText.text = resources.getString(R.string.ls)
            val bgHow = requireBinding.bgHow
            val v = this.onHowFindClick
            bgHow.setOnClickListener { view -> dispatchRemoveClick(v, view) }
            val view = requireBinding.howText
            val v1 = this.onHowFindClick
            view.setOnClickListener { view -> dispatchDownloadClick(v1, view) }
            val howIcon = requireBinding.howIcon
            val v2 = this.onHowFindClick
            howIcon.setOnClickListener { view -> dispatchExportClick(v2, view) }
        } else {
            requireBinding.howText.text = resources.getString(R.string.lx)
            val bgHow = requireBinding.bgHow
            val w = this.onHowUseClick
            bgHow.setOnClickListener { view -> dispatchDownloadAltClick(w, view) }
            val view = requireBinding.howText
            val w1 = this.onHowUseClick
            view.setOnClickListener { view -> dispatchShareAltClick(w1, view) }
            val howIcon = requireBinding.howIcon
            val w2 = this.onHowUseClick
            howIcon.setOnClickListener { view -> dispatchEditClick(w2, view) }
        }
    }

    /**
     * Called from onViewCreated and the data setters. BOOKMARK is handled as a pack; UCROP, STYLE
     * and a null type get nothing here.
     */
    private fun updateForType() {
        when (type) {
            DetailType.PACK, DetailType.MAKE_PACK, DetailType.BOOKMARK -> setupPackMode()
            DetailType.STICKER, DetailType.EDITOR, DetailType.PREVIEW -> setupStickerCode()
            else -> {}
        }
    }

    /**
     * Returns on the ready (3), preparing (0), loading (1) and cancel (4) screens. Otherwise
     * whiteList true shows shareArea with its right-hand area and hides successArea, and false
     * does the opposite.
     */
    private fun updateShareArea(whiteList: Boolean) {
        val activeBinding = binding ?: return
        val stateTag = activeBinding.closeBtn.tag
        if (stateTag == 3 || stateTag == 0 || stateTag == 1 || stateTag == 4) return
        val layout = activeBinding.shareArea
        ViewUtils.setGone(layout, !whiteList)
        if (whiteList) showShareRightArea()
        val layout1 = activeBinding.successArea
        ViewUtils.setGone(layout1, whiteList)
    }

    private fun showShareRightArea() {
        val itemBinding = binding ?: return
        itemBinding.shareRightArea.visibility = View.VISIBLE
        itemBinding.shareRightTip.visibility = View.VISIBLE
        itemBinding.closeBtn.visibility = View.VISIBLE
    }

    companion object {
        /**
         * The type travels as its integer value in the arguments, which onCreate reads back;
         * arguments survive fragment recreation.
         */
        fun newInstance(type: DetailType): StickerDetailDialog {
            val dialog = StickerDetailDialog()
            val bundle = Bundle()
            bundle.putInt("type", type.value)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Runs on the main dispatcher and does nothing if the view is gone by then.
     */
    private fun renderAd(adWrapper: AdWrapper) {
        CoroutineUtils.launch(this, Dispatchers.Main) {
            val itemBinding = binding
            if (itemBinding != null) {
                val adView: View = LayoutInflater.from(context)
                    .inflate(R.layout.ax, null as ViewGroup?)

                // The tag holds the reveal animator set by RevealAnimationListener; cancelling it
                // stops an earlier reveal before the container is refilled.
                val oldAnimator = itemBinding.adContainer.tag
                if (oldAnimator is Animator) {
                    oldAnimator.cancel()
                }
                itemBinding.adContainer.removeAllViews()

                AdRenderer.render(context, itemBinding.adContainer, adView, adWrapper, pageKey)

                // Move the sheet down so the ad can slide in from below
                val offset = AppUtils.getScreenHeight(AppContext.getContext()) / 2.0f + ViewUtils.dp2px(130.0f)
                // Example: on a 2000 px screen with 130 dp equal to 390 px, the sheet moves down
                // 1000 + 390 = 1390 px.
                dialog?.window?.findViewById<View>(R.id.design_bottom_sheet)?.translationY = offset

                // Posting waits until the container is laid out, so startRevealAnimation reads its
                // measured height.
                itemBinding.adContainer.post { startRevealAnimation(this@StickerDetailDialog, adWrapper) }

                itemBinding.adArea.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Animates the sheet's translationY from the ad container's height down to 0 over 600 ms. The
     * same binding is passed twice to the listener, so the tag set on start is the one cleared on
     * end.
     */
    private fun startRevealAnimation(owner: StickerDetailDialog, adWrapper: AdWrapper) {
        val itemBinding = owner.binding ?: return
        val anim = ValueAnimator.ofFloat(0f, 1f)
        val height = itemBinding.adContainer.height
        val sheet: View? = owner.dialog?.window?.findViewById<View>(R.id.design_bottom_sheet)

        anim.addUpdateListener { updateRevealFrame(sheet, height, it) }

        anim.addListener(RevealAnimationListener(itemBinding, sheet, adWrapper, itemBinding))

        anim.duration = 600L
        anim.start()
    }

    /**
     * Example: height 400 and fraction 0.25 give 400 - 100 = 300 px; at fraction 1 the sheet is
     * back at 0.
     */
    private fun updateRevealFrame(sheet: View?, height: Int, animator: ValueAnimator) {
        val fraction = animator.animatedValue as Float
        sheet?.translationY = height.toFloat() - (fraction * height.toFloat())
    }

    override fun getTheme(): Int {
        return R.style.Theme_StylishMeChat_Star
    }

    /**
     * A missing "type" key reads as 0, which fromValue maps to PACK. The key chosen here drives ad
     * loading in onStart and rendering in renderAd.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            val typeValue = arguments.getInt("type")
            type = DetailType.fromValue(typeValue)
        }
        // PACK, BOOKMARK and STYLE share one key; STICKER and a null type fall to the default.
        pageKey = when (type) {
            DetailType.PACK, DetailType.BOOKMARK, DetailType.STYLE -> "pdd1"
            DetailType.MAKE_PACK -> "mpdd1"
            DetailType.EDITOR -> "edd1"
            DetailType.UCROP -> "ndd1"
            DetailType.PREVIEW -> "spd1"
            else -> "sdd1"
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        binding = StickerItemBinding4.inflate(layoutInflater, viewGroup, false)
        return binding?.root
    }

    /**
     * Drops pending window-animation restores, detaches the sheet callback and cancels any
     * animators stored in view tags before releasing the binding, so none of them touch a
     * destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        uiHandler.removeCallbacksAndMessages(null)
        behavior?.removeBottomSheetCallback(sheetCallback)
        val activeBinding = binding
        if (activeBinding != null) {
            try {
                if (activeBinding.adContainer.tag is Animator) {
                    (activeBinding.adContainer.tag as Animator).cancel()
                }
                if (activeBinding.shareArea.tag is Animator) {
                    (activeBinding.shareArea.tag as Animator).cancel()
                }
            } catch (ignored: Throwable) {
            }
        }
        binding = null
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Paired with onStop: the restore runs half a second after resuming.
        uiHandler.postDelayed({ restoreWindowAnimations() }, 500L)
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Requests an ad on every start; the listener is detached again in onStop.
     */
    override fun onStart() {
        super.onStart()
        val adType = AdPlacements.getAdInfo(pageKey)
        AdManager.getInstance().load(adType, adListener)
    }

    /**
     * On API 28 and above the window animations are cleared with -1 and marked pending, so
     * restoreWindowAnimations can set the style again after the next resume.
     */
    override fun onStop() {
        super.onStop()
        AdManager.getInstance().removeListener(adListener)
        resumed = false
        if (Build.VERSION.SDK_INT >= 28) {
            windowAnimPending = true
            val win = dialog?.window
            win?.setWindowAnimations(-1)
        }
    }

    /**
     * Order matters: initViews installs default listeners, resetState shows the preparing screen,
     * updateForType applies stored data, and only then does the shown callback run and the guide
     * attach to cl_layout_main.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        initViews()
        resetState()
        updateForType()
        onShownCallback?.invoke()
        val context = requireContext()
        val mainContainer = view.findViewById<View>(R.id.cl_layout_main)
        layoutHelper.attach(context, mainContainer)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // The superclass call always fails and is swallowed; the dialog is added by the transaction below
        val missingManager: FragmentManager? = null
        runCatching {
            super.show(missingManager!!, tag)
        }
        // The fragment is added directly; commitAllowingStateLoss does not throw if the manager's
        // state is already saved.
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }

    /**
     * Error screen, code 5, applied once the fragment is started. Going through lifecycleScope
     * moves the work to the main thread when exportSticker's IO coroutine calls it.
     */
    fun showErrorState() {
        lifecycleScope.launchWhenStarted {
            val activeBinding = binding
            if (activeBinding != null) {
                activeBinding.successArea.visibility = View.GONE
                activeBinding.shareArea.visibility = View.GONE
                activeBinding.readyArea.visibility = View.GONE
                activeBinding.prepareArea.visibility = View.GONE
                activeBinding.cancelArea.visibility = View.GONE
                activeBinding.errorArea.visibility = View.VISIBLE
                activeBinding.closeBtn.visibility = View.VISIBLE
                activeBinding.closeBtn.tag = 5
            }
            isCancelable = true
        }
    }

    /**
     * Preparing screen, code 0: clears loading, shows prepareArea with type-based titles, blocks
     * cancelling and starts the preparing subtitle rotation. onViewCreated calls it first, and
     * callers can use it to return to the start.
     */
    fun resetState() {
        loading = false
        val activeBinding = binding
        if (activeBinding != null) {
            activeBinding.successArea.visibility = View.GONE
            activeBinding.shareArea.visibility = View.GONE
            activeBinding.readyArea.visibility = View.GONE
            activeBinding.cancelArea.visibility = View.GONE
            activeBinding.errorArea.visibility = View.GONE
            activeBinding.prepareTitle.text = getString(if (type == DetailType.PACK || type == DetailType.MAKE_PACK) R.string.tj else R.string.tk)
            activeBinding.prepareSubtitle.text = getString(R.string.lw)
            activeBinding.prepareArea.visibility = View.VISIBLE
            activeBinding.closeBtn.visibility = View.VISIBLE
            activeBinding.closeBtn.tag = 0
        }
        isCancelable = false
        startPackSubtitleRotation()
    }

    fun exportSticker() {
        // Runs on IO; an exception from the export is logged and the dialog shows its error state.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // imageFile and packId may still be null here; only Exception subclasses thrown by
                // the export lead to the error screen.
                LocalFileHelper.export(imageFile, packId)
            } catch (e: Exception) {
                Logger.d("SimulateDownloadDialog", "export failed: $e")
                showErrorState()
            }
        }
    }

    /**
     * The integer values are what newInstance stores and onCreate reads; 4 and 6 are not assigned.
     */
    enum class DetailType(val value: Int) {
        PACK(0),
        STICKER(1),
        STYLE(2),
        EDITOR(3),
        BOOKMARK(5),
        UCROP(7),
        PREVIEW(8),
        MAKE_PACK(9);

        companion object {
            /**
             * Null or unknown values fall back to PACK; e.g. fromValue(4) returns PACK.
             */
            fun fromValue(integer: Int?): DetailType {
                return entries.firstOrNull { integer != null && it.value == integer }
                    ?: PACK
            }
        }
    }
}
