/*
 * Runs the detail page for one sticker pack: a header with the pack's stickers, the add, download,
 * upload and share buttons, a banner for connecting WhatsApp, and a feed of related packs below.
 * State lives in PackDetailViewModel; observeViewModel collects its flows into the bind* and
 * resetOperationButton methods, which redraw the views. Click handlers call back into the view
 * model, and some go through runAfterInterstitial, which parks the action in pendingAction until
 * interstitialListener sees event 9. onCreate must inflate binding and run initViews (which builds
 * headerBinding) before observeViewModel, because the bind methods write to both bindings. The
 * companion counter openTimes is shared by all instances and decides between the close and back
 * buttons.
 */
package com.bratelio.sticker.moudle.detail

import adlistener.AdListener2
import ads.config.AdPlacements
import adutil.AdRenderer
import ads.manager.AdManager
import ads.AdInfo
import ads.AdWrapper
import aderror.AdError2
import account.AccountManager
import app.analytics.EventParams
import analytics.EventTracker
import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bratelio.sticker.R
import core.AppContext
import app.brand.WaHelper
import app.core.BaseActivity
import app.login.ContentOpener
import spotlight.Listener
import com.calrolin.common.utils.DisplayUtils
import com.calrolin.common.utils.ThreadUtils
import com.calrolin.uc.User
import com.calrolin.uikit.widget.SnackBarUtils
import com.calrolin.uikit.widget.loading.LoadingWithTitleFragment
import com.calrolin.uikit.widget.loading.LoadingWithTitleStyle
import com.bratelio.sticker.feed.FeedAdapter
import com.bratelio.sticker.moudle.main.MainActivity
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.moudle.report.ReportPageActivity
import com.bratelio.sticker.moudle.stickers.detail.search.StickerDetailSearchCombineActivity
import com.bratelio.sticker.pack.PackValidator
import com.bratelio.sticker.pack.update.ui.PackUpdateSheet
import com.bratelio.sticker.utils.ViewUtils
import com.bratelio.sticker.utils.GridSpacingDecoration
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.ToastUtils
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import app.config.StickerPackAdapter
import app.config2.RemoteConfigKey
import config.RemoteConfig
import app.config2.ConfigLoader
import databinding.ActivityPackDetailBinding
import databinding.PackDetailHeaderBinding
import app.preview.PreviewDialog
import event.EventBuilder2.ParamsBuilder
import insets.applyInsets
import ui.ViewUtils.dp
import ui.ViewUtils.isFastClick
import ui.ViewUtils.setGone
import features.FeatureFactory
import app.guide2.GuideGesture
import ralreLin.RalreLinHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.diversion.DiversionManager
import logging.Logger
import permission.PermissionChecker
import permission.PermissionType
import app.rate.RatePrompter
import app.rate.MenuAction
import app.sticker.filter.ReportDialog
import app.recommend2.RecommendScroller
import sendsticker.ui.SendStickerDialog
import share.ShareTypes
import app.brand.DownloadCountHelper
import storage.KeyValueStore
import app.brand.PageChangeAdHelper
import app.brand.AppInitializer
import app.brand.WaPackInitialSync
import app.brand.DownloadDialogHelper
import app.brand.WaFolderAuth
import api.sticker.PackApi
import app.wa.WaStickerDocHelper
import app.sticker.helper.DateUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Besides the view model, page state is held in plain fields. downloadDialog is non-null only
 * while a dialog from showDownloadDialog is live, and it is cleared by that dialog's dismiss and
 * secondary callbacks.
 */
class PackDetail2Activity : BaseActivity() {

    companion object {
        /**
         * Shared by every instance of this activity. onCreate adds one and onDestroy takes one
         * away, so it counts pages created and not yet destroyed; it feeds reachedOpenLimit and
         * the guide bookkeeping in onDestroy.
         */
        private var openTimes: Int = 0
    }

    /**
     * Assigned in onCreate before initViews; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var binding: ActivityPackDetailBinding
    /**
     * Inflated in initHeader and set as the related adapter's header view, so the connect banner,
     * sticker list and see-more views all live inside the RecyclerView's first item.
     */
    private lateinit var headerBinding: PackDetailHeaderBinding

    /**
     * Found again by the fragment tag "pack_detail" or created on first use, and kept here so that
     * onActivityResult can forward request 2333 to it.
     */
    private var stickerChooseSheet: PackUpdateSheet? = null
    internal var downloadDialog: DownloadDialogHelper? = null
    /**
     * Makes sure RatePrompter.tryShowAfterEnter is asked at most once per instance, on the first
     * onResume.
     */
    private var rateEnterReported = false
    internal var relatedAdapter: PackRelatedAdapter? = null
    private var stickerAdapter: StickerPackAdapter? = null
    /**
     * Set when the add animation ends, so that later resetOperationButton calls don't replay it.
     */
    private var addAnimFinished = false
    /**
     * Holds the running add animator between its start and end callbacks so that onDestroy can
     * cancel it.
     */
    private var addAnimator: Animator? = null
    /**
     * Stays 0 until the post in initViews measures the screen; playAddAnimation does nothing while
     * it is 0.
     */
    private var shareBtnMaxWidth: Int = 0
    /**
     * Once the user toggles see-more, resetOperationButton stops forcing the sticker grid back to
     * collapsed.
     */
    private var seeMoreClicked = false
    /**
     * Set on the main thread by bannerListener, and only while the banner container is enabled.
     */
    internal var bannerAd: AdWrapper? = null
    /**
     * Read by onBackPressed so that a back press while the add guide is up clears this flag and
     * does not close the page.
     */
    private var guideShowing = false
    /**
     * Set by connectWhatsAppByDocument and run once from onActivityResult when WaStickerDocHelper
     * reports the document auth result.
     */
    private var pendingConnectAction: (() -> Unit)? = null

    internal val viewModel: PackDetailViewModel by viewModels()

    /**
     * Read once when the activity is constructed; reachedOpenLimit compares openTimes with it.
     */
    private val maxOpenTimes = RemoteConfig.getInstance().maxDetailOpenTimes()
    /**
     * Any non-zero value selects the alternate "B" header (packInfoLayoutB, coverB); 0 keeps the
     * default layout.
     */
    private val detailStyle = ConfigLoader.getInstance().getPackDetailHeaderStyle().toInt()

    private val ralreLinHelper by lazy { RalreLinHolder() }

    /**
     * Set when the add action runs; the related-pack click event reports "Added" or "NotAdd" from
     * it.
     */
    private var addClicked = false
    /**
     * Passed to viewModel.refreshPack in onResume so the view model can tell the first resume
     * apart; it is cleared at the end of onResume.
     */
    private var isFirstResume = true

    // Runs the action that was deferred behind the interstitial once event 9 arrives
    private val interstitialListener = object : AdListener2() {
        // pendingAction is read and nulled before it is invoked, so a repeated event 9 can't run
        // the same deferred action twice.
        override fun onAdEvent(adWrapper: AdWrapper, event: Int, extras: Map<*, *>?) {
            if (event == 9) {
                val action = pendingAction
                pendingAction = null
                action?.invoke()
            }
        }
    }

    /**
     * Written only by showInterstitialBefore, consumed by interstitialListener and dropped in
     * onDestroy, so a deferred action never runs after the page is destroyed.
     */
    private var pendingAction: (() -> Unit)? = null

    /**
     * Drives the rewarded-video path. showRewardDialog shows a loading view and loads with this
     * listener, and both load success and load failure dismiss that loading. Event 1 marks the
     * reward and clears the stored "download_count", event 2 reports a failure, and event 6 starts
     * the WhatsApp add only if event 1 came first.
     */
    private val rewardListener = object : AdListener2() {
        // Reset in onAdShown, so each showing of the ad needs its own event 1 before event 6
        // triggers the add.
        private var rewarded = false
        override fun onAdLoadFailed(adInfo: AdInfo, retried: Boolean, e: AdError2) {
            lifecycleScope.launch(Dispatchers.Main) {
                dismissLoading()
            }
        }

        override fun onAdEvent(adWrapper: AdWrapper, event: Int, extras: Map<*, *>?) {
            when (event) {
                1 -> {
                    ToastUtils.show(AppContext.get(), R.string.pack_detail_reward_succ)
                    EventTracker.track("PackDetail_Reward_Succ")
                    KeyValueStore.getInstance().remove("download_count")
                    rewarded = true
                }

                2 -> {
                    ToastUtils.show(AppContext.get(), R.string.pack_detail_reward_failed)
                    // Falls back to 0 when extras is null or has no "code"; for example extras
                    // {"code": 3} gives the reason "failed_3", and null extras give "failed_0".
                    val code = if (extras != null && extras.containsKey("code")) extras["code"] else 0
                    EventTracker.sendMap("PackDetail_Reward_Failed", mapOf("reason" to "failed_${code}"))
                }

                6 -> {
                    if (rewarded) {
                        viewModel.addToWhatsApp(this@PackDetail2Activity)
                    }
                }
            }
        }

        override fun onAdLoaded(adInfo: AdInfo, adWrapper: AdWrapper, retried: Boolean) {
            lifecycleScope.launch(Dispatchers.Main) {
                dismissLoading()
            }
        }

        override fun onAdShown(adWrapper: AdWrapper?) {
            super.onAdShown(adWrapper)
            rewarded = false
        }
    }

    private val bannerListener = object : AdListener2() {
        override fun onAdLoadFailed(adInfo: AdInfo, retried: Boolean, e: AdError2) {
            // Retries only the first failure: a failure that was already a retry returns here, so
            // each load gets at most one retry, 2000 ms later.
            if (retried) return
            Logger.d("PackDetail2Activity", "onAdLoadFailed: ${adInfo.pid}")
            AdManager.getInstance().retryLoad(adInfo, 2000L, AdPlacements.defaultLoadParams())
        }

        override fun onAdLoaded(adInfo: AdInfo, adWrapper: AdWrapper, retried: Boolean) {
            // Drops the loaded banner if the page is already destroyed or the banner container has
            // been disabled.
            if (!ViewUtils.isContextDestroyed(this@PackDetail2Activity)) {
                if (binding.bannerContainer.isEnabled) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        bannerAd = adWrapper
                    }
                }
            }
        }

        override fun onAdShown(adWrapper: AdWrapper) {
            // After a banner is shown, the next "pdb1" ad is preloaded so it is ready for the next
            // load.
            AdManager.getInstance().preload(AdPlacements.get("pdb1"))
        }
    }

    /**
     * Distinct adapter positions of related-pack cards that were fully visible after a scroll.
     * When it grows past 3 the show event fires, and onScrolled stops collecting. In onDestroy, an
     * empty map decides the scroll guide record.
     */
    private val relatedShownPositions = hashMapOf<Int, Int>()

    /**
     * A report page that returns result code 222 closes this detail page as well; other results
     * leave it open.
     */
    private val reportLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == 222) {
            finish()
        }
    }

    /**
     * Set when a related pack is opened; when the last page is destroyed it decides between
     * GuideGesture.recordClick and resetClickRecord.
     */
    private var clickedRecommend: Boolean = false

    /**
     * Becomes true once GuideGesture.showClickTip returns true; after that the scroll listener
     * stops trying to show the tip.
     */
    private var scrollGuideShown: Boolean = false

    /**
     * The same set instance is handed to every share dialog opened from this page through
     * setSelectedItems.
     */
    private val sharedChannels = HashSet<Any>()

    /**
     * Set when the add animation starts; showAddGuide then anchors the guide to the whole
     * operation container instead of the add button.
     */
    private var addAnimPlayed: Boolean = false

    private var loadingFragment: LoadingWithTitleFragment? = null

    /**
     * compareAndSet-style guard: the add guide for an online pack is shown at most once per page,
     * even though resetOperationButton runs many times.
     */
    private val ipGuideShown = AtomicBoolean(false)

    /******************************************************** logic ********************************************************/

    // Hides the banner for local WhatsApp packs or when already connected, otherwise offers a connect action
    private fun updateConnectBanner() {
        // Puts the banner back into its connect state first, so a banner left showing "connecting"
        // is reset before its visibility is decided.
        headerBinding.connectBanner.showConnectButton()
        // Branch order matters: a local WhatsApp pack hides the banner before any connect setting
        // is checked. Next, the scoped (document) flow hides the banner when already connected or
        // offers it when not. Only when that flow is off does the older storage-permission flow
        // apply.
        if (isWaLocalPack()) {
            setGone(headerBinding.connectBanner, true)
        } else if (isWaConnectEnabled() && isWaConnected()) {
            setGone(headerBinding.connectBanner, true)
        } else if (isWaConnectEnabled()) {
            setGone(headerBinding.connectBanner, false)
            headerBinding.connectBanner.setOnConnect {
                connectWhatsAppByDocument()
            }
        } else if (shouldShowConnectBanner()) {
            setGone(headerBinding.connectBanner, false)
            EventTracker.track("PackDetail_Connect_Show")
            headerBinding.connectBanner.setOnConnect {
                connectWhatsApp()
            }
        } else {
            setGone(headerBinding.connectBanner, true)
        }
    }

    /**
     * Counts as connected if either the scoped connection flag or the folder authorization is set.
     */
    private fun isWaConnected(): Boolean = DateUtils.isScopedConnected() || WaFolderAuth.isAuthorized()

    private fun isWaConnectEnabled(): Boolean {
        return ConfigLoader.getInstance().isScopedConnectEnabled()
    }

    private fun shouldShowConnectBanner(): Boolean {
        // All three must hold. For example, with the feature on and no connection yet, a PD
        // download count of 2 keeps the banner hidden, while 3 shows it.
        return !DateUtils.isConnected() && ConfigLoader.getInstance().isConnectWaEnabled() && DownloadCountHelper.getDownloadCount(DownloadCountHelper.DownloadPageType.PD) >= 3L
    }

    private fun setGuideShowing(value: Boolean) {
        guideShowing = value
        Logger.d("PackDetail2Activity", "guide boolean = $value")
    }

    /**
     * Reads the current value of the ready flow without waiting; the same flow drives the add
     * button's Download/Add text and picks download-only handling in bindDownloadState.
     */
    fun isPackReady(): Boolean = viewModel.getReadyFlow().value

    private fun observeViewModel() {
        // The collectors run only while the page is at least STARTED and pause below it. Each flow
        // gets its own child coroutine, so a collector that suspends does not hold up the others.
        lifecycleScope.launchWhenStarted {
            launch { viewModel.getSharePackFlow().collect { if (it != null) bindDetail(it) } }
            launch { viewModel.getStickerListFlow().collect { bindStickers(it.stickers) } }
            launch { viewModel.getRefreshFlow().collect { resetOperationButton(it) } }
            launch { viewModel.getUiEvents().collect { bindDownloadState(it) } }
            launch { viewModel.getLoadEvents().collect { bindUploadState(it) } }
            launch { viewModel.getRelatedFlow().collect { bindRelated(it) } }
            launch { viewModel.getAlertEvents().collect { bindDialogState(it) } }
            launch { viewModel.getReadyFlow().collect { updateAddText(it) } }
            // A false pack-info event dismisses any loading view; true is ignored here.
            launch { viewModel.getPackInfoEvents().collect { if (!it) dismissLoading() } }
        }

        // Called after the collectors are set up. The trailing callback closes the page unless it
        // is already destroyed.
        viewModel.initData(this, "trans_pack_data", intent.getStringExtra("portal"), intent?.getStringExtra("trans_pack_portal"), intent?.getStringExtra("TRANS_OBJ_PRE_LOCAL_ID")) {
            if (!ViewUtils.isContextDestroyed(this)) {
                finish()
            }
        }
    }

    private fun registerInterstitialListener() {
        // Hands interstitialListener to the view model, so the download interstitial reports
        // events to the listener that runs pendingAction.
        viewModel.loadDownloadAd(interstitialListener)
    }

    /******************************************************** view ********************************************************/

    private fun scrollToRelated() {
        // The app bar is collapsed without animation before scrolling, so the scroller works
        // against the final layout.
        binding.appBar.setExpanded(false, false)
        RecommendScroller.scrollToView(binding.recyclerView, headerBinding.relatedAnchor)
    }

    private fun openStickerPreview(pos: Int) {

        try {
            viewModel.reportStickerPreviewClick()
            EventTracker.track("PackDetail_ImgItem_Click")
            val pushMap = hashMapOf<String, String>()
            // Each push value is added only when present, and the notification event is sent only
            // if at least one of the three exists.
            viewModel.getPushStyle()?.let { pushMap["push_style"] = it }
            viewModel.getPushLabel()?.let { pushMap["push_label"] = it }
            viewModel.getPushSource()?.let { pushMap["push_source"] = it }
            if (pushMap.isNotEmpty()) {
                EventTracker.send("Noti_Pack_Detail_Sticker_Preview_Click", EventParams.ofMap(pushMap))
            }
            savePreviewPortal()
            val stickers = viewModel.buildPreviewStickers(true)
            // An out-of-range position falls back to the first sticker; for example, pos 7 with 5
            // preview stickers, or pos -1, opens index 0.
            val index = if (pos < 0 || pos >= stickers.size) 0 else pos
            // The online pack's anim flag wins whenever an online pack exists; the local pack's
            // animated flag is used only without one, and a missing local pack counts as not
            // animated.
            val isAnimPack = if (viewModel.getOnlinePack() != null) {
                val p = viewModel.getOnlinePack()
                p != null && p.anim
            } else {
                val p = viewModel.getLocalPack()
                p?.isAnimatedStickerPack ?: false
            }

            // The local pack is passed only for WhatsApp local packs; online-only values are null
            // when there is no online pack.
            StickerPreviewStyle1Activity.start(
                this@PackDetail2Activity,
                index,
                stickers,
                "PackDetail",
                isAnimPack,
                viewModel.getOnlinePack()?.ralreLin,
                viewModel.getOnlinePack()?.identifier,
                if (isWaLocalPack()) viewModel.getLocalPack() else null,
                viewModel.getPushStyle(),
                viewModel.getPushLabel(),
                viewModel.getPushSource()
            )
        } catch (e: Throwable) {
            // Any failure while building or opening the preview is only logged, and the tap has no
            // visible effect.
            Logger.e("PackDetail2Activity", e)
        }
    }

    /**
     * A WhatsApp local pack goes to its own report screen. Any other pack needs an online pack,
     * which is stored in AppContext under "report_online_pack" before the report page opens. With
     * neither pack present the method returns quietly.
     */
    private fun reportPack() {
        if (isWaLocalPack()) {
            val pack = viewModel.getLocalPack() ?: return
            reportLauncher.launch(WaLocalPackReportActivity.newIntent(this@PackDetail2Activity, pack))
            EventTracker.track("PackDetail_Report_Clicked")
        } else {
            val pack = viewModel.getOnlinePack() ?: return
            Logger.d("PackDetail2Activity", "reportPack: $pack")
            AppContext.put("report_online_pack", pack)

            val state = AccountManager.state
            // Restricted or banned accounts get ReportDialog instead of the report page;
            // confirming it closes this page.
            if (state.isRestricted() || state.isBanned()) {
                ReportDialog.show(supportFragmentManager) { confirmed ->
                    if (confirmed && !ViewUtils.isContextDestroyed(this@PackDetail2Activity)) {
                        finish()
                    }
                }
                return
            }

            reportLauncher.launch(ReportPageActivity.intentForStickerPack(this@PackDetail2Activity, pack))

        }
    }

    private fun resetConnectBanner() {
        headerBinding.connectBanner.showConnectButton()
        updateConnectBanner()
    }

    private fun updateButtonMargins(isWaLocalPack: Boolean) {
        // Returns without changes if either button's params are not LinearLayout params.
        val downloadParams = binding.downloadBtn.layoutParams as? LinearLayout.LayoutParams ?: return
        val uploadParams = binding.uploadBtn.layoutParams as? LinearLayout.LayoutParams ?: return
        downloadParams.apply {
            // A WhatsApp local pack hides the upload button and removes the download button's end
            // margin; otherwise both buttons keep the standard gap.
            marginEnd = if (isWaLocalPack) 0
            else resources.getDimensionPixelSize(R.dimen.pack_detail_btn_margin)
        }
        uploadParams.marginStart = resources.getDimensionPixelSize(R.dimen.pack_detail_btn_margin)
        binding.uploadBtn.visibility = if (isWaLocalPack) View.GONE else View.VISIBLE
        binding.downloadBtn.layoutParams = downloadParams
        binding.uploadBtn.layoutParams = uploadParams
    }

    /**
     * Older connect flow. It asks for storage permission, and a denial resets the banner. On a
     * grant the banner shows its connecting state, and 800 ms later it hides, the connection is
     * marked started, auth is logged and the pack is refreshed.
     */
    private fun connectWhatsApp() {
        WaFolderAuth.logAuthStart("PackDetail")
        PermissionChecker.request(this, supportFragmentManager, PermissionType.STORAGE, "PackDetail_ConnectWA", false) { result ->
            try {
                if (!result.isGranted) {
                    resetConnectBanner()
                    return@request
                }
                headerBinding.connectBanner.showConnectingStatus()
                // Only scheduling the delayed block is inside the try; an exception thrown later,
                // inside the block itself, is not caught by this handler.
                ThreadUtils.runOnUiDelayed({
                    EventTracker.track("PackDetail_Connect_Click")
                    headerBinding.connectBanner.visibility = View.GONE
                    DateUtils.onConnectStart()
                    WaFolderAuth.logAuthSuccess("PackDetail")
                    WaFolderAuth.reportUserAuth()

                    viewModel.refreshPack()


                }, 800L)
            } catch (e: Throwable) {
                resetConnectBanner()
            }
        }
    }

    private fun connectWhatsAppByDocument() {
        headerBinding.connectBanner?.showConnectingStatus()
        EventTracker.track("PackDetail_Connect_EXP_Click")
        // Set before the auth screen is launched, so that onActivityResult already has the
        // follow-up when the auth result comes back.
        pendingConnectAction = {
            checkDocumentPermission()
        }
        WaStickerDocHelper.authFromActivity(this, true, "PackDetail", null)

    }

    private fun checkDocumentPermission() {
        // waitForAuth runs on a background thread; onDocumentPermissionResult then moves back to
        // the UI thread before touching views.
        ThreadUtils.runInBackground {
            onDocumentPermissionResult(WaFolderAuth.waitForAuth())
        }
    }

    private fun onDocumentPermissionResult(granted: Boolean) {
        ThreadUtils.runOnUi {
            if (granted) {
                // A grant records the scoped connection and resets the initial WhatsApp pack sync
                // before the pack is refreshed, so the refresh sees the new connection state.
                DateUtils.setScopedConnected()
                DateUtils.onConnectStart()
                headerBinding.connectBanner?.let { setGone(it, true) }
                EventTracker.track("PackDetail_Connect_EXP_Success")
                WaPackInitialSync.resetInitialSync("pack_detail_wa_doc_auth")
                WaFolderAuth.logAuthSuccess("PackDetail")
                WaFolderAuth.reportUserAuth()

                viewModel.refreshPack()
            } else {
                resetConnectBanner()
            }
        }
    }

    private fun onAddClick(view: View) {
        if (isFastClick(view)) return
        // The intent is recorded before validation, so even taps rejected as an invalid pack are
        // counted.
        DownloadCountHelper.recordIntent(DownloadCountHelper.IntentPageType.PD)
        val pack = viewModel.getLocalPack()
        // Without a local pack the state defaults to 4 and the action continues; a checked state
        // below 3 (for example 2) shows the invalid-pack toast and stops, while 3 or more goes on.
        val packState = pack?.let { PackValidator.checkState(it) } ?: 4
        if (packState < 3) {
            ToastUtils.showShort(AppContext.get(), getString(R.string.pack_detail_invalid))
            return
        }
        val builder = ParamsBuilder.create()
            .put("portal", intent.getStringExtra("portal") ?: "Other")
            .put("author", viewModel.getOnlinePack()?.authorTypeName ?: "")
        viewModel.getPushLabel()?.let { builder.put("push_label", it) }
        viewModel.getPushStyle()?.let { builder.put("push_style", it) }
        viewModel.getPushSource()?.let { builder.put("push_source", it) }
        EventTracker.sendMap("PackDetail_Download_Click", builder.build())
        // The add runs at once when no interstitial is shown, or from interstitialListener after
        // the ad reports event 9.
        runAfterInterstitial {
            addClicked = true
            viewModel.addToWhatsApp(this@PackDetail2Activity)
            downloadDialog?.setOperation(DownloadDialogHelper.OperationType.ADD_WA)
        }
    }

    private fun onDownloadClick(view: View) {
        if (isFastClick(view)) return
        val pack = viewModel.getLocalPack()
        // Same validity rule as onAddClick: a missing local pack counts as state 4, and a state
        // below 3 is rejected.
        val packState = pack?.let { PackValidator.checkState(it) } ?: 4
        if (packState < 3) {
            ToastUtils.showShort(AppContext.get(), getString(R.string.pack_detail_invalid))
            return
        }
        // The download is deferred behind an interstitial the same way as the add.
        runAfterInterstitial {
            viewModel.downloadPack(this@PackDetail2Activity)
        }


    }

    private fun onUploadClick(view: View) {
        if (isFastClick(view)) return
        val pack = viewModel.getLocalPack()
        val packState = pack?.let { PackValidator.checkState(it) } ?: 4
        // Same validity check as add and download, but the upload starts right away with no
        // interstitial.
        if (packState < 3) {
            ToastUtils.showShort(AppContext.get(), getString(R.string.pack_detail_invalid))
            return
        }
        viewModel.uploadPack(this)
    }

    private fun onShareBtnClick(view: View) {
        if (isFastClick(view)) return
        // Share and more both open onShareClick; only this path passes true, which records the
        // share click event.
        onShareClick(true)
    }

    private fun onMoreClick(view: View) {
        if (isFastClick(view)) return
        EventTracker.track("PackDetail_More_Click")
        onShareClick(false)
    }

    private fun onSearchTagClick(view: View) {
        if (isFastClick(view)) return
        EventTracker.track("PackDetail_SearchTag_Click")
        // getOrNull guards against the switcher showing a child index that has no entry in its
        // word list; a missing or empty word does nothing.
        val word = binding.tagSwitcher.list.getOrNull(binding.tagSwitcher.displayedChild)

        if (word.isNullOrEmpty()) return

        StickerDetailSearchCombineActivity.start(
            this@PackDetail2Activity,
            word,
            "PDTag"
        )
    }

    private fun applySimpleStyle() {
        // Runs from initViews after initHeader, so when the flag is on it overrides the B layout
        // that a non-zero detailStyle chose and forces the default info layout.
        if (!RemoteConfigKey.PD_SIMPLE_STYLE.isEnabled()) return
        binding.packInfoLayout.visibility = View.VISIBLE
        binding.packInfoLayoutB.visibility = View.GONE

        binding.onlineInfoLayout.visibility = View.GONE
        binding.packName.maxLines = 1

        val authorParams = binding.author.layoutParams as ConstraintLayout.LayoutParams
        authorParams.topMargin = 0
        // -1 clears the top-to-bottom constraint, so author and sticker count are placed by their
        // bottom edge against real_text_image_container instead.
        authorParams.topToBottom = -1
        authorParams.bottomToBottom = R.id.real_text_image_container
        binding.author.layoutParams = authorParams

        val stickerCountParams = binding.stickerCount.layoutParams as ConstraintLayout.LayoutParams
        stickerCountParams.topMargin = 0
        stickerCountParams.topToBottom = -1
        stickerCountParams.bottomToBottom = R.id.real_text_image_container
        binding.stickerCount.layoutParams = stickerCountParams

        val operationParams = binding.operationContainer.layoutParams as LinearLayout.LayoutParams
        operationParams.topMargin = 0
        binding.operationContainer.layoutParams = operationParams

        val addUploadParams = binding.addUploadContainer.layoutParams as LinearLayout.LayoutParams
        addUploadParams.topMargin = 0
        binding.addUploadContainer.layoutParams = addUploadParams
    }

    /******************************************************** block ********************************************************/

    internal fun bindDialogState(state: DownloadDialogHelper.DownloadState) {
        // Only OOPS is handled. It creates the dialog if none exists, but showDownloadDialog can
        // return without creating one when the dialog switch is off, and then onOops is skipped.
        when (state) {
            DownloadDialogHelper.DownloadState.OOPS -> {
                if (downloadDialog == null) {
                    showDownloadDialog()
                }
                downloadDialog?.onOops()
            }

            else -> {
            }
        }
    }

    internal fun bindDownloadState(downloadUIState: ExportResult.SaveProgress) {
        when (downloadUIState.status) {
            ExportResult.SaveStage.LIMIT -> {
                // Hitting the limit offers the rewarded-video dialog; rewardListener later removes
                // the stored "download_count" and can start the add.
                showRewardDialog()
            }

            ExportResult.SaveStage.START -> {
                // An open dialog is reset to its prepare state; otherwise a new one is created.
                // The DOWNLOAD operation label is set only in download-only mode, when the ready
                // flow is true.
                if (downloadDialog != null) {
                    downloadDialog?.onPrepare()
                } else {
                    showDownloadDialog()
                }
                if (viewModel.getReadyFlow().value) {
                    downloadDialog?.setOperation(DownloadDialogHelper.OperationType.DOWNLOAD)
                }
            }

            ExportResult.SaveStage.CONNECT -> {
                downloadDialog?.onConnect()
            }

            ExportResult.SaveStage.SAVE_SUCCESS -> {
                downloadDialog?.updateProgress(true)
            }

            // In download-only mode this shows success. Otherwise a UI success is followed by an
            // add call, which hands the downloaded pack to WhatsApp.
            ExportResult.SaveStage.UI_SUCCESS -> {
                binding.addBtn.setProgress(1000)
                if (viewModel.getReadyFlow().value) {
                    downloadDialog?.onSuccess(true)
                    viewModel.refreshPack()
                } else {
                    viewModel.addToWhatsApp(this@PackDetail2Activity)
                }
                EventTracker.track("PackDetail_Add_Download")
            }

            // With a dialog open, the failure is shown there and the pack is refreshed. Without
            // one, a snackbar offers a retry that runs the WhatsApp add again.
            ExportResult.SaveStage.FAIL -> {
                binding.addBtn.reset()
                if (downloadDialog != null) {
                    downloadDialog?.onFail()
                    viewModel.refreshPack()
                    return
                }
                SnackBarUtils.alert(this@PackDetail2Activity).withMessage("Download Failed").withActionMessage("Retry")
                    .withOnClickListener {
                        viewModel.addToWhatsApp(this@PackDetail2Activity)
                    }
                    .show()
            }

            ExportResult.SaveStage.PROGRESS -> {
            }
        }
    }

    internal fun bindRelated(relatedState: PackState) {
        // Only a Loaded state changes the list: its online packs are appended to the related
        // adapter, and any other item types or states are ignored.
        when (relatedState) {
            is PackState.Loaded -> relatedAdapter?.appendPacks(relatedState.packs.filterIsInstance<OnlineStickerPack>())
        }
    }

    internal fun bindStickers(stickers: List<SimpleSticker>) {
        // Null when the view model has no tray URI.
        val trayUrl = viewModel.getTrayUri()?.toString()
        val list = ArrayList<SimpleSticker>()
        list.addAll(stickers)
        // The tray image is added as the last grid item. If parsing the tray string throws, it is
        // skipped. For example, 30 stickers with a tray give 31 grid items, and the count label
        // still reads "30 stickers".
        try {
            val uri = Uri.parse(trayUrl)
            list.add(SimpleSticker(null, uri, false, false))
        } catch (e: Exception) {
        }
        stickerAdapter?.setStickers(list)
        binding.stickerCount.text = "${stickers.size} stickers"
    }

    internal fun bindDetail(detailUIState: ExportResult.PackInfo) {
        binding.author.text = detailUIState.authorName() ?: ""
        binding.author.setOnClickListener {
            if (isFastClick(it)) {
                return@setOnClickListener
            }
            val uid = detailUIState.authorId()
            // Nothing happens for a blank or missing author id; otherwise a User with that id and
            // name opens the profile.
            if (uid.isNullOrBlank()) {
                return@setOnClickListener
            }
            val user = User()
            user.id = detailUIState.authorId()
            user.name = detailUIState.authorName() ?: ""

            ContentOpener.openUserDetail(this@PackDetail2Activity, user, "PackDetail")
            EventTracker.track("PackDetail_User_Click")
        }

        binding.title.visibility = if (RemoteConfig.getInstance().hideDetailTitle()) View.GONE else View.VISIBLE
        binding.title.text = detailUIState.packName()
        binding.packName.text = detailUIState.packName()
        binding.downloadCount.text = detailUIState.downloadCount().toString()
        binding.likeCount.text = detailUIState.likeCount().toString()

        // The B views are filled only for the alternate style. Its cover prefers the first online
        // sticker's thumbnail and falls back to the pack cover URI.
        if (detailStyle != 0) {
            binding.packNameB.text = detailUIState.packName()
            binding.downloadCountB.text = detailUIState.downloadCount().toString()
            binding.likeCountB.text = detailUIState.likeCount().toString()

            ImageLoader.loadUri(binding.coverB, viewModel.getOnlinePack()?.stickers?.firstOrNull()?.thumb?.toUri() ?: detailUIState.coverUri())
        } else {
            ImageLoader.loadUri(binding.cover, detailUIState.coverUri())
        }
    }

    private fun updateAddText(enable: Boolean) {
        // The text changes only while the refresh state is pending; the tag mirrors the chosen
        // label as "Download" or "Add".
        if (viewModel.getRefreshFlow().value.isPending) {
            binding.addText.setText(if (enable) R.string.pack_detail_download_text else R.string.pack_action_add)
            binding.addText.tag = if (enable) "Download" else "Add"
        }
    }

    private fun backToMain() {
        val intent = Intent(this@PackDetail2Activity, MainActivity::class.java)
        // CLEAR_TOP returns to an existing MainActivity by closing the activities above it,
        // including any stacked detail pages.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    private fun reachedOpenLimit(): Boolean {
        // openTimes is raised in onCreate before initViews, so the count includes this page. For
        // example, with a maximum of 3, the third stacked page shows close instead of back.
        return openTimes >= maxOpenTimes
    }

    /**
     * Rebuilds the operation area from the view model's export options each time the refresh flow
     * emits. It picks between the operation row and the add/upload row and restyles the add
     * button. It also updates the related-pack link, may show the add guide, sets the see-more
     * state and enables or disables sharing.
     */
    internal fun resetOperationButton(operationUIState: ExportResult.ExportOptions) {
        Logger.d(
            "PackDetail2Activity",
            "resetOperationButton: downloaded=${operationUIState.isVisible},added=${operationUIState.isEnabled},online=${operationUIState.isPending},isInit = ${operationUIState.isDismissed}"
        )
        // Both buttons lose any earlier progress before the new state is drawn.
        binding.addBtn.reset()
        binding.uploadBtn.reset()
        val isWaLocal = isWaLocalPack()
        updateButtonMargins(isWaLocalPack = isWaLocal)
        // The operation row wins when any of these holds: the export state is pending or enabled,
        // the pack was created by this user, or it is a WhatsApp local pack. Otherwise the
        // add/upload row is shown.
        if (operationUIState.isPending || operationUIState.isEnabled || isCreatedByUser() || isWaLocal) {

            binding.operationContainer.visibility = View.VISIBLE
            binding.addUploadContainer.visibility = View.GONE

            if (isWaLocal) hideShareBtn()
            // Pending or user-created packs take the accent add button with Download/Add text.
            // WhatsApp local packs also get a matching icon. Everything else becomes an upload
            // button with no icon.
            if (operationUIState.isPending || isCreatedByUser()) {
                binding.addBtn.setCardBackgroundColor(resources.getColor(R.color.browse_accent))
                updateAddText(WaHelper.isWaToDownloadEnabled(false))
            } else if (isWaLocal) {
                binding.addBtn.setCardBackgroundColor(resources.getColor(R.color.browse_accent))
                val downloaded = WaHelper.isWaToDownloadEnabled(false)
                binding.addText.text = getString(if (downloaded) R.string.pack_detail_download_text else R.string.pack_action_add)
                binding.addText.tag = if (downloaded) "Download" else "Add"
                val icon =
                    if (downloaded) ContextCompat.getDrawable(this@PackDetail2Activity, R.drawable.pack_detail_download_icon)
                    else ContextCompat.getDrawable(this@PackDetail2Activity, R.drawable.editor_limit_icon)
                binding.addText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)

            } else {
                binding.addText.text = getString(R.string.pack_detail_upload_text)
                binding.addText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                binding.addBtn.setCardBackgroundColor(Color.parseColor("#5DA8FF"))
            }

            // The grow animation needs pending, visible and enabled together and runs until it
            // finishes once; playAddAnimation also needs a measured width and a shown share
            // button.
            if (operationUIState.isPending && operationUIState.isVisible && operationUIState.isEnabled && !addAnimFinished) {
                playAddAnimation()
            }
        } else {
            binding.operationContainer.visibility = View.GONE
            binding.addUploadContainer.visibility = View.VISIBLE
        }

        viewModel.getOnlinePack()?.let {
            ralreLinHelper.updateRalreLin(this@PackDetail2Activity, binding.addBtn, it.ralreLin)
            // The click hook is installed only once, even though this method runs many times.
            if (ralreLinHelper.afterRalreLinClick == null) {
                ralreLinHelper.afterRalreLinClick = {
                    EventTracker.track("PackDetail_SinglePack_Click")
                }
            }
            // The add guide appears at most once per page, and only for online packs without an
            // ralreLin.
            if (it.ralreLin.isNullOrEmpty() && !ipGuideShown.get()) {
                ipGuideShown.set(true)
                showAddGuide()
            }
        }

        if (operationUIState.isPending) {
            // The see-more threshold is 7 preview stickers without a telegram name and 6 with one.
            // For example, 6 stickers and no telegram name give 6 < 7, so see-more is hidden; 7
            // shows it.
            val maxCount = if (TextUtils.isEmpty(viewModel.getOnlinePack()?.telegramName)) 7 else 6
            val hideSeeMore = !operationUIState.isEnabled || viewModel.buildPreviewStickers().size < maxCount

            headerBinding.stickerList.updateLayoutParams<FrameLayout.LayoutParams> {
                bottomMargin = dp(if (hideSeeMore) 0f else 24f)
            }
            setGone(headerBinding.seeMoreContainer, hideSeeMore)

            // Collapses the grid on each refresh until the user has used the see-more button.
            if (operationUIState.isEnabled && !seeMoreClicked) {
                stickerAdapter?.setExpanded(false) {
                    headerBinding.seeMoreArrow.rotation = 0f
                    headerBinding.seeMoreText.text = getString(R.string.pack_detail_see_more_text)
                }
            }
        } else {
            // Outside the pending state the grid is fully expanded, with no bottom margin and no
            // see-more control.
            headerBinding.stickerList.updateLayoutParams<FrameLayout.LayoutParams> {
                bottomMargin = 0
            }
            setGone(headerBinding.seeMoreContainer, true)
            stickerAdapter?.setExpanded(true) {
                headerBinding.seeMoreArrow.rotation = 180f
                headerBinding.seeMoreText.text = getString(R.string.pack_detail_collapse)
            }
        }


        // Sharing is off for WhatsApp local packs and on for every other pack.
        if (isWaLocalPack()) {
            disableShareBtn()
        } else {
            enableShareBtn()
        }
    }

    private fun disableShareBtn() {
        // Turns off both clicks and the enabled state, and greys the card out.
        binding.shareBtn.apply {
            isClickable = false
            isEnabled = false
            setCardBackgroundColor(ContextCompat.getColor(AppContext.get(), R.color.pack_detail_share_disabled))

        }
    }

    private fun enableShareBtn() {
        binding.shareBtn.apply {
            isClickable = true
            isEnabled = true
            setCardBackgroundColor(resources.getColor(R.color.pack_detail_share_bg))
        }
    }

    private fun playAddAnimation() {
        // Needs the width from initViews' post and a visible share button; otherwise it returns
        // before touching any state.
        if (shareBtnMaxWidth == 0 || !binding.shareBtn.isShown) return
        addAnimPlayed = true
        // A running animator is kept in the button's tag; cancel it before starting a new one
        if (binding.addBtn.tag is ValueAnimator) {
            try {
                val anim = binding.addBtn.tag as ValueAnimator
                anim.cancel()
            } catch (t: Throwable) {

            }
        }
        // Each frame widens the share button from 40 dp up to shareBtnMaxWidth and shrinks the add
        // button's end margin from 15 dp to 14 dp. For example, with shareBtnMaxWidth 990 px and
        // 40 dp = 120 px, fraction 0.5 gives 120 + 870 × 0.5 = 555 px.
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener {
            val fraction = it.animatedValue as Float
            binding.shareBtn.updateLayoutParams {
                width = (dp(40f) + (shareBtnMaxWidth - dp(40f)) * fraction).toInt()
            }
            binding.addBtn.updateLayoutParams<LinearLayout.LayoutParams> {
                marginEnd = dp(15f - fraction)
            }
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                addAnimator = null
                addAnimFinished = true
                binding.addBtn.tag = null
                // At the end the add button loses its margin and weight, so the widened share
                // button keeps the space.
                binding.addBtn.updateLayoutParams<LinearLayout.LayoutParams> {
                    marginEnd = 0
                    weight = 0f
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {
                binding.addBtn.tag = animation
                addAnimator = animation
            }

        })
        animator.start()
    }

    private fun savePreviewPortal() {
        // Stores the view model's source in AppContext under "preview_pd_portal" for the preview
        // screen to read.
        AppContext.put("preview_pd_portal", viewModel.getSource())
    }

    private fun onShareClick(fromShare: Boolean) {
        if (fromShare) EventTracker.track("PackDetail_Share_Click")
        // Packs with an online record open the share dialog; other packs start the download
        // instead.
        if (viewModel.getOnlinePack() != null) {
            showShareDialog()
        } else {
            prepareShare()
        }
    }

    private fun prepareShare() {
        lifecycleScope.launch {
            launch {
                viewModel.downloadPack(this@PackDetail2Activity)
            }
        }
    }

    internal fun showShareDialog() {
        lifecycleScope.launch {
            // Uses the cached link when there is one. Otherwise a loading view is shown while the
            // link is resolved inside this coroutine.
            var url: String? = viewModel.getShareLink()
            if (url.isNullOrBlank()) {
                LoadingWithTitleFragment.newInstance(LoadingWithTitleStyle.STYLE_WHILE).showLoading(supportFragmentManager)
                url = viewModel.resolveShareLink()
            }

            val globalPack = viewModel.getOnlinePack()
            if (globalPack != null) {
                // The share count report to PackApi is wrapped in runCatching, so a failure there
                // doesn't stop the dialog.
                runCatching {
                    PackApi.operatePack(globalPack.identifier, PackApi.PackOperation.SHARE)
                }
            }
            launch {
                dismissLoading()
            }
            // Without a link the loading view is dismissed and no dialog opens.
            if (url.isNullOrBlank()) return@launch
            val dialog = SendStickerDialog.newShare(
                ShareTypes.ShareEventType.PD_SHARE,
                FeatureFactory.FunctionType.PD_FUNCTION,
                "",
                viewModel.getShortId() ?: "",
                url,
                "psd1"
            )
            dialog.setSelectedItems(sharedChannels)
            // This callback copies the share link to the clipboard only when the view model holds
            // one; the send callback copies the short id instead, falling back to an empty string.
            dialog.setShareCallback {
                if (!viewModel.getShareLink().isNullOrBlank()) {
                    val clipboardManager = AppContext.get().getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    val clipData = ClipData.newPlainText("link", viewModel.getShareLink())
                    clipboardManager.setPrimaryClip(clipData)
                    ToastUtils.show(AppContext.get(), R.string.pack_detail_copied)
                }
            }
            dialog.setSendCallback {
                val clipboardManager = AppContext.get().getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val clipData = ClipData.newPlainText("shortId", viewModel.getShortId() ?: "")
                clipboardManager.setPrimaryClip(clipData)
                ToastUtils.show(AppContext.get(), R.string.pack_detail_copied)
            }
            // The dialog's cancel action is used to start the report flow.
            dialog.setCancelCallback {
                reportPack()
            }
            dialog.setCompleteCallback {
                dialog.viewLifecycleOwner.lifecycleScope.launch {
                    dialog.dismissAllowingStateLoss()
                }
            }

            dialog.setShareUri(viewModel.getTrayUri())
            val cacheName = viewModel.getTrayUri()?.toString() ?: ""
            dialog.setCachedFile(ImageLoader.getCachedFileByUrl(cacheName))
            // A successful share may trigger the rating prompt.
            dialog.setResultCallback { result ->

                if (result) {
                    RatePrompter.tryShowAfterShare(this@PackDetail2Activity, MenuAction.SHARE)
                }
            }
            dialog.show(supportFragmentManager, "")
        }

    }

    private fun showDownloadDialog() {
        // Nothing is created when the remote dialog switch is off, so downloadDialog stays null
        // and callers' null-safe calls skip it.
        if (!AdPlacements.getDownloadDialogSwitch().first) return
        // The banner is unloaded while the dialog is up and reloaded from the dismiss callback.
        viewModel.unloadBannerAd(bannerListener)
        val dialog = DownloadDialogHelper()
        dialog.setOnConfirm {
            EventTracker.track("PackDetail_Dlg_Add_Download")
            viewModel.downloadPack(this@PackDetail2Activity)
        }
        dialog.setOnDismiss {
            EventTracker.track("PackDetail_Dlg_Dismiss")
            downloadDialog = null
            viewModel.loadBannerAd(bannerListener)
            EventTracker.sendMap("PackDetail_Dlg_Show_Add_succ", mapOf("portal" to "Add_succ"))
            // After dismissal the page scrolls to the related packs only if the rating prompt was
            // not shown and the recommend mode is 1.
            if (!RatePrompter.tryShowAfterDownload(this@PackDetail2Activity, MenuAction.DOWNLOAD) && RecommendScroller.recommend.mode() == 1) {
                scrollToRelated()
            }
        }
        dialog.setOnRetry {
            EventTracker.track("PackDetail_Dlg_Retry_Download")
            viewModel.downloadPack(this@PackDetail2Activity)
        }
        // The secondary action clears downloadDialog itself before scrolling to the related
        // section.
        dialog.setOnSecondary {
            downloadDialog = null
            EventTracker.track("PackDetail_Dlg_SeeMore")
            scrollToRelated()
        }

        dialog.setMessage(viewModel.getOnlinePack()?.telegramName)
        downloadDialog = dialog

        // The dialog is filled with short id and pack name after showSimulate and before it is
        // shown.
        dialog.showSimulate(this@PackDetail2Activity, PackDetailDialog.DetailType.PACK, StickerDetailDialog.DetailType.PACK)
        downloadDialog?.setTitle(viewModel.getShortId())
        downloadDialog?.setSubtext(viewModel.getPackName())
        downloadDialog?.show(supportFragmentManager)

        EventTracker.track("PackDetail_Dlg_Show_Download")
    }

    private fun hideShareBtn() {
        binding.shareBtn.apply {
            visibility = View.INVISIBLE
            // INVISIBLE plus zero width keeps the view attached but lets it take no room in the
            // row.
            updateLayoutParams { width = 0 }
        }
    }

    private fun initHeader() {
        // The sticker grid adapter opens the preview on item taps, and its more button opens the
        // sticker chooser sheet.
        stickerAdapter = StickerPackAdapter(this).apply {
            setOnItemClickListener { position ->
                openStickerPreview(position)
            }
            setOnMoreClickListener {
                val fragment = supportFragmentManager.findFragmentByTag("pack_detail")
                // An existing sheet under the "pack_detail" tag is reused instead of adding a
                // second copy.
                stickerChooseSheet = if (fragment is PackUpdateSheet) {
                    fragment
                } else {
                    null
                }
                if (stickerChooseSheet == null) {
                    stickerChooseSheet = PackUpdateSheet.newInstance()
                }
                // The sheet opens only when a local pack exists; its result replaces the view
                // model's local pack and refreshes the page.
                viewModel.getLocalPack()?.let {
                    EventTracker.track("PackDetail_AddSticker_Click")
                    PackUpdateSheet.show(stickerChooseSheet!!, it, supportFragmentManager, "pack_detail", "StickerChoose") { updatedPack ->
                        viewModel.setLocalPack(updatedPack)
                        viewModel.refreshPack()
                    }
                }
            }
        }


        // Inflated with the RecyclerView as parent only for layout params, not attached, because
        // the related adapter places it as its header.
        headerBinding = PackDetailHeaderBinding.inflate(layoutInflater, binding.recyclerView, false)
        // The alternate style swaps which info layout is visible; applySimpleStyle, which runs
        // later, may swap it back.
        if (detailStyle != 0) {
            binding.packInfoLayout.visibility = View.GONE
            binding.packInfoLayoutB.visibility = View.VISIBLE
        }

        headerBinding.stickerList.apply {
            layoutManager = SafeStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
            adapter = stickerAdapter
        }
        headerBinding.seeMoreBtn.setOnClickListener {
            seeMoreClicked = true
            // setExpanded is called with null and reports the resulting state, and the arrow,
            // gradient and label follow that state.
            stickerAdapter?.setExpanded(null) { expanded ->
                headerBinding.seeMoreArrow.rotation = if (expanded) 180f else 0f
                setGone(headerBinding.seeMoreGradient, expanded)
                headerBinding.seeMoreText.text = getString(if (expanded) R.string.pack_detail_collapse else R.string.pack_detail_see_more_text)
            }
        }
        // relatedAdapter must already exist here, which is why initViews creates it before calling
        // initHeader.
        relatedAdapter?.setHeaderView(headerBinding.root)
        relatedAdapter?.setEventListener(object : FeedAdapter.FeedEventListener {
            override fun onAction(action: Int) {

                // Action 1 opens the "GP-Link" target and logs a click; action 3 only logs a show;
                // other actions are ignored.
                when (action) {
                    1 -> {
                        DiversionManager.resolveInfo("GP-Link").openWith(this@PackDetail2Activity)
                        EventTracker.send("Footer_GP_Click", EventParams.of("portal", "PackDetail"))
                    }
                    3 -> {
                        EventTracker.send("Footer_GP_Show", EventParams.of("portal", "PackDetail"))
                    }
                }
            }

            override fun onMoreClick() {
            }

        })

        // Needs headerBinding, so it must run after the inflate above.
        updateConnectBanner()
    }

    /**
     * Builds the related feed, the close/back buttons and the click wiring, then calls initHeader.
     * It must run after binding is set in onCreate.
     */
    private fun initViews() {
        relatedAdapter = PackRelatedAdapter(layoutInflater).apply {
            setOnPackClick {
                val params = HashMap<String, String?>()
                params["author"] = it.authorTypeName
                // Related-pack clicks report whether the user added this pack before leaving, plus
                // any push values.
                params["type"] = if (addClicked) "Added" else "NotAdd"

                viewModel.getPushStyle()?.let { params["push_style"] = it }
                viewModel.getPushLabel()?.let { params["push_label"] = it }
                viewModel.getPushSource()?.let { params["push_source"] = it }

                EventTracker.sendMap("PackDetail_Related_Select", params)
                clickedRecommend = true
                ContentOpener.openPackDetailAsync(this@PackDetail2Activity, it, "related", null)
            }
        }

        binding.recyclerView.apply {
            // The column count comes from remote config; spacing decoration is added only for
            // exactly 3 columns.
            val span = ConfigLoader.getInstance().getPdColumnCount()
            val manager = SafeStaggeredGridLayoutManager(span, StaggeredGridLayoutManager.VERTICAL)
            layoutManager = manager
            if (span == 3) {
                val offset =
                    resources.getDimensionPixelSize(R.dimen.pack_detail_related_spacing)
                val decoration = GridSpacingDecoration(offset, span)
                addItemDecoration(decoration)
            }
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Once the click tip has been shown, idle states are ignored.
                    if (scrollGuideShown) return
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // The first element is the first visible item of the first span; the tip
                        // is tried only when that item is a related-pack card.
                        val position = manager.findFirstVisibleItemPositions(null)
                        val holder = recyclerView.findViewHolderForLayoutPosition(position[0])
                        if (holder is PackRelatedAdapter.PackViewHolder) {
                            scrollGuideShown = GuideGesture.showClickTip(holder.itemView)
                        }
                    }
                }


                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Collection stops once more than 3 positions are stored, so the show event
                    // fires once per page. For example, positions 4, 5, 6 and 7 make size 4 and
                    // fire it.
                    if (relatedShownPositions.size <= 3) {
                        Logger.d("Scrolled", "dx = $dx")
                        try {
                            val position = manager.findFirstCompletelyVisibleItemPositions(null)[0]
                            Logger.d("ScrollPosition", "position = $position")
                            if (recyclerView.findViewHolderForLayoutPosition(position) is PackRelatedAdapter.PackViewHolder) {
                                relatedShownPositions[position] = position
                                if (relatedShownPositions.size > 3) {
                                    EventTracker.track("PackDetail_Related_Show")
                                    Logger.d("ScrollCollect", "满足采集条件了")
                                }
                            }
                        } catch (e: Exception) {
                            Logger.e("PackDetail2Activity", e)
                        }
                    }
                }
            })

            adapter = relatedAdapter
        }

        // Close (back to main) and back (finish) are exclusive; which one shows is fixed at
        // creation from openTimes.
        binding.close.visibility = if (reachedOpenLimit()) View.VISIBLE else View.GONE
        binding.backBtn.visibility = if (reachedOpenLimit()) View.GONE else View.VISIBLE
        binding.close.setOnClickListener {
            backToMain()
            EventTracker.sendMap(
                "PackDetail_Close",
                mapOf("open_times" to openTimes.toString())
            )
        }
        initHeader()
        binding.backArea.setOnClickListener {
            if (!isFastClick(it) && !ViewUtils.isContextDestroyed(this@PackDetail2Activity)) {
                finish()
            }
        }
        // Posted so the screen width is read after layout. The add, download and upload handlers
        // are attached only inside this post, so taps on those buttons before it runs do nothing.
        binding.operationContainer.post {
            if (ViewUtils.isContextDestroyed(this@PackDetail2Activity)) return@post
            // For example, a 1080 px screen at density 3 gives 1080 - 90 = 990 px as the target
            // width for the add animation.
            shareBtnMaxWidth = DisplayUtils.getScreenWidth(this@PackDetail2Activity) - dp(30f)
            binding.addBtn.setOnClickListener(::onAddClick)
            binding.downloadBtn.setOnClickListener(::onDownloadClick)
            binding.uploadBtn.setOnClickListener(::onUploadClick)
        }

        binding.shareBtn.setOnClickListener(::onShareBtnClick)
        binding.moreBtn.setOnClickListener(::onMoreClick)

        // Sets the first label from the WhatsApp download setting; it changes only if the refresh
        // state is already pending.
        updateAddText(WaHelper.isWaToDownloadEnabled(false))
        applySimpleStyle()
        binding.searchTagBtn.setOnClickListener(::onSearchTagClick)
    }

    private fun runAfterInterstitial(action: () -> Unit) {
        // The action runs now when no interstitial was shown; otherwise interstitialListener runs
        // it later.
        if (!showInterstitialBefore(action)) {
            action()
        }
    }

    // Shows the interstitial and keeps the action to run when it is closed; false if no ad was shown
    private fun showInterstitialBefore(action: () -> Unit): Boolean {
        // Three gates in order: the view model's ad rule, the app-wide ad allowance, and a loaded
        // "pac1" ad. Failing any of them returns false without storing the action.
        if (!viewModel.shouldShowAd()) return false

        val allowed = AppInitializer.getInstance().canShowAd(true)
        if (!allowed) return false

        val ad = AdManager.getInstance().getLoadedAd(AdPlacements.get("pac1"), true) ?: return false


        // Stored before the ad is shown, so the listener can find it as soon as the ad reports
        // event 9.
        pendingAction = action


        AdRenderer.show(this@PackDetail2Activity, ad, "pac1")

        // Reports the showing to AppInitializer, whose canShowAd is checked above.
        AppInitializer.getInstance().onAdShown()

        return true
    }

    internal fun showLoading(title: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            // Any earlier loading fragment is dismissed first, so at most one is tracked at a
            // time.
            loadingFragment?.dismissAllowingStateLoss()
            loadingFragment = LoadingWithTitleFragment.newInstance(LoadingWithTitleStyle.STYLE_WHILE, title = title)
            loadingFragment!!.show(supportFragmentManager, "showProgress")
        }
    }

    internal fun dismissLoading() {

        lifecycleScope.launch(Dispatchers.Main) {
            // The 500 ms delay means a loading view shown right after this call can be removed
            // when the delay ends.
            delay(500L)
            loadingFragment?.dismissAllowingStateLoss()
            // Also removes a fragment tagged "showProgress" that is not the tracked instance, such
            // as one left after loadingFragment was replaced.
            val findFragment = supportFragmentManager.findFragmentByTag("showProgress")
            if (findFragment != null) {
                supportFragmentManager.beginTransaction().remove(findFragment).commit()
            }
            loadingFragment = null
        }
    }

    /******************************************************** action ********************************************************/

    private fun showAddGuide() {
        // Once the add animation has run, the guide anchors to the whole operation row instead of
        // the add button.
        val anchor: ViewGroup = if (addAnimPlayed) binding.operationContainer else binding.addBtn
        GuideGesture.showAddGuide(this, anchor, false, false, object : Listener {
            override fun onShow() {
                setGuideShowing(true)
            }

            override fun onDismiss() {
                setGuideShowing(false)
            }
        }) {
            // The guide's own action performs a real click on the add button, so it goes through
            // the same checks and interstitial as a user tap.
            binding.addBtn.performClick()
        }
        GuideGesture.showScrollTip(this)
    }

    private fun showRewardDialog() {
        val dialog = PreviewDialog(this@PackDetail2Activity)
        dialog.setCloseClickListener {
            EventTracker.track("PackDetail_RewardDlg_Close")
            dialog.dismiss()
        }
        dialog.setRewardClickListener {
            // The loading view stays until rewardListener reports a load success or failure.
            showLoading("Load Reward Video")
            viewModel.loadRewardAd(rewardListener)
            dialog.dismiss()
            EventTracker.track("PackDetail_RewardDlg_Reward")
        }
        dialog.show()
        EventTracker.track("PackDetail_RewardDlg_Show")
    }

    private fun isWaLocalPack(): Boolean {
        return viewModel.isWaLocalPack()
    }

    fun isCreatedByUser(): Boolean {
        // The created-pack ids are stored as an array under "key_created_new_pack_set" and rebuilt
        // into a set on each call; without a local pack the answer is false.
        val createdIds = KeyValueStore.getInstance().getArray("key_created_new_pack_set")
        val createdSet = LinkedHashSet(createdIds.toList())
        val pack = viewModel.getLocalPack() ?: return false
        return createdSet.contains(pack.identifier)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The WhatsApp install result is handled first, for every request code.
        WaHelper.handleInstallResult(this@PackDetail2Activity, requestCode, resultCode, data)

        var handledByDocAuth = false
        // If the doc helper claims this result, the stored connect follow-up runs once and is
        // cleared, and the flag keeps request 2333 from also reaching the sheet.
        WaStickerDocHelper.onActivityResult("PackDetail", requestCode, resultCode, data) {
            handledByDocAuth = true
            pendingConnectAction?.invoke()
            pendingConnectAction = null
        }

        // Request 200 maps OK to dialog success and CANCELED to a return to the prepare state;
        // other result codes are ignored.
        if (requestCode == 200) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    onDialogState(DownloadDialogHelper.DownloadState.SUCCESS)
                }

                Activity.RESULT_CANCELED -> {
                    onDialogState(DownloadDialogHelper.DownloadState.CANCEL)
                }
            }
        }

        if (requestCode == 2333 && !handledByDocAuth) {
            stickerChooseSheet?.onActivityResult(requestCode, resultCode, data)
        }
    }

    internal fun bindUploadState(uploadUIState: ExportResult.DownloadProgress) {
        Logger.d("PackDetail2Activity", "bindUploadState: ${uploadUIState.status}")
        when (uploadUIState.status) {
            // START resets both buttons, runs the same progress animation on each and disables
            // sharing until SUCCESS or FAIL turns it back on. SUCCESS and FAIL both refresh the
            // pack; FAIL also offers a retry that uploads again.
            ExportResult.DownloadStage.LIMIT -> {
                ToastUtils.showLong(AppContext.get(), "You are blocked upload pack, please contact manager")
            }
            ExportResult.DownloadStage.SUCCESS -> {
                binding.addBtn.setProgress(1000)
                binding.uploadBtn.setProgress(1000)
                viewModel.refreshPack()
                enableShareBtn()
            }
            ExportResult.DownloadStage.START -> {
                binding.addBtn.reset()
                binding.uploadBtn.reset()
                binding.addBtn.animateProgress(1000, 950, 3500)
                binding.uploadBtn.animateProgress(1000, 950, 3500)
                disableShareBtn()
            }
            ExportResult.DownloadStage.PROGRESS -> {
            }
            ExportResult.DownloadStage.FAIL -> {
                enableShareBtn()
                binding.addBtn.reset()
                binding.uploadBtn.reset()
                viewModel.refreshPack()
                SnackBarUtils.alert(this@PackDetail2Activity).withMessage("Upload Failed").withActionMessage("Retry")
                    .withOnClickListener {
                        viewModel.uploadPack(this@PackDetail2Activity)
                    }
                    .show()
            }
        }
    }

    private fun onDialogState(state: DownloadDialogHelper.DownloadState) {
        Logger.d("PackDetail2Activity", "dlg state = $state")
        // Dialog results are ignored when no download dialog is open; otherwise they are applied
        // on the main thread.
        if (downloadDialog == null) return
        lifecycleScope.launch(Dispatchers.Main) {
            when (state) {
                DownloadDialogHelper.DownloadState.SUCCESS -> {
                    downloadDialog?.onSuccess(true)
                    // Success shows in the dialog every time, but the pack is refreshed only in
                    // download-only mode, when the ready flow is true.
                    if (viewModel.getReadyFlow().value) {
                        viewModel.refreshPack()
                    }
                }

                DownloadDialogHelper.DownloadState.CANCEL -> {
                    downloadDialog?.onPrepare()
                }

                else -> {
                }
            }
        }
    }

    override fun onBackPressed() {
        // While the add guide is showing, back only clears the flag and the page stays open.
        if (guideShowing) {
            setGuideShowing(false)
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Counted before anything else, so initViews' reachedOpenLimit sees this page in the
        // total.
        openTimes++

        Logger.d("PackDetail2Activity", "openTimes = $openTimes")

        // Edge-to-edge is set before super.onCreate; the inset listener below then pads the root
        // by the status and navigation bar sizes.
        setEdgeToEdge(true)
        super.onCreate(savedInstanceState)

        binding = ActivityPackDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        PageChangeAdHelper.preloadPageChangeAd()

        // Order matters: views and headerBinding must exist before observeViewModel starts binding
        // data and before the interstitial listener is handed over.
        initViews()
        binding.root.applyInsets { v, insets ->
            val topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            v.setPadding(v.paddingLeft, topInset, v.paddingRight, bottomInset)
        }
        observeViewModel()
        registerInterstitialListener()


        if (ConfigLoader.getInstance().isPdSdSwipeRefreshOpen()) {
            // Pull-to-refresh works only while the app bar is fully expanded, at offset 0 or more.
            binding.appBar.addOnOffsetChangedListener(com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener { _, offset ->
                binding.refreshLayout.isEnabled = offset >= 0
            })

            binding.refreshLayout.apply {
                isEnabled = true
                setColorSchemeResources(R.color.browse_accent)
                setOnRefreshListener {
                    lifecycleScope.launch {
                        viewModel.refreshPack()
                        isRefreshing = false
                    }
                }
            }
        } else {
            binding.refreshLayout.isEnabled = false
        }

        // The top share button is wired but starts hidden.
        binding.topShareBtn.visibility = View.GONE
        binding.topShareBtn.setOnClickListener {
            onShareClick(true)
        }
    }

    override fun onDestroy() {
        // Lowered before the checks below, so openTimes == 0 means this was the last live detail
        // page.
        openTimes--
        Logger.d("PackDetail2Activity", "openTimes = $openTimes")
        Logger.d("PackDetail2Activity", "clicked recommend = $clickedRecommend")

        // Drops any action still waiting on the interstitial so it can't run against a destroyed
        // page.
        pendingAction = null

        // Listener reset and animator cancel share one try, and anything they throw is swallowed
        // so destruction continues.
        try {
            viewModel.resetBannerAdListeners(bannerListener, rewardListener, interstitialListener)
            addAnimator?.cancel()
        } catch (t: Throwable) {

        }
        relatedAdapter?.release()

        // Only the last closing page updates the guides. No related cards seen records a scroll,
        // otherwise the scroll record resets; no related pack opened records a click, otherwise
        // the click record resets.
        if (openTimes == 0) {
            if (relatedShownPositions.isEmpty()) {
                GuideGesture.recordScroll()
            } else {
                GuideGesture.resetScrollRecord()
            }
            if (!clickedRecommend) {
                GuideGesture.recordClick()
            } else {
                GuideGesture.resetClickRecord()
            }
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        relatedAdapter?.markInactive()
        // The banner is unloaded on pause; onResume loads it again when no download dialog is
        // showing.
        viewModel.unloadBannerAd(bannerListener)
    }

    override fun onResume() {
        super.onResume()
        viewModel.checkRewardAdUnlock()
        // isFirstResume is still true on the first call and is cleared at the end of this method.
        viewModel.refreshPack(isFirstResume)
        viewModel.preloadInterstitial()
        viewModel.preloadBanner()
        // No banner is loaded while a download dialog is showing; its dismiss callback loads it
        // instead.
        if (downloadDialog == null || !downloadDialog!!.isShowing()) {
            viewModel.loadBannerAd(bannerListener)
        }
        // Re-checked on each resume, since auth or connection state may change while the page is
        // in the background.
        resetConnectBanner()
        lifecycleScope.launch(Dispatchers.IO) {
            WaFolderAuth.reportUserAuth()
        }
        relatedAdapter?.markActive()
        // Refreshes the related list on each resume, giving it a chance to drop packs reported
        // elsewhere.
        relatedAdapter?.filterReportedPacks()
        if (!rateEnterReported) {
            rateEnterReported = true
            RatePrompter.tryShowAfterEnter(this@PackDetail2Activity, MenuAction.DETAIL)
        }

        isFirstResume = false
    }
}
