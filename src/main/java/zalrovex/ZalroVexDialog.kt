/*
 * Shows a recommendation dialog for one online sticker or one sticker pack and, when the feature
 * is on, unlocks its download with a rewarded ad. The companion fetches recommended stickers and
 * packs into static lists. showRecommendationIfNeeded hands the first entry to the new dialog
 * through AppContext and marks KeyValueStore, which blocks further shows and prefetches while that
 * key is present. Each dialog instance takes the handed-off item at construction, binds thumbnails
 * and buttons, and preloads the ad. Packs download through the shared download manager, tracked by
 * downloadState and pendingRetry; single stickers load directly, and both paths dismiss the dialog
 * on success.
 */
package zalrovex

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import analytics.EventTracker
import app.analytics.EventParams
import app.login.ContentOpener
import app.rate.BaseDialogFragment
import app.sticker.helper.DownloadManagerHolder
import app.sticker.helper.PackDownloadHub.PackDownloadListener
import app.sticker.helper.DateUtils
import loader.PackLoader
import app.config2.ConfigLoader
import core.AppContext
import storage.KeyValueStore
import app.brand.LocalStickerHelper
import app.sticker.helper.StickerHelper
import logging.Logger
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calrolin.common.data.ModelParser
import com.calrolin.uikit.widget.loading.LoadingWithTitleFragment
import com.calrolin.uikit.widget.loading.LoadingWithTitleStyle
import com.bratelio.sticker.R
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.CollectionUtils
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.StringUtils
import com.bratelio.sticker.utils.ToastUtils
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.http.Result
import ads.manager.AdManager
import adutil.AdRenderer
import ads.config.AdPlacements
import ads.AdInfo
import ads.AdWrapper
import adlistener.AdListener2
import aderror.AdError2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 每天仅展示一次推荐
 */
abstract class ZalroVexDialog : BaseDialogFragment() {

    /**
     * Set by the init block from the object the companion stored in AppContext. It stays null when
     * the stored object is a pack.
     */
    private var sticker: OnlineSticker?
    private var pack: OnlineStickerPack?

    init {
        // The same key is read twice, once for each type; only a matching read removes the entry,
        // so the handed-off object is consumed by this instance alone.
        sticker = (AppContext.get(KEY_SHOW_STICKER) as? OnlineSticker)
            ?.also { AppContext.remove(KEY_SHOW_STICKER) }

        pack = (AppContext.get(KEY_SHOW_STICKER) as? OnlineStickerPack)
            ?.also { AppContext.remove(KEY_SHOW_STICKER) }
    }

    /**
     * Runs the five-second ad-load timeout posted from the get button; the ad callbacks cancel it
     * through timeoutRunnable.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var timeoutRunnable: Runnable? = null
    /**
     * Read from config once per dialog instance, on first use, so a config change does not affect
     * a dialog that is already open.
     */
    private val featureEnabled: Boolean by lazy {
        ConfigLoader.getInstance().isZalroVexRewardEnabled()
    }
    /**
     * Becomes PACK_TYPE whenever a pack was handed off, otherwise STICKER_TYPE, even if sticker is
     * also null; in that case bindThumbnails finds no URL and dismisses.
     */
    private val contentType: String by lazy {
        if (pack != null) PACK_TYPE else STICKER_TYPE
    }

    protected val isFeatureAvailable: Boolean
        get() = featureEnabled
    /**
     * Set by ad event code 1. Once true, the get button skips the ad and goes straight to
     * downloadPackOrSticker.
     */
    private var rewardGranted = false
    /**
     * Marks that the user is waiting on the pack download, so the download listener must finish
     * the flow: collect the pack on success, or hide loading and toast on failure. It is cleared
     * before that work runs so it happens once.
     */
    private var pendingRetry = false
    /**
     * State of the background pack download. Only startDownloadIfNeeded and packDownloadListener
     * change it, and downloadPackOrSticker reads it to choose between waiting, collecting at once
     * or restarting.
     */
    private var downloadState = DownloadState.IDLE
    private enum class DownloadState {
        IDLE,
        DOWNLOADING,
        FAILED,
        SUCCESS
    }

    private val packDownloadListener = object : PackDownloadListener {

        // A download that started while the ad was showing may finish here after the reward; with
        // pendingRetry set, the pack is collected immediately.
        override fun onSuccess(pack: OnlineStickerPack?, stickerPack: StickerPack?) {
            downloadState = DownloadState.SUCCESS
            if (isAdded && pendingRetry) {
                pendingRetry = false
                setupCollectionView()
            }
        }

        override fun onProcess(pack: OnlineStickerPack?, countComplete: Long, countTotal: Long) = Unit

        // Only events for the pack shown in this dialog are handled
        override fun isCurrentPack(pack: OnlineStickerPack?) = StringUtils.equals(pack?.identifier, this@ZalroVexDialog.pack?.identifier)

        // Also set by startDownloadIfNeeded before download is called, so a second non-forced
        // start is skipped even before this callback arrives.
        override fun onStart(pack: OnlineStickerPack?) {
            downloadState = DownloadState.DOWNLOADING
        }

        // This and the next two failure callbacks share the same handling; the state becomes
        // FAILED, so a later reward restarts the download with force.
        override fun onDownloadFailed(pack: OnlineStickerPack?) {
            downloadState = DownloadState.FAILED
            if (isAdded && pendingRetry) {
                pendingRetry = false
                // Loading and toast work is moved to the main thread through the fragment's
                // lifecycle scope, because the thread that delivers the callback is not shown
                // here.
                lifecycleScope.launch(Dispatchers.Main) {
                    hideLoading()
                    ToastUtils.show(context, R.string.download_content_failed)
                }
            }
        }

        override fun onFailed(pack: OnlineStickerPack?, throwable: Throwable?) {
            downloadState = DownloadState.FAILED
            if (isAdded && pendingRetry) {
                pendingRetry = false
                lifecycleScope.launch(Dispatchers.Main) {
                    hideLoading()
                    ToastUtils.show(context, R.string.download_content_failed)
                }
            }
        }

        override fun onRequestPermissionFailed(pack: OnlineStickerPack?) {
            downloadState = DownloadState.FAILED
            if (isAdded && pendingRetry) {
                pendingRetry = false
                lifecycleScope.launch(Dispatchers.Main) {
                    hideLoading()
                    ToastUtils.show(context, R.string.download_content_failed)
                }
            }
        }
    }

    /**
     * Registered for the "hcr1" placement when an ad is loaded or shown from the cache. Each
     * callback returns early once the fragment is detached.
     */
    private val rewardAdListener = object : AdListener2() {
        override fun onAdLoaded(
            adInfo: AdInfo?,
            adWrapper: AdWrapper?,
            fromBackgroundPool: Boolean
        ) {
            // Cancelling the timeout first stops the five-second runnable from hiding loading and
            // showing "ad not ready" after the ad has already arrived.
            if (!isAdded) return
            timeoutRunnable?.let { mainHandler.removeCallbacks(it) }
            lifecycleScope.launch {
                // The pack download begins in the background while the ad plays, so it may already
                // be done when the reward arrives.
                startDownloadIfNeeded(false)
                hideLoading()
                AdRenderer.show(activity, adWrapper, "hcr1")
            }
        }

        override fun onAdLoadFailed(
            adInfo: AdInfo?,
            opportunity: Boolean,
            error: AdError2?
        ) {
            if (!isAdded) return
            timeoutRunnable?.let { mainHandler.removeCallbacks(it) }
            lifecycleScope.launch {
                hideLoading()
                ToastUtils.show(context, R.string.ad_not_ready)
            }
        }

        // Event code 1 marks the reward as granted. On code 6 the download starts only if code 1
        // came earlier; otherwise a warning toast is shown and the dialog stays open.
        override fun onAdEvent(adWrapper: AdWrapper?, what: Int, extraInfo: Map<*, *>?) {
            if (!isAdded) return
            if (what == 1) {
                rewardGranted = true
            } else if (what == 6) {
                if (rewardGranted) {
                    Log.d("ZalroVex", "onAdExtraEvent mReward")
                    downloadPackOrSticker()
                } else {
                    ToastUtils.show(context, R.string.ad_watch_alert)
                }
            }
        }
    }

    /**
     * Subclasses supply the layout views. Any of them may be null, and the click wiring and
     * thumbnail binding skip the missing ones.
     */
    abstract fun getCloseButton(): View?

    abstract fun getGetButton(): View?

    abstract fun setupContent()

    /**
     * Thumbnail slots: one single image for stickers or as a fallback, and a group with at least
     * four image views for the four-thumbnail pack layout.
     */
    abstract fun getSingleThumbView(): ImageView?
    abstract fun getThumbGroupView(): View?
    abstract fun getThumbImageViews(): List<ImageView?>

    /**
     * Every dismiss goes through the state-loss variant, so callbacks that finish after the host
     * saved its state can still close the dialog.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    /**
     * Unregisters both listeners and clears pendingRetry, so download or ad callbacks that arrive
     * later cannot reach the destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        AdManager.getInstance().removeListener(rewardAdListener)
        DownloadManagerHolder.getInstance().getDownloadManager().also {
            it.removeListener(packDownloadListener)
        }
        pendingRetry = false
    }

    /**
     * The order matters. Content is set up before buttons and thumbnails bind, and the ad preload
     * comes last. bindThumbnails, called from setupButtons, may dismiss at once if no image can be
     * shown.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventTracker.track("ZalroVex_Dlg_Show", EventParams.ofPortal(contentType))

        setupContent()

        setupButtons()

        preloadRewardAd()
    }

    private fun setupButtons() {
        // Back press and outside touches do not close the dialog; only the close button does, and
        // that click is tracked.
        isCancelable = false
        getCloseButton()?.setOnClickListener {
            EventTracker.track("ZalroVex_Dlg_Close_Click", EventParams.ofPortal(contentType))
            dismiss()
        }
        getGetButton()?.setOnClickListener {
            EventTracker.track("ZalroVex_Dlg_Get_Click", EventParams.ofPortal(contentType))
            val placement = AdPlacements.get("hcr1")
            // Without the feature or a valid placement, the button just opens the detail screen
            // and closes the dialog, with no ad and no download.
            if (isFeatureAvailable && placement.isValid()) {
                if (rewardGranted) {
                    Log.d("ZalroVex", "getNowBtn click")
                    downloadPackOrSticker()
                } else {
                    // A cached ad is shown at once. The listener is removed and then added again
                    // so it is registered only once for the placement.
                    AdManager.getInstance().getCachedAd(placement, true)?.let {
                        AdManager.getInstance().removeListener(rewardAdListener)
                        AdManager.getInstance().addListener(placement, rewardAdListener)
                        startDownloadIfNeeded(false)
                        AdRenderer.show(activity, it, "hcr1")
                    } ?: run {
                        // With no cached ad, loading is shown while the ad loads. The timeout
                        // runnable is stored so onAdLoaded and onAdLoadFailed can cancel it.
                        showLoading()
                        AdManager.getInstance().loadAd(placement, rewardAdListener)
                        timeoutRunnable = Runnable {
                            if (isAdded.not()) {
                                return@Runnable
                            }
                            AdManager.getInstance().removeListener(rewardAdListener)
                            hideLoading()
                            ToastUtils.show(context, R.string.ad_not_ready)
                        }
                        // If no load callback arrives within 5000 ms, the runnable unregisters the
                        // listener, so a late ad is ignored, and tells the user the ad is not
                        // ready.
                        mainHandler.postDelayed(timeoutRunnable!!, 5000L)
                    }
                }
            } else {
                openStickerDetail()
                dismiss()
            }
        }
        bindThumbnails()
    }


    /**
     * Chooses a thumbnail layout and dismisses the dialog when nothing can be shown. Example: 5
     * non-empty medium URLs with a group view and 4 image views load the first 4 URLs into the
     * group. With 3 URLs, or no group view, the first URL goes to the single view. With 0 URLs the
     * dialog dismisses.
     */
    private fun bindThumbnails() {
        if (contentType == PACK_TYPE) {
            val bindPack = pack
            if (bindPack != null) {
                val mediumUrls = bindPack
                    .getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM)
                    .filter { StringUtils.isEmpty(it).not() }
                // The companion's parsePacks keeps only packs with at least four stickers, but
                // empty URLs are filtered here, so fewer than four can remain.
                if (mediumUrls.size >= 4) {
                    // ✅ 4 图模式
                    val singleView = getSingleThumbView()
                    val groupView = getThumbGroupView()
                    val stickerViews = getThumbImageViews()
                    if (groupView != null && stickerViews.size >= 4) {
                        singleView?.visibility = View.GONE
                        groupView.visibility = View.VISIBLE
                        for (i in 0 until 4) {
                            ImageLoader.load(stickerViews[i], mediumUrls[i])
                        }
                        return
                    }
                }

                // ⚠️ fallback 单图模式
                val firstUrl = mediumUrls.firstOrNull()
                if (!firstUrl.isNullOrEmpty()) {
                    if (showThumbnailImage(firstUrl)) return
                }
            }
        } else {
            // Stickers always use the single view. A null URL, or a missing single view, leads to
            // dismiss below.
            val stickerUrl = sticker?.getThumbWithSize(null)
            if (stickerUrl != null && showThumbnailImage(stickerUrl)) {
                return
            }
        }
        // Reached only when no layout could be bound.
        dismiss()
    }

    /**
     * Hides the group and shows the single view. It returns false for an empty URL or a missing
     * single view, so the caller can fall back to dismissing.
     */
    private fun showThumbnailImage(url: String): Boolean {
        if (StringUtils.isEmpty(url)) return false
        getThumbGroupView()?.visibility = View.GONE
        val singleView = getSingleThumbView()
        if (singleView != null) {
            singleView.visibility = View.VISIBLE
            ImageLoader.load(singleView, url)
            return true
        }
        return false
    }

    /**
     * Warms the "hcr1" placement so that a later get-button click is more likely to take the
     * cached-ad path than the five-second loading path.
     */
    private fun preloadRewardAd() {
        if (isFeatureAvailable) {
            AdManager.getInstance().preloadAd(AdPlacements.get("hcr1"))
        }
    }

    private fun openStickerDetail() {
        if (contentType == PACK_TYPE) {
            pack?.let {
                ContentOpener.openPackDetailAsync(context, it, "ZalroVexDlg", null)
            }
        } else {
            sticker?.let { online ->
                ContentOpener.openStickerAsync(
                    context,
                    online.id,
                    null,
                    null,
                    false,
                    "ZalroVexDlg",
                    null,
                    online.isHD,
                    online.anim,
                    null,
                    null
                )
            }
        }
    }

    /**
     * Runs after the reward. For packs, DOWNLOADING only sets pendingRetry and waits for the
     * listener; SUCCESS collects the pack at once; IDLE or FAILED sets pendingRetry and restarts
     * with force.
     */
    private fun downloadPackOrSticker() {
        if (contentType == PACK_TYPE) {
            lifecycleScope.launch {
                // The loading indicator is shown in a coroutine, so in the SUCCESS branch
                // setupCollectionView may be queued before it is on screen.
                setLoadingStatus("Downloading...")
            }
            when (downloadState) {
                DownloadState.DOWNLOADING -> pendingRetry = true
                DownloadState.SUCCESS -> {
                    pendingRetry = false
                    setupCollectionView()
                }
                DownloadState.IDLE, DownloadState.FAILED -> {
                    pendingRetry = true
                    startDownloadIfNeeded(force = true)
                }
            }
        } else {
            downloadOnlineSticker()
        }
    }

    /**
     * Single stickers skip the download manager and downloadState; PackLoader loads the file
     * directly and reports success with the list of files.
     */
    private fun downloadOnlineSticker() {
        Log.d("ZalroVex", "downloadOnlineSticker")
        val s = sticker
        if (s != null) {
            lifecycleScope.launch {
                setLoadingStatus("Downloading...")
                EventTracker.track("ZalroVex_Dlg_Downloading", EventParams.ofPortal(contentType))
                val online = PackLoader.of(s)
                online.load { success, files ->
                    lifecycleScope.launch(Dispatchers.Main) {
                        hideLoading()
                        if (success) {
                            // The sticker is recorded under its id plus ".webp" in both local
                            // lists before the saved folder is shown.
                            LocalStickerHelper.addSyncDownloadSticker(s.id + ".webp")
                            LocalStickerHelper.addNewSticker(s.id + ".webp")
                            StickerHelper.recordSticker(s, "download")
                            EventTracker.track("ZalroVex_Dlg_Downloaded", EventParams.ofPortal(contentType))
                            (files?.firstOrNull() as File?)?.parentFile?.let { dir ->
                                if (dir.exists()) {
                                    ToastUtils.showText(context, "Saved: " + dir.absolutePath)
                                } else {
                                    ToastUtils.show(context, R.string.download_content_failed)
                                }
                            }
                            dismissAllowingStateLoss()
                        } else {
                            ToastUtils.show(context, R.string.download_content_failed)
                        }
                    }
                }
            }
        } else {
            ToastUtils.show(context, R.string.download_content_failed)
        }
    }

    /**
     * Collects a pack that the download manager has already fetched, through PackLoader in pack
     * mode. On success it reports the folder and dismisses; on failure the dialog stays open with
     * a toast.
     */
    private fun setupCollectionView() {
        if (!isAdded) return
        lifecycleScope.launch {
            val pk = pack
            if (pk != null) {
                PackLoader.of(pk).packMode().load { success, files ->
                    lifecycleScope.launch(Dispatchers.Main) {
                        hideLoading()
                        if (success) {
                            EventTracker.track("ZalroVex_Dlg_Downloaded", EventParams.ofPortal(contentType))
                            (files?.firstOrNull() as File?)?.parentFile?.let { dir ->
                                if (dir.exists()) {
                                    ToastUtils.showText(context, "Saved: " + dir.absolutePath)
                                } else {
                                    ToastUtils.show(context, R.string.download_content_failed)
                                }
                            }
                            dismissAllowingStateLoss()
                        } else {
                            ToastUtils.show(context, R.string.download_content_failed)
                        }
                    }
                }
            } else {
                hideLoading()
                ToastUtils.show(context, R.string.download_content_failed)
            }
        }
    }

    /**
     * force comes from the reward path. Without force, a download that is running or finished is
     * left alone, so ad callbacks can call this again without harm. Example: ad shown with state
     * IDLE, download starts and state becomes DOWNLOADING; a later call with force false returns
     * at once.
     */
    private fun startDownloadIfNeeded(force: Boolean) {
        val p = pack
        val activity = activity
        // Without a pack or an activity no download is possible. Only a user-driven call (force or
        // pendingRetry) clears the loading indicator and shows a toast; a background start fails
        // silently.
        if (p == null || activity == null) {
            downloadState = DownloadState.FAILED
            if (force || pendingRetry) {
                pendingRetry = false
                dismissLoadingDialog()
                ToastUtils.show(context, R.string.download_content_failed)
            }
            return
        }
        if (!force && (downloadState == DownloadState.DOWNLOADING || downloadState == DownloadState.SUCCESS)) {
            return
        }
        downloadState = DownloadState.DOWNLOADING
        Log.d("ZalroVex", "startPackDownloadIfNeeded force=$force")
        DownloadManagerHolder.getInstance().getDownloadManager().apply {
            // Removing before adding keeps a single registration of the listener across repeated
            // starts.
            removeListener(packDownloadListener)
            addListener(packDownloadListener)
            EventTracker.track("ZalroVex_Dlg_Downloading", EventParams.ofPortal(contentType))
            download(activity, p)
        }
    }

    /**
     * Any existing loading fragment is dismissed first, so at most one is shown. Exceptions from
     * the fragment manager are caught and printed rather than thrown.
     */
    private fun showLoading(title: String? = null) {
        dismissLoadingDialog()
        try {
            LoadingWithTitleFragment.newInstance(LoadingWithTitleStyle.STYLE_WHILE, false, title)
                .showLoading(parentFragmentManager)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun hideLoading() {
        dismissLoadingDialog()
    }

    /**
     * Shows the text by replacing the current loading fragment with a new one that carries the
     * title.
     */
    private fun setLoadingStatus(text: String) {
        showLoading(text)
    }

    private fun dismissLoadingDialog() {
        try {
            LoadingWithTitleFragment.dismissLoading(parentFragmentManager)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {

        /**
         * Hold parsed OnlineSticker and OnlineStickerPack objects despite the names. They are
         * filled once, never cleared in this code, and guarded by synchronizing on the list
         * itself.
         */
        private val previewRecommendedStickerIds = mutableListOf<Any>()
        private val previewRecommendedPackIds = mutableListOf<Any>()
        /**
         * In-flight flags that stop a second request to the same endpoint while the first is
         * pending; each callback resets its flag.
         */
        private var loadingStickers = false
        private var loadingPacks = false
        private const val STICKER_TYPE = "Sticker"
        private const val PACK_TYPE = "Pack"
        /**
         * Used both as the AppContext hand-off key and as the KeyValueStore marker that blocks new
         * shows and prefetches while present.
         */
        private const val KEY_SHOW_STICKER = "zalrovex_main_show_sticker"
        private const val DIALOG_TAG = "ZalroVex"

        /**
         * Both strategies drop the fields updateTime, author and area from Gson parsing and never
         * skip a whole class.
         */
        private class StickerExclusionStrategy : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes): Boolean {
                return StringUtils.equalsAny(f.name, "updateTime", "author", "area")
            }

            override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                return false
            }
        }
        private class PackExclusionStrategy : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes): Boolean {
                return StringUtils.equalsAny(f.name, "updateTime", "author", "area")
            }

            override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                return false
            }
        }


        /**
         * Null entries are removed, and only packs with four or more stickers are kept, to match
         * the four-thumbnail layout.
         */
        private fun parsePacks(raw: String) = ModelParser.createModels(raw, OnlineStickerPack::class.java, GsonBuilder().setExclusionStrategies(PackExclusionStrategy()).create()).also {
            CollectionUtils.removeNulls(it)
        }.filter {
            it.stickers.size >= 4
        }

        private fun parseStickers(raw: String) = ModelParser.createModels(raw, OnlineSticker::class.java, GsonBuilder().setExclusionStrategies(StickerExclusionStrategy()).create()).also {
            CollectionUtils.removeNulls(it)
        }.toMutableList()

        /** Fetches the recommended stickers and packs the dialogs show, unless already fetched. */
        @JvmStatic
        fun refreshRecommendations() {
            fetchRecommendedStickers()
            fetchRecommendedPacks()
        }

        /**
         * Returns early when results are already cached. The params request page 1 with limit 7
         * and anim 0; lang, client_ver and day are added only when HttpApiHelper.isEnabled() is
         * false.
         */
        private fun fetchRecommendedStickers() {
            synchronized(previewRecommendedStickerIds) {
                if (previewRecommendedStickerIds.isNotEmpty()) {
                    return
                }
            }
            val params = HashMap<String, String?>().apply {
                put("anim", "0")
                put("limit", "7")
                put("page", "1")
                if (HttpApiHelper.isEnabled().not()) {
                    put("lang", ConfigLoader.getInstance().getLanguage().toString())
                    put("client_ver", ConfigLoader.getInstance().getClientVersion().toString())
                    put("day", DateUtils.getDay().toString())
                }
            }
            if (loadingStickers) {
                return
            }
            loadingStickers = true
            HttpApiHelper.getAsync("/r/s/tabs/random", params, null, false, 0L, object : ResultCallback {
                override fun onFailed(error: Result?) {
                    loadingStickers = false
                    Logger.log("ZalroVexRecommend", "onFailed getContent: $error")
                }

                override fun onSuccess(result: Result?) {
                    loadingStickers = false
                    // The result is parsed and appended under the list lock, so
                    // showRecommendationIfNeeded sees either the old contents or the full batch.
                    val content = result!!.content
                    val ids = parseStickers(content)
                    synchronized(previewRecommendedStickerIds) {
                        previewRecommendedStickerIds.addAll(ids)
                    }
                }
            })
        }

        /**
         * Same flow as fetchRecommendedStickers, but without the anim parameter, against the pack
         * endpoint, with its own flag and list.
         */
        private fun fetchRecommendedPacks() {
            synchronized(previewRecommendedPackIds) {
                if (previewRecommendedPackIds.isNotEmpty()) {
                    return
                }
            }
            val params = HashMap<String, String?>().apply {
                put("limit", "7")
                put("page", "1")
                if (HttpApiHelper.isEnabled().not()) {
                    put("lang", ConfigLoader.getInstance().getLanguage().toString())
                    put("client_ver", ConfigLoader.getInstance().getClientVersion().toString())
                    put("day", DateUtils.getDay().toString())
                }
            }
            if (loadingPacks) {
                return
            }
            loadingPacks = true
            HttpApiHelper.getAsync("/r/p/tabs/random", params, null, false, 0L, object : ResultCallback {
                override fun onFailed(error: Result?) {
                    loadingPacks = false
                    Logger.log("ZalroVexRecommend", "onFailed getContent: $error")
                }

                override fun onSuccess(result: Result?) {
                    loadingPacks = false
                    val content = result!!.content
                    val ids = parsePacks(content)
                    synchronized(previewRecommendedPackIds) {
                        previewRecommendedPackIds.addAll(ids)
                    }
                }
            })
        }

        /**
         * Returns true only when a dialog was actually shown. Example: a recommend type of "PACK"
         * resolves to Pack. With an empty pack list it triggers a prefetch and returns false, so a
         * later call can show the first pack. An unknown or empty type falls back to Sticker.
         */
        fun showRecommendationIfNeeded(fragmentManager: FragmentManager): Boolean {
            if (ConfigLoader.getInstance().isZalroVexRecommendEnabled().not()) {
                return false
            }
            if (KeyValueStore.getInstance().contains(KEY_SHOW_STICKER)) {
                return false
            }
            val settingType = resolveSettingType(ConfigLoader.getInstance().getZalroVexRecommendType())
            val typeToUse = settingType ?: STICKER_TYPE
            if (typeToUse == PACK_TYPE) {
                synchronized(previewRecommendedPackIds) {
                    if (previewRecommendedPackIds.isNotEmpty()) {
                        // The first entry is always used and the list is not changed, so the daily
                        // KeyValueStore marker is what limits repeat shows.
                        val pack = previewRecommendedPackIds.firstOrNull() as OnlineStickerPack?
                        if (pack != null) {
                            showPackDialog(fragmentManager, pack)
                            return true
                        }
                        return false
                    }
                    // Called while the list lock is held. The fetch methods only take the same
                    // lock briefly, which is re-entrant on this thread, before starting the async
                    // request.
                    prefetchRecommendations()
                }
                return false
            }
            synchronized(previewRecommendedStickerIds) {
                if (previewRecommendedStickerIds.isNotEmpty()) {
                    val sticker = previewRecommendedStickerIds.firstOrNull() as OnlineSticker?
                    if (sticker != null) {
                        showStickerDialog(fragmentManager, sticker)
                        return true
                    }
                    return false
                }
                prefetchRecommendations()
            }
            return false
        }

        private fun showStickerDialog(
            fragmentManager: FragmentManager,
            sticker: OnlineSticker?
        ) {
            if (sticker == null) {
                return
            }
            // The item must be in AppContext before the fragment is constructed, because the
            // dialog's init block reads and removes it.
            AppContext.put(KEY_SHOW_STICKER, sticker)
            // Stores the marker with TimeUnit.DAYS.toMillis(1), which is 86,400,000 ms; while the
            // key exists, both showRecommendationIfNeeded and prefetchRecommendations return
            // early.
            KeyValueStore.getInstance().put(KEY_SHOW_STICKER, TimeUnit.DAYS.toMillis(1), true)
            val setting = ConfigLoader.getInstance().getZalroVexRecommendStyle()
            // The style setting picks between the two dialog classes. Both are shown under
            // DIALOG_TAG, so isDialogShowing detects either one.
            if (setting.getEnable()) {
                ZalroVexRecommendFragment().apply {
                    setStyle(setting)
                }.show(fragmentManager, DIALOG_TAG)
            } else {
                StickerRecommendPageFragment().show(fragmentManager, DIALOG_TAG)
            }
        }

        /**
         * Same as showStickerDialog, but for a pack.
         */
        private fun showPackDialog(
            fragmentManager: FragmentManager,
            pack: OnlineStickerPack?
        ) {
            if (pack == null) {
                return
            }
            AppContext.put(KEY_SHOW_STICKER, pack)
            KeyValueStore.getInstance().put(KEY_SHOW_STICKER, TimeUnit.DAYS.toMillis(1), true)
            val setting = ConfigLoader.getInstance().getZalroVexRecommendStyle()
            if (setting.getEnable()) {
                ZalroVexRecommendFragment().apply {
                    setStyle(setting)
                }.show(fragmentManager, DIALOG_TAG)
            } else {
                StickerRecommendPageFragment().show(fragmentManager, DIALOG_TAG)
            }
        }

        @JvmStatic
        fun prefetchRecommendations() {
            if (KeyValueStore.getInstance().contains(KEY_SHOW_STICKER)) {
                return
            }
            val settingType = resolveSettingType(ConfigLoader.getInstance().getZalroVexRecommendType())
            when (settingType) {
                STICKER_TYPE -> fetchRecommendedStickers()
                PACK_TYPE -> fetchRecommendedPacks()
                else -> {
                    fetchRecommendedStickers()
                    fetchRecommendedPacks()
                }
            }
        }

        /**
         * Case-insensitive match using Locale.ROOT. Example: "sticker" and "STICKER" give
         * "Sticker", "Packs" gives null, and null or an empty string gives null.
         */
        private fun resolveSettingType(raw: String?): String? {
            if (TextUtils.isEmpty(raw)) {
                return null
            }
            return when {
                TextUtils.equals(STICKER_TYPE.lowercase(Locale.ROOT), raw?.lowercase(Locale.ROOT)) -> STICKER_TYPE
                TextUtils.equals(PACK_TYPE.lowercase(Locale.ROOT), raw?.lowercase(Locale.ROOT)) -> PACK_TYPE
                else -> null
            }
        }

        /**
         * Checks by DIALOG_TAG, so it reports both dialog classes started by the show methods, but
         * only while they are attached.
         */
        fun isDialogShowing(fragmentManager: FragmentManager): Boolean {
            return fragmentManager.findFragmentByTag(DIALOG_TAG)?.isAdded == true
        }
    }
}
