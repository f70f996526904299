/*
 * Backs a sticker pack detail screen. It holds the pack being shown as an online pack, a local
 * pack, or both, and exposes state and event flows that the screen collects. initData or setPack
 * fills the two pack fields. initData then emits pack info, starts the related-pack load and calls
 * refreshPack. User actions such as handleAddClick, downloadPack, uploadPack and sharePack branch
 * on flags read from PackRepository and UserCenter, and report progress through uiEvents or
 * loadEvents. Callback-style APIs are turned into flows with callbackFlow and small private
 * listener classes that send a result and then close the channel.
 */
package com.bratelio.sticker.moudle.detail

import adlistener.AdListener2
import ads.config.AdPlacements
import ads.manager.AdManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.sticker.PackApi
import core.AppContext
import com.calrolin.common.utils.AppUtils
import com.calrolin.common.utils.ThreadUtils
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.R
import com.bratelio.sticker.opener.OpenPackDetailParams
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.CollectionUtils
import com.bratelio.sticker.utils.ErrorReporter
import com.bratelio.sticker.utils.FileUtils
import com.bratelio.sticker.utils.StringUtils
import com.bratelio.sticker.utils.UriUtils
import app.config2.ConfigLoader
import download.DownloadOptions
import event.EventBuilder2
import features.FeatureConfig
import app.brand.DownloadDialogHelper
import app.brand.LocalPackIdentityResolver
import app.brand.LocalStickerHelper
import app.brand.PackHelper
import helper.PackNames
import app.brand.UserFollowHelper
import app.brand.WhitelistCheck
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import logging.Logger
import files.StickerFile
import app.sticker.helper.DownloadListener
import app.sticker.helper.DownloadManagerHolder
import app.sticker.helper.PackRepository
import app.push.PushSource
import app.sticker.loader.LocalPackDao
import sharelink.ShareLinkHelper
import storage.KeyValueStore
import analytics.EventTracker
import com.bratelio.sticker.pojo.PojoUtils
import com.bratelio.sticker.utils.ToastUtils
import app.sticker.helper.PackDownloadHub
import app.brand.WaHelper
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import app.listener.ListListener
import app.login.SceneListenerAdapter

/**
 * Either pack field may be null. Most getters prefer localPack and fall back to onlinePack, while
 * getAnyPack and fetchOnlinePack prefer onlinePack.
 */
class PackDetailViewModel : ViewModel() {

    /**
     * Cached share link. It is filled by resolveShareLink or loadShareLink, and once it is
     * non-blank resolveShareLink returns it without building a new one.
     */
    private var shareLink: String? = null
    /**
     * Internal so the nested callback classes can read and replace it; InternalUploadCallback
     * overwrites it when an upload succeeds.
     */
    internal var onlinePack: OnlineStickerPack? = null
    internal var localPack: StickerPack? = null

    /**
     * pushStyle, pushLabel and pushSource are set only by parseOpenParams. They are attached to
     * analytics events only when non-empty.
     */
    private var pushStyle: String? = null
    private var pushLabel: String? = null
    private var pushSource: String? = null

    /**
     * Read only by checkShareZipForPacks, where its identifier takes precedence over onlinePack's.
     */
    private var pendingOnlinePack: OnlineStickerPack? = null
    private var source: String? = null

    /**
     * The three upload fields gate silent uploads. canStartSilentUpload refuses while
     * uploadInProgress or uploadSucceeded is true, or while suppressPackId is non-empty.
     * loadPackPair resets all three for each newly loaded pack.
     */
    internal var uploadInProgress = false
    internal var uploadSucceeded = false
    internal var suppressPackId: String? = null

    /**
     * Set from the whitelist check result in onWhitelistResult and read by refreshPack to decide
     * whitelistVisible.
     */
    private var whitelisted = false

    private var extraParam: String? = null

    /**
     * Stays null until setPack emits whether an online pack was found for the key.
     */
    private val packFlow = MutableStateFlow<Boolean?>(null)

    /**
     * Null until initData emits buildPackInfo. It is emitted a second time when an owned online
     * pack is fetched again.
     */
    private val sharePackFlow = MutableStateFlow<ExportResult.PackInfo?>(null)

    /**
     * Starts with an empty list so collectors render nothing until refreshPack emits the real
     * previews.
     */
    private val stickerListFlow = MutableStateFlow<ExportResult.StickersReady>(
        value = ExportResult.StickersReady(mutableListOf())
    )

    /**
     * Initial options have the first three flags false and the last true; refreshPack later emits
     * its own values with isInit as the last flag.
     */
    private val refreshFlow = MutableStateFlow<ExportResult.ExportOptions>(
        value = ExportResult.ExportOptions(false, false, false, true)
    )

    /**
     * A SharedFlow with no replay: values emitted while nothing is collecting are not delivered
     * later.
     */
    private val uiEvents = MutableSharedFlow<ExportResult.SaveProgress>()

    private val loadEvents = MutableSharedFlow<ExportResult.DownloadProgress>()

    /**
     * Starts as Loaded with an empty list; loadRelatedPacks and loadRelated replace it with the
     * filtered related packs.
     */
    private val relatedFlow = MutableStateFlow<PackState>(value = PackState.Loaded(mutableListOf()))

    internal val packInfoEvents = MutableSharedFlow<Boolean>()

    private val shareEvents = MutableSharedFlow<String?>()

    private val alertEvents = MutableSharedFlow<DownloadDialogHelper.DownloadState>()

    /**
     * Starts false and is set by checkRewardAdUnlock. handleAddClick and refreshPack read its
     * current value rather than collecting it.
     */
    private val readyFlow = MutableStateFlow(value = false)

    companion object

    /**
     * Checks run in order and each failure logs its reason and returns false. Example: a WA local
     * pack with 2 stickers stops at the count check, because at least 3 are required. The last
     * check needs onlinePack to be null and both isOnlinePackOwned and isPrivatePack to be false.
     * With only a local pack, that holds just when its record is neither published nor installed,
     * and it is not both favorited and published by the current user.
     */
    private fun canStartSilentUpload(): Boolean {
        if (!isWaLocalPack()) {
            Logger.d("PackDetailViewModel", "canStartSilentWaUpload: skip, not wa local pack")
            return false
        }
        val pack = localPack ?: run {
            Logger.d("PackDetailViewModel", "canStartSilentWaUpload: skip, sticker pack null")
            return false
        }
        if (uploadInProgress || uploadSucceeded || !suppressPackId.isNullOrEmpty()) {
            Logger.d(
                "PackDetailViewModel",
                "canStartSilentWaUpload: skip, state inProgress=$uploadInProgress, succeeded=$uploadSucceeded, suppressPackId=$suppressPackId"
            )
            return false
        }
        val stickerCount = CollectionUtils.size(pack.stickers)
        if (stickerCount < 3) {
            Logger.d("PackDetailViewModel", "canStartSilentWaUpload: skip, stickerCount=$stickerCount")
            return false
        }
        val hasOnlinePack = onlinePack != null
        val isOwnerOnline = isOnlinePackOwned()
        val privateOnlinePack = isPrivatePack()
        if (hasOnlinePack || isOwnerOnline || privateOnlinePack) {
            Logger.d(
                "PackDetailViewModel",
                "canStartSilentWaUpload: skip, hasOnlinePack=$hasOnlinePack, online=$isOwnerOnline, privateOnline=$privateOnlinePack, packId=${pack.identifier}"
            )
            return false
        }
        return true
    }

    /**
     * For an online pack, it returns true when state is not 300 and the current user is not the
     * author; otherwise it falls through to the local check. For a local pack that is neither
     * published nor installed, the result is favorited and publisher equals current user. Every
     * other path, including both packs being null, returns true.
     */
    private fun isPrivatePack(): Boolean {
        onlinePack?.let { pack ->
            if (pack.state != 300 && UserCenter.getInstance().getCurrentUser().id != pack.authorInfo?.id) {
                return true
            }
        }
        localPack?.let { pack ->
            val localRecord = PackRepository.getPackFlags(pack.identifier)
            if (!localRecord.published && !localRecord.installed) {
                return localRecord.favorited && UserCenter.getInstance().getCurrentUser().id == pack.publisher
            }
        }
        return true
    }

    /**
     * Reuses the cached onlinePack if present. Otherwise it calls PackApi.loadPackInfo with the
     * current identifier (possibly "") and packId. A null result is stored too, so a later call
     * asks the API again. initData runs it inside withContext(Dispatchers.IO).
     */
    private fun fetchOnlinePack(packId: String?): OnlineStickerPack? {
        val pack: OnlineStickerPack? = onlinePack ?: PackApi.loadPackInfo(getPackIdentifier(), packId, 5000L)
        onlinePack = pack
        return pack
    }

    /**
     * Any Throwable from the check is swallowed, so this never fails for the caller.
     */
    private fun checkShareZipForPacks() {
        try {
            (pendingOnlinePack?.identifier ?: onlinePack?.identifier)?.let { id ->
                checkShareZipExists(id)
            }
        } catch (throwable: Throwable) {
        }
    }

    /**
     * Example: id "abc" gives the file <baseDir>/packs/share/abc.zip.
     */
    private fun checkShareZipExists(id: String) {
        val dir = "${FileUtils.baseDir}${File.separator}packs/share"
        val zipPath = "$id.zip"
        File(dir, zipPath).exists()
    }

    /**
     * Works on a copy and collects removals into a separate list, so the loop never modifies the
     * list it iterates. An item is dropped when its identifier is blank, or its PackRepository
     * record is favorited, or its author id is among UserFollowHelper.getReportedUserIds(), or its
     * identifier is in the "report_pack_ids" store that reportPack appends to. removeAll drops
     * every element equal to a collected one.
     */
    private fun filterOutReportedPacks(positions: List<OnlineStickerPack>): List<OnlineStickerPack> {
        val result = positions.toMutableList()
        val toRemove = ArrayList<OnlineStickerPack>()
        val followedUserIds = UserFollowHelper.getReportedUserIds()
        val reportedIds = listOf(*KeyValueStore.getInstance().getStringArray("report_pack_ids"))
        for (item in result) {
            val identifier = item.identifier
            if (identifier.isNullOrBlank()) {
                toRemove.add(item)
            } else {
                val record = PackRepository.getPackFlags(item.identifier)
                when {
                    record.favorited -> {
                        toRemove.add(item)
                    }
                    item.authorInfo != null -> {
                        val authorId = item.authorInfo.id
                        if (!authorId.isNullOrBlank() && followedUserIds.contains(item.authorInfo.id)) {
                            toRemove.add(item)
                        } else if (reportedIds.contains(item.identifier)) {
                            toRemove.add(item)
                        }
                    }
                    reportedIds.contains(item.identifier) -> {
                        toRemove.add(item)
                    }
                }
            }
        }
        result.removeAll(toRemove)
        return result
    }

    /**
     * Returns false when rewards are disabled or the user is pro. Otherwise the stored
     * download_count is compared with the configured maximum, raised by 2 for a normal login.
     * Example: max 5 and a normal login give a limit of 7, so count 7 returns true and count 6
     * returns false.
     */
    private fun isDownloadLimitReached(): Boolean {
        if (!ConfigLoader.getInstance().isAllowReward()) {
            return false
        }
        if (UserCenter.getInstance().isProUser()) {
            return false
        }
        val maxDownload = ConfigLoader.getInstance().getMaxPackDownloadCount()
        // compute adjusted limit
        val adjustedLimit = if (UserCenter.getInstance().isNormalLogin()) maxDownload + 2 else maxDownload
        val count = KeyValueStore.getInstance().getLong("download_count")
        return count >= adjustedLimit
    }

    /**
     * Download and share counts default to 0, and the author fields to null, when there is no
     * online pack.
     */
    private fun buildPackInfo(): ExportResult.PackInfo {
        val name = getPackName()
        val publisherName = getPublisherName()
        val trayUri = getTrayUri()
        val dCount = onlinePack?.getdCount() ?: 0L
        val sCount = onlinePack?.getsCount() ?: 0L
        val fbName = onlinePack?.authorInfo?.fbName
        val insName = onlinePack?.authorInfo?.insName

        return ExportResult.PackInfo(
            name,
            publisherName,
            trayUri,
            dCount,
            sCount,
            fbName,
            insName,
            onlinePack?.authorInfo?.id
        )
    }

    /**
     * Resets the silent-upload flags first so state from a previously shown pack cannot block or
     * skip a silent upload for this one. Both fields are then overwritten from the loaded pair,
     * including with null.
     */
    private suspend fun loadPackPair(packName: String) {
        uploadInProgress = false
        uploadSucceeded = false
        suppressPackId = null
        val pair: Pair<OnlineStickerPack?, StickerPack?> = withContext(Dispatchers.IO) {
            loadPack(packName, this@PackDetailViewModel)
        }
        onlinePack = pair.first
        localPack = pair.second
    }

    /**
     * The last fallback is the current user's name, so the result is non-null as long as
     * UserCenter returns one.
     */
    private fun getPublisherName(): String {
        return localPack?.publisher
            ?: onlinePack?.authorInfo?.name
            ?: UserCenter.getInstance().getCurrentUser().name
    }

    /**
     * Returns an empty string when neither pack is loaded; reportPack checks for blank before
     * using it.
     */
    private fun getPackIdentifier(): String {
        return localPack?.identifier
            ?: onlinePack?.identifier
            ?: ""
    }

    fun getPackName(): String {
        return localPack?.name
            ?: onlinePack?.name
            ?: ""
    }

    /**
     * Resolves every identifier tied to stickerPack and loads the packs that exist, keeping the
     * first one per identifier. The entry with stickerPack's own id decides between update and
     * add, and all other resolved packs are deleted first. Only stickers with a "src_path" extra
     * are saved, renamed to sticker_wa_<md5>.webp and counted in totalSize, which is reset to 0
     * beforehand. The tray image comes from the first such sticker, and only when the tray is
     * empty.
     */
    internal fun exportPackForWhatsApp(stickerPack: StickerPack) {
        val existingPacks = LinkedHashMap<String, StickerPack>()
        for (packId in LocalPackIdentityResolver.collectPackIdentifiers(stickerPack)) {
            val resolvedPack = StickerPackLoader.getStickerPack(AppContext.get(), packId) ?: continue
            existingPacks.putIfAbsent(resolvedPack.identifier, resolvedPack)
        }

        val existingPack = existingPacks.remove(stickerPack.identifier)
        stickerPack.totalSize = 0L

        for (sticker in stickerPack.stickers) {
            val srcPath = sticker.extras.getStringExtra("src_path")
            if (StringUtils.isEmpty(srcPath)) continue

            val srcFile = File(srcPath)
            val md5 = AppUtils.fileMd5(srcFile)
            val targetName = "sticker_wa_$md5.webp"

            LocalStickerHelper.saveStickerFromPath(srcPath, md5, false)

            sticker.imageFileName = targetName
            sticker.size = StickerFile.fromPath(srcPath).size
            stickerPack.totalSize += sticker.size

            if (StringUtils.isEmpty(stickerPack.trayImageFile)) {
                stickerPack.trayImageFile = LocalStickerHelper.convertWebpToPng(targetName)
            }
        }

        for (pack in existingPacks.values) {
            StickerPackLoader.deleteStickerPack(AppContext.get(), pack)
        }

        if (existingPack != null) {
            StickerPackLoader.updateStickerPack(AppContext.get(), stickerPack)
        } else {
            StickerPackLoader.addStickerPack(AppContext.get(), stickerPack)
        }
    }

    /**
     * No-op without a local pack; the callback keeps only StickerPack entries from the result.
     */
    private fun checkWhitelistStatus() {
        if (localPack == null) return
        PackHelper.updateLocalWhitelist({ onWhitelistResult(it.filterIsInstance<StickerPack>()) }, localPack)
    }

    /**
     * Only the entry whose identifier matches the current local pack updates the whitelisted flag.
     * Each match also launches checkWaInstalled on the main dispatcher.
     */
    private fun onWhitelistResult(stickerPacks: List<StickerPack?>) {
        if (stickerPacks.isNotEmpty()) {
            for (pack in stickerPacks) {
                if (pack == null) continue
                if (pack.identifier == localPack?.identifier) {
                    whitelisted = pack.isWhitelisted
                    Logger.d(
                        "PackDetailViewModel",
                        "startCheckWhiteListTask: $whitelisted"
                    )
                    localPack?.setIsWhitelisted(whitelisted)
                    viewModelScope.launch(Dispatchers.Main) {
                        checkWaInstalled(AppContext.get().packageManager)
                    }
                }
            }
        }
    }

    /**
     * Runs startDownload inside the callbackFlow producer scope, so collectors receive whatever
     * that call sends into the scope.
     */
    private fun buildSaveFlow(
        activity: FragmentActivity,
        options: DownloadOptions? = null
    ): Flow<ExportResult.SaveProgress> {
        return callbackFlow {
            startDownload(activity, this@PackDetailViewModel)
        }
    }

    /**
     * silent is inverted before being passed on. sharePack and observeLoginState pass true;
     * loadPackDetail uses the default false.
     */
    internal fun buildDownloadFlow(activity: FragmentActivity, silent: Boolean = false): Flow<ExportResult.DownloadProgress> {
        return callbackFlow {
            internalUpload(activity, this@PackDetailViewModel, !silent)
        }
    }

    /**
     * A missing intent or missing "openParams" clears all three push fields. Example: source
     * "push_wa" with pushIsAnim 1 gives "wa_anim", and "push" with 0 gives "static". Any other
     * source leaves pushStyle at its previous value.
     */
    private fun parseOpenParams(intent: Intent?) {
        if (intent == null) {
            pushStyle = null
            pushLabel = null
            pushSource = null
            return
        }
        val params = intent.getParcelableExtra<OpenPackDetailParams>("openParams")
        if (params == null) {
            pushStyle = null
            pushLabel = null
            pushSource = null
            return
        }

        val styleCode = params.pushIsAnim
        val rawSource = params.externalSource
        pushLabel = params.pushParentLabel
        pushSource = PushSource.resolveSource(rawSource)

        when (rawSource) {
            "push_wa", "WASession" -> {
                pushStyle = if (1 == styleCode) "wa_anim" else "wa_static"
            }
            "push" -> {
                pushStyle = if (1 == styleCode) "anim" else "static"
            }
        }
    }

    /**
     * uploadInProgress and suppressPackId are set on the calling thread before the worker starts.
     * A second call made before the worker runs is therefore refused by canStartSilentUpload.
     */
    private fun trySilentUploadWaPack() {
        if (!canStartSilentUpload()) return

        val pack = localPack ?: return
        uploadInProgress = true
        suppressPackId = pack.identifier
        Logger.d(
            "PackDetailViewModel",
            "trySilentUploadWaPack: start; packId=${pack.identifier}; stickers=${CollectionUtils.size(
                pack.stickers
            )}; source=$source; loginState=${UserCenter.getInstance().getLoginState()}"
        )
        ThreadUtils.runOnWorker {
            uploadPackSilently(pack, this@PackDetailViewModel)
        }
    }

    /**
     * Only an exception thrown synchronously by uploadPack is handled here, by clearing all three
     * upload fields. Outcomes reported later go to SilentUploadCallback.
     */
    private fun uploadPackSilently(
        pack: StickerPack,
        vm: PackDetailViewModel
    ) {
        try {
            PackRepository.uploadPack(pack, false, SilentUploadCallback(vm, pack))
        } catch (error: Throwable) {
            vm.uploadInProgress = false
            vm.uploadSucceeded = false
            vm.suppressPackId = null
            Logger.e("PackDetailViewModel", error)
        }
    }

    /**
     * Blocks the calling thread until the configured simulate time has passed since startTime.
     * Example: expected 3000 ms with startTime 1200 ms ago sleeps 1800 ms. When remaining is not
     * positive, or exceeds waitTime because startTime lies in the future, there is no sleep. An
     * interrupt during the sleep is ignored.
     */
    internal fun waitRemainTime(startTime: Long) {
        val waitTime = ConfigLoader.getInstance().getSimulatePackTime()
        val elapsed = System.currentTimeMillis() - startTime
        val remaining = waitTime - elapsed
        Logger.d("PackDetailViewModel", "waitRemainTime: $remaining; expectTime:$waitTime")
        if (remaining > 0 && remaining <= waitTime) {
            try {
                Thread.sleep(remaining)
            } catch (ignored: Throwable) {
            }
        }
    }

    /**
     * Requests related packs once, tagging the request with this ViewModel's hashCode.
     * InternalPackRelated closes the channel after its first result or error, so the flow yields
     * at most one list. With neither pack loaded, it reports an error and queries "local_unknown".
     */
    private fun buildRelatedFlow(): Flow<List<OnlineStickerPack>> {
        return callbackFlow {
            Logger.d("PackDetailViewModel", "internalPackRelated: ")
            var callback: ListListener<OnlineStickerPack>? = InternalPackRelated(this@PackDetailViewModel, this)
            // Local packs that are not online yet are queried with a "local_" prefix.
            val packKey: String = if (onlinePack != null) {
                onlinePack!!.identifier
            } else if (localPack != null) {
                val isOnline = PackRepository.getPackFlags(getPackIdentifier()).published
                if (isOnline) localPack!!.identifier else "local_${localPack!!.identifier}"
            } else {
                ErrorReporter.report(RuntimeException("pack detail local_unknown:$source"))
                "local_unknown"
            }
            PackApi.loadOnlinePackList(
                this@PackDetailViewModel.hashCode().toString(),
                "OnLoad",
                true,
                false,
                "/r/p/packs/{packId}/relateds",
                "",
                packKey,
                0L,
                false,
                callback
            )
            awaitClose { callback = null }
        }
    }

    /**
     * The banner is skipped only when the pdn2 config is on, the pack counts as owned and it is
     * approved; otherwise the listener is bound and pdb1 is loaded with the default size for both
     * size arguments.
     */
    fun loadBannerAd(listener: AdListener2) {
        if (ConfigLoader.getInstance().isAdPdn2Enabled() && isOnlinePackOwned()) {
            if (isPackApproved()) {
                return
            }
        }
        val pdb = AdPlacements.get("pdb1")
        AdManager.getInstance().bindListener(pdb, listener)
        AdManager.getInstance().loadBanner(pdb, AdPlacements.defaultSize(), AdPlacements.defaultSize())
    }

    /**
     * For an online pack, it returns true when state is not 300 and the current user is not the
     * author. For a local pack, it returns true if the record is published, otherwise favorited
     * and publisher equals current user. Both null returns true. Example: an unpublished local
     * pack that is favorited and published by the current user returns true.
     */
    fun isOnlinePackOwned(): Boolean {
        onlinePack?.let { pack ->
            if (pack.state != 300 && UserCenter.getInstance().getCurrentUser().id != pack.authorInfo?.id) {
                return true
            }
        }
        localPack?.let { pack ->
            val localRecord = PackRepository.getPackFlags(pack.identifier)
            if (localRecord.published) {
                return true
            }
            return localRecord.favorited && UserCenter.getInstance().getCurrentUser().id == pack.publisher
        }
        return true
    }

    /**
     * Preloads pac1 only when no ad is cached, but registers the listener in both cases.
     */
    fun loadDownloadAd(listener: AdListener2) {
        val placement = AdPlacements.get("pac1")
        if (AdManager.getInstance().getCachedAd(placement, false) == null) {
            AdManager.getInstance().preload(placement)
        }
        AdManager.getInstance().addListener(placement, listener)
    }

    /** The "pac1" interstitial that the add and download buttons show first. */
    fun preloadInterstitial() {
        AdManager.getInstance().preloadIfNoCache(AdPlacements.get("pac1"))
    }

    /** The "pdb1" banner at the foot of the page. */
    fun preloadBanner() {
        AdManager.getInstance().preloadIfNoCache(AdPlacements.get("pdb1"))
    }

    /**
     * Errors go to catchError, and each emitted list replaces relatedFlow's value.
     */
    fun loadRelatedPacks() {
        EventTracker.track("PackDetail_Load_Related")
        viewModelScope.launch {
            buildRelatedFlow()
                .catch { error -> catchError(error) }
                .collect { packs -> relatedFlow.emit(PackState.Loaded(packs)) }
        }
    }

    fun loadRewardAd(listener: AdListener2) {
        val placement = AdPlacements.get("pdr1")
        AdManager.getInstance().bindListener(placement, listener)
    }

    /**
     * Returns false only when the pack counts as owned, is not approved, and the download limit is
     * reached.
     */
    fun shouldShowAd(): Boolean {
        if (!isOnlinePackOwned()) {
            return true
        }
        if (isPackApproved()) {
            return true
        }
        return !isDownloadLimitReached()
    }

    fun getPackInfoEvents(): MutableSharedFlow<Boolean> {
        return packInfoEvents
    }

    /**
     * Releases the pdb1 placement before removing the listener; resetBannerAdListeners does the
     * same steps in the opposite order.
     */
    fun unloadBannerAd(listener: AdListener2) {
        val placement = AdPlacements.get("pdb1")
        AdManager.getInstance().release(placement)
        AdManager.getInstance().removeListener(listener)
    }

    fun refreshAdState() {
        viewModelScope.launch(Dispatchers.IO) {
            reportDownloadStats()
        }
    }

    /**
     * Preloads pdr1 only when download_count has reached the raw configured maximum, the user is
     * not pro and the pack is not approved. Example: max 5 and count 5 preloads. This uses the
     * unadjusted maximum, without the +2 that isDownloadLimitReached adds for a normal login.
     */
    fun preloadRewardAd() {
        viewModelScope.launch(Dispatchers.IO) {
            if (KeyValueStore.getInstance().getLong("download_count") < ConfigLoader.getInstance().getMaxPackDownloadCount() ||
                UserCenter.getInstance().isProUser() || isPackApproved()
            ) {
                return@launch
            }
            AdManager.getInstance().preload(AdPlacements.get("pdr1"))
        }
    }

    /**
     * computeFlag runs on IO, and its result becomes readyFlow's value.
     */
    fun checkRewardAdUnlock() {
        viewModelScope.launch {
            val allowed = withContext(Dispatchers.IO) { computeFlag() }
            getReadyFlow().emit(allowed)
        }
    }

    /**
     * Emits the button options first, then the preview stickers, then starts the whitelist check,
     * which may later update whitelisted. Example: whitelisted false, ready true and approved true
     * still give whitelistVisible true.
     */
    fun refreshPack(isInit: Boolean = false) {
        Logger.d("PackDetailViewModel", "refresh pack isInit = $isInit")
        viewModelScope.launch {
            val adVisible = isPackApproved()
            val whitelistVisible = whitelisted || (getReadyFlow().value && isPackApproved())
            val shareVisible = isOnlinePackOwned()

            getRefreshFlow().emit(
                ExportResult.ExportOptions(
                    adVisible,
                    whitelistVisible,
                    shareVisible,
                    isInit
                )
            )

            getStickerListFlow().emit(
                ExportResult.StickersReady(
                    buildPreviewStickers()
                )
            )

            checkWhitelistStatus()
        }
    }

    fun getShareLink(): String? {
        return shareLink
    }

    fun getReadyFlow(): MutableStateFlow<Boolean> {
        return readyFlow
    }

    /**
     * Sends START and PROGRESS right away, then follows the download session until the flow is
     * closed, when the listener is removed. startUpload refers to the buildUploadFlow property
     * further down, not to this function.
     */
    private fun buildUploadFlow(): Flow<Any?> {
        return callbackFlow {
            Logger.d("PackDetailViewModel", "handleUpload: ${localPack?.identifier}")
            var callback: DownloadListener? = InternalUploadCallback(this@PackDetailViewModel, this)
            trySend(ExportResult.DownloadProgress(ExportResult.DownloadStage.START))
            trySend(ExportResult.DownloadProgress(ExportResult.DownloadStage.PROGRESS))
            DownloadManagerHolder.getInstance().getSession().addListener(callback)
            awaitClose {
                DownloadManagerHolder.getInstance().getSession().removeListener(callback)
                callback = null
            }
        }
    }

    fun getLocalPack(): StickerPack? {
        return localPack
    }

    fun setOnlinePack(pack: OnlineStickerPack?) {
        onlinePack = pack
    }

    /**
     * Returns the online pack if available, otherwise the local pack.
     */
    fun getAnyPack(): Any? {
        return onlinePack ?: localPack
    }

    fun setLocalPack(pack: StickerPack?) {
        localPack = pack
    }

    fun getRefreshFlow(): MutableStateFlow<ExportResult.ExportOptions> {
        return refreshFlow
    }

    /**
     * A cached non-blank link is returned at once. Without an online pack, the result is null. A
     * valid link on the pack is cached and returned without emitting. Otherwise a link is built on
     * IO and stored in both shareLink and the pack, then emitted to shareEvents on Main. It is
     * pushed to the server only when the first element of the pair is true and the link is
     * non-blank.
     */
    suspend fun resolveShareLink(): String? {
        if (!shareLink.isNullOrBlank()) {
            return shareLink
        }

        val pack = onlinePack ?: return null

        return if (ShareLinkHelper.isValidLink(pack.shareLink)) {
            shareLink = pack.shareLink
            shareLink
        } else {
            val pair = withContext(Dispatchers.IO) { ShareLinkHelper.buildLink(ShareLinkHelper.ShareLinkType.PACK, pack.identifier, pack.shortId) }
            shareLink = pair.second
            onlinePack?.shareLink = pair.second

            withContext(Dispatchers.Main) {
                shareEvents.emit(shareLink)
            }

            if (pair.first && !onlinePack?.shareLink.isNullOrBlank()) {
                PackApi.updateShareLink(onlinePack)
            }
            pair.second
        }
    }

    fun getPushLabel(): String? {
        return pushLabel
    }

    fun getPushSource(): String? {
        return pushSource
    }

    fun getPushStyle(): String? {
        return pushStyle
    }

    fun getSource(): String? {
        return source
    }

    /**
     * Any source starting with "push", such as "push_wa", also records the notification
     * detail-show event.
     */
    private fun setSource(newSource: String?) {
        source = newSource
        if (newSource != null && newSource.startsWith("push")) {
            EventTracker.track("Noti_Pack_Detail_Show")
        }
    }

    fun getShortId(): String? {
        return if (onlinePack != null) onlinePack!!.shortId else null
    }

    /**
     * The local pack takes priority over the online one. With the feature or style flag on, and
     * the local id listed in "gen_packs", a res-scheme URI built from the drawable id is
     * prepended. Online stickers use the original URL when refreshedPreviews is true and the
     * medium thumb otherwise. Entries are then removed when their toString() contains any of the
     * marker strings, so the filter depends on what SimpleSticker.toString() includes.
     */
    fun buildPreviewStickers(refreshedPreviews: Boolean = false): List<SimpleSticker> {
        val stickers = ArrayList<SimpleSticker>()
        if (localPack != null) {
            val themeStyle = FeatureConfig.flag
            if (themeStyle.isFeatureOn() || themeStyle.isStyleOn()) {
                val genPacks = listOf(*KeyValueStore.getInstance().getStringArray("gen_packs"))
                if (genPacks.contains(localPack!!.identifier)) {
                    val featureStickerUri = Uri.Builder()
                        .scheme("res")
                        .path(R.drawable.feature_style_avatar_sticker.toString())
                        .build()
                    stickers.add(SimpleSticker(null, featureStickerUri, false, false))
                }
            }
            for (sticker in localPack!!.stickers) {
                val stickerUri =
                    StickerPackLoader.getAssetUri(
                        localPack!!.identifier,
                        sticker.imageFileName
                    )
                val isAnimated = localPack!!.isAnimatedStickerPack
                stickers.add(SimpleSticker(null, stickerUri, isAnimated, false))
            }
        } else if (onlinePack != null) {
            for (sticker in onlinePack!!.stickers) {
                val rawUrl = if (refreshedPreviews)
                    sticker.original
                else
                    sticker.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM.size)
                val stickerUri = UriUtils.parseUri(rawUrl)
                val identifier = sticker.id
                val isAnimated = onlinePack!!.anim
                stickers.add(SimpleSticker(identifier, stickerUri, isAnimated, false))
            }
        }
        val blocked = ArrayList<SimpleSticker>()
        for (entry in stickers) {
            if (StringUtils.contains(
                    entry.toString(),
                    "brand_preset"
                )
                || StringUtils.contains(entry.toString(), "empty_sticker")
                || StringUtils.contains(
                    entry.toString(),
                    "anim_empty_sticker"
                )
            ) {
                blocked.add(entry)
            }
        }
        stickers.removeAll(blocked)
        return stickers
    }

    fun getOnlineIdentifier(): String? {
        return if (onlinePack != null) onlinePack!!.identifier else null
    }

    fun getStickerListFlow(): MutableStateFlow<ExportResult.StickersReady> {
        return stickerListFlow
    }

    /**
     * Builds the same URIs as buildPreviewStickers without the sticker metadata. The filter here
     * checks only "brand_preset", so the empty-sticker markers are kept.
     */
    fun buildPreviewUris(refreshedPreviews: Boolean = false): List<Uri> {
        val uris = ArrayList<Uri>()
        if (localPack != null) {
            val themeStyle = FeatureConfig.flag
            if (themeStyle.isFeatureOn() || themeStyle.isStyleOn()) {
                val genPacks = listOf(*KeyValueStore.getInstance().getStringArray("gen_packs"))
                if (genPacks.contains(localPack!!.identifier)) {
                    val featureStickerUri = Uri.Builder()
                        .scheme("res")
                        .path(R.drawable.feature_style_avatar_sticker.toString())
                        .build()
                    uris.add(featureStickerUri)
                }
            }
            for (sticker in localPack!!.stickers) {
                val stickerUri =
                    StickerPackLoader.getAssetUri(
                        localPack!!.identifier,
                        sticker.imageFileName
                    )
                uris.add(stickerUri)
            }
        } else if (onlinePack != null) {
            for (sticker in onlinePack!!.stickers) {
                val rawUrl = if (refreshedPreviews)
                    sticker.original
                else
                    sticker.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM.size)
                uris.add(UriUtils.parseUri(rawUrl))
            }
        }
        val blocked = ArrayList<Uri>()
        for (entry in uris) {
            if (StringUtils.contains(
                    entry.toString(),
                    "brand_preset"
                )
            ) {
                blocked.add(entry)
            }
        }
        uris.removeAll(blocked)
        return uris
    }

    /**
     * The local tray comes from the pack's asset URI and the online tray is parsed from its URL.
     * With neither pack, it returns null.
     */
    fun getTrayUri(): Uri? {
        return if (localPack != null) {
            StickerPackLoader.getAssetUri(
                localPack!!.identifier,
                localPack!!.trayImageFile
            )
        } else if (onlinePack != null) {
            UriUtils.parseUri(onlinePack!!.trayImageFile)
        } else {
            null
        }
    }

    /**
     * Stores the extra parameter, parses push params and sets the source synchronously before
     * launching. When neither pack loads, onResult is invoked and nothing else happens. A
     * downloaded local pack launches emitAccessState as a child coroutine. loadRelatedPacks and
     * refreshPack start their own coroutines, so the open event is not delayed by them. An owned
     * pack gets its online data fetched again and its pack info re-emitted before the VIEW
     * operation is sent.
     */
    fun initData(
        activity: AppCompatActivity,
        packKey: String,
        encryptedKey: String?,
        sourceTag: String?,
        encryptedExtra: String?,
        onResult: (() -> Unit)?
    ) {
        Logger.d("PackDetailViewModel", "initData: key=$packKey; s=$sourceTag")
        extraParam = encryptedExtra
        parseOpenParams(activity.intent)
        setSource(sourceTag)

        viewModelScope.launch {
            loadPackPair(packKey)
            if (onlinePack == null && localPack == null) {
                if (onResult != null) {
                    onResult.invoke()
                }
                return@launch
            }

            if (localPack != null) {
                val isDownloaded =
                    DownloadManagerHolder.getInstance().getSession().isDownloaded(localPack!!)
                if (isDownloaded) {
                    launch {
                        emitAccessState(this@PackDetailViewModel)
                    }
                }
            }

            sharePackFlow.emit(buildPackInfo())
            loadRelatedPacks()
            refreshPack(false)

            val params = EventBuilder2.builder(activity)
                .param("id", getPackIdentifier())
                .param("isHd", (if (onlinePack != null) onlinePack!!.isHD else -1).toString())
                .param("isAnim", (if (onlinePack != null) onlinePack!!.anim else -1).toString())
                .param(
                    "author",
                    onlinePack?.authorTypeName ?: ""
                )
                .apply {
                    if (!StringUtils.isEmpty(pushStyle)) {
                        param("push_style", pushStyle)
                    }
                    if (!StringUtils.isEmpty(pushLabel)) {
                        param("push_label", pushLabel)
                    }
                    if (!StringUtils.isEmpty(pushSource)) {
                        param("push_source", pushSource)
                    }
                }
                .build()
            EventTracker.track("PackDetail_Open", params)

            if (isOnlinePackOwned()) {
                withContext(Dispatchers.IO) {
                    fetchOnlinePack(encryptedKey)
                }
                sharePackFlow.emit(buildPackInfo())
            }

            if (onlinePack != null) {
                PackApi.operatePack(onlinePack!!.identifier, PackApi.PackOperation.VIEW)
            }
        }
    }

    fun getSharePackFlow(): MutableStateFlow<ExportResult.PackInfo?> {
        return sharePackFlow
    }

    /**
     * Runs the share zip check on a background thread.
     */
    fun checkShareZip() {
        ThreadUtils.runOnBackground {
            checkShareZipForPacks()
        }
    }

    /**
     * For packs counted as owned, the source is stamped into the online pack's extras first. The
     * limit check applies only when options is null; if the limit is hit, LIMIT is emitted and
     * nothing is downloaded. Otherwise the save flow is routed through ConnectStateCollector. For
     * other packs, SAVE_SUCCESS is emitted only when WaToDownload is enabled and none of the three
     * apps is installed; UI_SUCCESS is always emitted afterwards.
     */
    fun downloadPack(activity: FragmentActivity, options: DownloadOptions? = null) {
        viewModelScope.launch {
            val currentSource = getSource()
            if (currentSource != null && currentSource.startsWith("push")) {
                EventTracker.track("Noti_Pack_Detail_Dld")
            }
            if (isOnlinePackOwned()) {
                val packSource = getSource()
                if (packSource != null) {
                    getOnlinePack()?.extras?.putExtra("source", packSource)
                }
                if (isDownloadLimitReached() && options == null) {
                    getUiEvents().emit(ExportResult.SaveProgress(ExportResult.SaveStage.LIMIT))
                    return@launch
                }
                if (getOnlinePack() == null) {
                    return@launch
                }
                buildSaveFlow(activity)
                    .catch { error -> catchError(error) }
                    .collect(ConnectStateCollector(this@PackDetailViewModel))
                return@launch
            }
            val saveEnabled = WaHelper.isWaToDownloadEnabled(false)
            val packageManager = AppContext.get().packageManager
            if (saveEnabled && !WhitelistCheck.isWhatsAppEnabled(packageManager) &&
                !WhitelistCheck.isWhatsAppBusinessEnabled(packageManager) &&
                !WhitelistCheck.isGbWhatsAppInstalled(packageManager)
            ) {
                getUiEvents().emit(ExportResult.SaveProgress(ExportResult.SaveStage.SAVE_SUCCESS))
            }
            getUiEvents().emit(ExportResult.SaveProgress(ExportResult.SaveStage.UI_SUCCESS))
        }
    }

    /**
     * Delegates to addOrDownloadPack in viewModelScope.
     */
    fun addToWhatsApp(activity: FragmentActivity) {
        viewModelScope.launch {
            addOrDownloadPack(activity, this@PackDetailViewModel)
        }
    }

    /**
     * When readyFlow is false, the app install check runs first, and a missing install emits OOPS
     * and stops. Owned and approved packs are added only when not ready, so owned, approved and
     * ready does nothing. Owned but unapproved packs download, WA local packs are added, and
     * everything else goes to uploadPack.
     */
    fun handleAddClick(activity: FragmentActivity) {
        viewModelScope.launch {
            val ready = getReadyFlow().value
            if (!ready) {
                val packageManager = activity.packageManager
                val installed = withContext(Dispatchers.IO) { checkWaInstalled(packageManager) }
                if (!installed) {
                    getAlertEvents().emit(DownloadDialogHelper.DownloadState.OOPS)
                    return@launch
                }
            }
            if (isOnlinePackOwned()) {
                if (isPackApproved()) {
                    if (!ready) {
                        addToWhatsApp(activity)
                    }
                } else {
                    downloadPack(activity)
                }
            } else if (isWaLocalPack()) {
                addToWhatsApp(activity)
            } else {
                uploadPack(activity)
            }
        }
    }

    /**
     * Does nothing without a local pack, because loadPackDetail dereferences localPack with !!.
     */
    fun uploadPack(activity: FragmentActivity) {
        if (localPack == null) {
            return
        }
        Logger.d("PackDetailViewModel", "uploadPack: ")
        viewModelScope.launch {
            loadPackDetail(activity)
        }
    }

    /**
     * A cold flow that emits Loading first. With only a local pack, a non-private pack runs the
     * silent download flow for up to 20000 ms, and a private one fetches the online pack. Either
     * way it then fails unless onlinePack has become non-null. Success sends operation code 4 for
     * the online pack before emitting Success.
     */
    fun sharePack(activity: FragmentActivity, packId: String?): Flow<ShareState> {
        return flow {
            emit(ShareState.Loading())
            if (getOnlinePack() == null) {
                if (getLocalPack() == null) {
                    emit(ShareState.Failed())
                    EventTracker.track("Base_Share_Pack_Failed_0", mapOf("reason" to "no local pack"))
                    return@flow
                }
                if (!isPrivatePack()) {
                    withTimeoutOrNull(20000L) {
                        buildDownloadFlow(activity, true).collect { }
                    }
                } else {
                    fetchOnlinePack(packId)
                }
                if (getOnlinePack() == null) {
                    emit(ShareState.Failed())
                    return@flow
                }
            }
            PackApi.operatePack(getOnlinePack()!!.identifier, PackApi.PackOperation.fromCode(4))
            emit(ShareState.Success())
        }
    }

    /**
     * WA local packs are reported through the identity resolver. Other packs append a non-blank
     * identifier to "report_pack_ids", which filterOutReportedPacks reads, so the pack drops out
     * of later related lists.
     */
    fun reportPack(): Flow<Unit> {
        return flow {
            if (isWaLocalPack()) {
                LocalPackIdentityResolver.reportPackIdentifiers(getLocalPack())
            } else {
                val packId = getPackIdentifier()
                if (!packId.isBlank()) {
                    KeyValueStore.getInstance().appendString("report_pack_ids", packId)
                }
            }
            emit(Unit)
        }
    }

    fun isWaLocalPack(): Boolean {
        return LocalPackIdentityResolver.isWaPack(localPack)
    }

    /**
     * Requires a local pack with a valid name that is also whitelisted for the given context.
     */
    fun canOpenInWhatsApp(context: Context): Boolean {
        val currentPack = localPack ?: return false
        return PackNames.isValid(currentPack.name) &&
            WhitelistCheck.isWhitelisted(context, currentPack.identifier)
    }

    fun resetBannerAdListeners(vararg listeners: AdListener2) {
        for (listener in listeners) {
            AdManager.getInstance().removeListener(listener)
        }
        AdManager.getInstance().release(AdPlacements.get("pdb1"))
    }

    /**
     * Returns the favorited flag from the PackRepository record for packId, or for the current
     * identifier when packId is null.
     */
    internal fun isPackApproved(packId: String? = null): Boolean {
        val id = packId ?: getPackIdentifier()
        return PackRepository.getPackFlags(id).favorited ?: false
    }

    fun getPackFlow(): MutableStateFlow<Boolean?> {
        return packFlow
    }

    fun getOnlinePack(): OnlineStickerPack? {
        return onlinePack
    }

    fun getRelatedFlow(): MutableStateFlow<PackState> {
        return relatedFlow
    }

    fun getShareEvents(): MutableSharedFlow<String?> {
        return shareEvents
    }

    fun getAlertEvents(): MutableSharedFlow<DownloadDialogHelper.DownloadState> {
        return alertEvents
    }

    fun getLoadEvents(): MutableSharedFlow<ExportResult.DownloadProgress> {
        return loadEvents
    }

    fun getUiEvents(): MutableSharedFlow<ExportResult.SaveProgress> {
        return uiEvents
    }

    /**
     * Returns false without a local pack; otherwise checks the local identifier against
     * LocalPackDao's recent ids.
     */
    fun isInRecentPacks(): Boolean {
        val currentPack = localPack ?: return false
        return LocalPackDao.getRecentIds().contains(currentPack.identifier)
    }

    /**
     * Tracks only for push sources, adding push_source as a parameter when it is non-empty.
     */
    fun reportStickerPreviewClick() {
        if (source != null && source!!.startsWith("push")) {
            if (StringUtils.isEmpty(pushSource)) {
                EventTracker.track("Noti_Pack_Detail_Sticker_Preview")
                return
            }
            val params = EventBuilder2.create().param("push_source", pushSource).build()
            EventTracker.track("Noti_Pack_Detail_Sticker_Preview", params)
        }
    }


    private val apkRepository: ApkRepository = ApkRepository.getInstance()

    /**
     * The key last passed to setPack; callers can read it but only loadPack writes it.
     */
    var localPackKey: String? = null
        private set

    /** 保存事件 */
    val saveProgressEvents = MutableSharedFlow<ExportResult.SaveProgress>()

    /**
     * Calls the one-argument loadPack below, not the two-argument loader used by loadPackPair. It
     * then emits whether an online pack was found.
     */
    fun setPack(key: String?) {
        viewModelScope.launch {
            loadPack(key)
            packFlow.emit(onlinePack != null)
        }
    }

    /**
     * Both packs are cleared first, so a null key leaves them null. The local pack is taken from
     * the online pack's origin, so it stays null when no online pack is found for the key.
     */
    private fun loadPack(key: String?) {
        onlinePack = null
        localPackKey = key
        localPack = null
        if (null == key) {
            return
        }
        onlinePack = AppContext.findPack(key) as? OnlineStickerPack
        if (onlinePack == null) {
            onlinePack = AppContext.findPack(key) as? OnlineStickerPack
        }
        localPack = onlinePack?.getOrigin()
    }

    /**
     * 下载
     */
    fun downloadPack(progress: Flow<ExportResult.SaveProgress>) {
        viewModelScope.launch {
            progress
                .catch { }
                .collect(ConnectStateCollector(this@PackDetailViewModel))
        }
    }

    /**
     * Forwards every upload stage to loadEvents and ignores errors.
     */
    fun startUpload() {
        viewModelScope.launch {
            buildUploadFlow
                .catch { }
                .collect { state: ExportResult.DownloadProgress ->
                    loadEvents.emit(state)
                }
        }
    }

    /**
     * Each collection creates its own PackDownloadHub, publishes the local pack when present and
     * listens until InternalUploadCallback closes the channel on a terminal event. The listener is
     * removed in awaitClose.
     */
    private val buildUploadFlow: Flow<ExportResult.DownloadProgress>
        get() = callbackFlow {
            val packDownloadHub = PackDownloadHub()
            localPack?.let { packDownloadHub.publishPack(null, it, false, false, "PackDetail") }
            val callback = InternalUploadCallback(this@PackDetailViewModel, this)
            packDownloadHub.addListener(callback)
            awaitClose {
                packDownloadHub.removeListener(callback)
            }
        }

    /**
     * The pack is not added if none of the three apps is installed, and OOPS is emitted instead. A
     * pack already listed for either app package shows an error toast and stops. Otherwise a
     * silent upload is attempted before the add event is tracked and the pack is handed to
     * WaHelper.
     */
    fun addPackToWhatsApp(activity: FragmentActivity) {
        viewModelScope.launch {
            val packageManager = activity.packageManager
            // WhatsApp, WhatsApp Business or GB WhatsApp must be available to add the pack
            val waPackInstalled = withContext(Dispatchers.IO) {
                WhitelistCheck.isWhatsAppEnabled(packageManager) ||
                    WhitelistCheck.isWhatsAppBusinessEnabled(packageManager) ||
                    WhitelistCheck.isGbWhatsAppInstalled(packageManager)
            }
            if (waPackInstalled) {
                if (isWhitelisted()) {
                    ToastUtils.showToast(AppContext.get(), R.string.someerror)
                    return@launch
                }
                if (localPack == null) {
                    return@launch
                }
                trySilentUploadWaPack()
                EventTracker.sendMap(
                    "PackDetail_Add", mapOf(
                        "type" to localPack!!.type
                    )
                )
                WaHelper.addStickerPack(activity, localPack, "detail")
            } else {
                alertEvents.emit(DownloadDialogHelper.DownloadState.OOPS)
            }
        }
    }

    /**
     * True when the local pack's whatsappPackages contains either the business or the regular
     * package constant.
     */
    internal fun isWhitelisted(): Boolean {
        return (CollectionUtils.contains(localPack?.whatsappPackages, WhitelistCheck.WHATSAPP_BUSINESS_PACKAGE)
                || (CollectionUtils.contains(localPack?.whatsappPackages, WhitelistCheck.WHATSAPP_PACKAGE)))
    }

    /**
     * 加载相关包
     */
    fun loadRelated() {
        viewModelScope.launch {
            internalPackRelated().collect { state ->
                relatedFlow.emit(PackState.Loaded(state))
            }
        }
    }

    /**
     * Re-sends each list from buildRelatedFlow and closes the channel once that flow completes, so
     * awaitClose returns immediately afterwards.
     */
    private fun internalPackRelated(): Flow<List<OnlineStickerPack>> = callbackFlow {
        buildRelatedFlow().collect { trySend(it) }
        channel.close()
        awaitClose()
    }

    /**
     * Emits the current cached link, which may still be null if no link has been resolved.
     */
    fun shareLink() {
        viewModelScope.launch {
            shareEvents.emit(shareLink)
        }
    }

    /**
     * Always builds a new link on IO. It neither emits to shareEvents nor updates the pack's
     * stored link.
     */
    suspend fun loadShareLink(pack: OnlineStickerPack) {
        shareLink = withContext(Dispatchers.IO) {
            ShareLinkHelper.buildLink(ShareLinkHelper.ShareLinkType.PACK, pack.identifier, pack.shortId).second
        }
    }

    /**
     * Bridges hub callbacks into a flow. Every terminal callback sends its final stage and then
     * closes the channel, which ends collection and runs the awaitClose cleanup. On success, the
     * base class receives the old onlinePack before the field is replaced with the uploaded one.
     */
    private class InternalUploadCallback(
        private val viewModel: PackDetailViewModel,
        private val producer: ProducerScope<ExportResult.DownloadProgress>,
    ) : PackDownloadHub.DownloadListener<StickerPack>() {
        override fun onStart(pack: StickerPack?) {
            super.onStart(pack)
            Logger.log("PackDetailViewModel", "internalUpload onStart: ")
            producer.trySend(ExportResult.DownloadProgress(ExportResult.DownloadStage.START))
        }

        override fun onUploadSucceeded(pack: StickerPack?, onlineStickerPack: OnlineStickerPack?) {
            super.onUploadSucceeded(pack, viewModel.onlinePack)
            Logger.log("PackDetailViewModel", "internalUpload onUploadSucc: ")
            viewModel.onlinePack = onlineStickerPack
            producer.trySend(ExportResult.DownloadProgress(ExportResult.DownloadStage.SUCCESS))
            producer.channel.close()
        }

        override fun onUploadFailed(pack: StickerPack?) {
            super.onUploadFailed(pack)
            Logger.log("PackDetailViewModel", "internalUpload onUploadFailed: ")
            producer.trySend(ExportResult.DownloadProgress(ExportResult.DownloadStage.FAIL))
            producer.channel.close()
        }

        override fun onFailed(pack: StickerPack?, e: Throwable?) {
            super.onFailed(pack, e)
            Logger.log("PackDetailViewModel", "internalUpload onFailed: ")
            producer.trySend(ExportResult.DownloadProgress(ExportResult.DownloadStage.FAIL))
            producer.channel.close()
        }

        /**
         * Limits events to this ViewModel's local pack by comparing with PojoUtils.isEquals.
         */
        override fun isCurrentPack(pack: StickerPack?): Boolean {
            val localPack = viewModel.localPack
            Logger.log("PackDetailViewModel", "internalUpload: isAccess: " + localPack?.identifier + " " + pack?.identifier)
            return PojoUtils.isEquals(viewModel.localPack, pack)
        }
    }

    /**
     * UI_SUCCESS is turned into CONNECT followed by the original UI_SUCCESS, in a separately
     * launched coroutine. A later state can therefore reach uiEvents before the delayed
     * UI_SUCCESS. All other states pass through unchanged.
     */
    private class ConnectStateCollector(private val viewModel: PackDetailViewModel) : FlowCollector<ExportResult.SaveProgress> {
        override suspend fun emit(state: ExportResult.SaveProgress) {
            when (state.status) {
                ExportResult.SaveStage.UI_SUCCESS -> {
                    viewModel.viewModelScope.launch {
                        viewModel.getUiEvents().emit(ExportResult.SaveProgress(ExportResult.SaveStage.CONNECT))
                        // The random 1000 to 2000 ms delay applies unless the switch value modulo
                        // 10 equals 1. Example: 21 gives 1 and no delay, while 20 gives 0 and a
                        // delay.
                        if (ConfigLoader.getInstance().getSimulatePackTimeFromSwitch().toInt() % 10 != 1) {
                            withContext(Dispatchers.IO) {
                                Logger.log("PackDetailViewModel", "downloadPack: RC控制PDD、SDD延时 A方案")
                                delay((1000L..2000L).random())
                            }
                        }
                        viewModel.getUiEvents().emit(state)
                    }
                }
                else -> {
                    viewModel.getUiEvents().emit(state)
                }
            }
        }
    }

    private class InternalPackRelated(
        private val viewModel: PackDetailViewModel,
        private val producer: ProducerScope<List<OnlineStickerPack>>,
    ) : ListListener<OnlineStickerPack> {
        /**
         * Sends one filtered list and closes the channel, so the related flow completes after its
         * first result.
         */
        override fun onResult(isFromLocalDB: Boolean, isFromRemote: Boolean, items: List<OnlineStickerPack>) {
            val unique: List<OnlineStickerPack> = viewModel.filterOutReportedPacks(items)
            producer.trySend(unique)
            Logger.log("PackDetailViewModel", "internalPackRelated: dataSucceed " + " remoteSize = " + CollectionUtils.size(unique))
            producer.channel.close()
        }

        /**
         * Closes without sending anything, so collectors see the flow complete with no list and
         * relatedFlow keeps its previous value.
         */
        override fun onError(list: List<OnlineStickerPack>?, msg: String?) {
            Logger.log("PackDetailViewModel", "internalPackRelated: onFailed ")
            producer.channel.close()
        }

        override fun onUpdate(items: List<OnlineStickerPack>) {
        }
    }


    /**
     * A user who is not logged in gets the login dialog, and uploadPack is retried on the
     * "LOGIN_RETURN_MINE_TAG" prompt or on count code 2. Role 100 emits LIMIT and stops. Otherwise
     * START is emitted, and flag 2 on the pack chooses the branch. When changePackAllowSearch
     * returns a pack, SUCCESS is emitted without uploading; when it returns null, the upload flow
     * runs instead.
     */
    private suspend fun loadPackDetail(fragment: FragmentActivity) {
        val loginState = UserCenter.getInstance().loginState
        if (loginState == UserCenter.LoginState.NOT_LOGIN) {
            UserCenter.showLoginDialog(
                fragment.supportFragmentManager,
                3,
                "PackDetail",
                object : SceneListenerAdapter() {
                    override fun onPromptMessage(type: String) {
                        if ("LOGIN_RETURN_MINE_TAG" == type) {
                            uploadPack(fragment)
                        }
                    }

                    override fun onPromptCount(code: Int) {
                        super.onPromptCount(code)
                        if (code == 2) {
                            uploadPack(fragment)
                        }
                    }
                }
            )
            return
        }

        val user = UserCenter.getInstance().currentUser
        if (user.role == 100) {
            loadEvents.emit(
                ExportResult.DownloadProgress(
                    ExportResult.DownloadStage.LIMIT
                )
            )
            return
        }

        loadEvents.emit(
            ExportResult.DownloadProgress(
                ExportResult.DownloadStage.START
            )
        )
        val isPrivate = PackRepository.hasFlag(localPack!!.identifier, 2)
        if (!isPrivate) {
            buildDownloadFlow(fragment)
                .catch { }
                .collect { progress -> loadEvents.emit(progress) }
        } else {
            // 先改私有贴纸包为可检索的
            onlinePack = withContext(Dispatchers.IO) {
                PackApi.changePackAllowSearch(localPack!!.identifier, true)
            }
            if (onlinePack == null) {
                buildDownloadFlow(fragment)
                    .catch { }
                    .collect { progress -> loadEvents.emit(progress) }
            } else {
                loadEvents.emit(
                    ExportResult.DownloadProgress(
                        ExportResult.DownloadStage.SUCCESS
                    )
                )
            }
        }
    }

    /**
     * Collects the silent download flow. FAIL and LIMIT emit Failure to the outer DetailUiState
     * collector, SUCCESS is forwarded to loadEvents, and START and PROGRESS are ignored. It
     * returns true once the flow ends, whatever the outcome.
     */
    private suspend fun FlowCollector<DetailUiState>.observeLoginState(
        fragment: FragmentActivity
    ): Boolean {
 
        buildDownloadFlow(fragment, true)
            .catch { }
            .collect { progress ->
                when (progress.status) {

                    ExportResult.DownloadStage.FAIL,
                    ExportResult.DownloadStage.LIMIT -> {
                        emit(DetailUiState.Failure())
                    }

                    ExportResult.DownloadStage.SUCCESS -> {
                        loadEvents.emit(progress)
                    }

                    ExportResult.DownloadStage.START,
                    ExportResult.DownloadStage.PROGRESS -> Unit
                }
            }
         return true
    }
}
