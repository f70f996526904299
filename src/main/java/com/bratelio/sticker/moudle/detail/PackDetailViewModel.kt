package com.bratelio.sticker.moudle.detail

import analytics.EventTracker
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bratelio.sticker.R
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.PojoUtils
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.CollectionUtils
import com.bratelio.sticker.utils.ToastUtils
import app.config2.ConfigLoader
import core.AppContext
import app.sticker.helper.PackDownloadHub
import app.brand.DownloadDialogHelper
import app.brand.WaHelper
import app.brand.WhitelistCheck
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.listener.ListListener
import share.ShareLinkHelper

class PackDetailViewModel : ViewModel() {

    private val apkRepository: ApkRepository = ApkRepository.getInstance()

    /**
     * pack相关的读取流
     */
    val relatedFlow = MutableSharedFlow<PagedState<StickerPack>>()

    var localPackKey: String? = null
        private set

    // Entry point for exposing a read-only view of the pack to the UI layer.
    var localPack: StickerPack? = null
        private set

    var onlinePack: OnlineStickerPack? = null

    /** 读流通道 */
    val packFlow = MutableSharedFlow<Boolean>()

    /** 加载事件 */
    val loadEvents = MutableSharedFlow<PackDetailState.DownloadProgress>()

    /** 保存事件 */
    val saveProgressEvents = MutableSharedFlow<PackDetailState.SaveProgress>()

    /** 分享事件 */
    val shareEvents = MutableSharedFlow<String>()

    /** 弹窗事件 */
    val alertEvents = MutableSharedFlow<DownloadDialogHelper.DownloadState>()

    /**
     * This stays empty until loadShareLink completes, so shareLink() before then emits an empty
     * string.
     */
    var shareLink: String = ""
        private set

    fun setPack(key: String?) {
        viewModelScope.launch {
            loadPack(key)
            // This emits true only when an online pack was found. With a null or unknown key it
            // emits false, and localPack is null.
            packFlow.emit(onlinePack != null)
        }
    }

    private fun loadPack(key: String?) {
        // All three fields are reset before the null check, so a null key clears any previously
        // loaded pack.
        onlinePack = null
        localPackKey = key
        localPack = null
        if (null == key) {
            return
        }
        // If this lookup returns null, the query is repeated with the false flag. localPack is
        // derived from whichever pack is found, or stays null.
        onlinePack = AppContext.getModule(IDBHelper::class.java).packDao.queryOnLinePackInfo(key)
        if (onlinePack == null) {
            onlinePack = AppContext.getModule(IDBHelper::class.java).packDao.queryOnLinePackInfo(key, false)
        }
        localPack = onlinePack?.getOrigin()
    }

    /**
     * 下载
     */
    fun downloadPack(progress: Flow<PackDetailState.SaveProgress>) {
        viewModelScope.launch {
            // Exceptions from the progress flow are swallowed, so collection just stops without
            // emitting a state.
            progress
                .catch { }
                .collect(ConnectStateCollector(this@PackDetailViewModel))
        }
    }

    fun startUpload() {
        viewModelScope.launch {
            // Failures end the collection without emitting a state. On success or failure, the
            // callback closes the flow itself.
            buildUploadFlow
                .catch { }
                .collect { state: PackDetailState.DownloadProgress ->
                    loadEvents.emit(state)
                }
        }
    }

    private val buildUploadFlow: Flow<PackDetailState.DownloadProgress>
        get() = callbackFlow {
            val packDownloadHub = PackDownloadHub()
            _PackDownLoader.getInstance().downloadPacks(
                packDownloadHub, localPack?.let { arrayListOf(it) }, Action.VIEW
            )
            val callback = InternalUploadCallback(this@PackDetailViewModel, this)
            packDownloadHub.addListener(callback)
            awaitClose {
                packDownloadHub.removeListener(callback)
            }
        }

    /**
     * 移除广告包
     */
    private fun filterOutReportedPacks(localPacks: List<StickerPack>): List<StickerPack> {
        // Any pack whose identifier is marked reported is dropped, and the order of the rest is
        // kept.
        return localPacks.filterNot { SpiderAdMixPackTable.isReportedPack(it.identifier) }
    }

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
                // If the pack already lists WhatsApp or WhatsApp Business among its packages, an
                // error toast is shown and nothing is added.
                if (isWhitelisted()) {
                    ToastUtils.showToast(AppContext.get(), R.string.someerror)
                    return@launch
                }
                if (localPack == null) {
                    return@launch
                }
                // This is launched on IO without waiting, so the add flow continues while the pack
                // info update runs. It is a no-op when onlinePack is null.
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

    private fun isWhitelisted(): Boolean {
        return (CollectionUtils.contains(localPack?.whatsappPackages, PackConst.WHATSAPP_BUSINESS)
                || (CollectionUtils.contains(localPack?.whatsappPackages, PackConst.WHATSAPP)))
    }

    /**
     * 加载相关包
     */
    fun loadRelated() {
        viewModelScope.launch {
            internalPackRelated().collect { state ->
                relatedFlow.emit(state)
            }
        }
    }

    private fun internalPackRelated(): Flow<PagedState<StickerPack>> = callbackFlow {
        _PackDownLoader.getInstance().pullRelated(localPack, InternalPackRelated(this@PackDetailViewModel, this))
        // There is no cleanup block here; the flow completes only when InternalPackRelated closes
        // the channel.
        awaitClose()
    }

    fun shareLink() {
        viewModelScope.launch {
            shareEvents.emit(shareLink)
        }
    }

    suspend fun loadShareLink(pack: OnlineStickerPack) {
        // The link is built on the IO dispatcher; the field is assigned once the build returns.
        shareLink = withContext(Dispatchers.IO) {
            ShareLinkHelper.buildLink(ShareLinkHelper.ShareLinkType.PACK, pack.identifier, pack.shortId)
        }
    }

    private fun trySilentUploadWaPack() {
        if (onlinePack == null) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            _PackDownLoader.getInstance()
                .updatePackInfo(apkRepository, _PackRepository.getInstance(), onlinePack)
        }
    }

    private class InternalUploadCallback(
        private val viewModel: PackDetailViewModel,
        private val producer: ProducerScope<PackDetailState.DownloadProgress>,
    ) : PackDownloadHub.DownloadListener<StickerPack>() {
        override fun onStart(pack: StickerPack?) {
            super.onStart(pack)
            Logger.log("PackDetailViewModel", "internalUpload onStart: ")
            producer.trySend(PackDetailState.DownloadProgress(PackDetailState.DownloadStage.START))
        }

        override fun onUploadSucceeded(pack: StickerPack?, onlineStickerPack: OnlineStickerPack?) {
            super.onUploadSucceeded(pack, viewModel.onlinePack)
            Logger.log("PackDetailViewModel", "internalUpload onUploadSucc: ")
            viewModel.onlinePack = onlineStickerPack
            producer.trySend(PackDetailState.DownloadProgress(PackDetailState.DownloadStage.SUCCESS))
            // Closing the channel ends the callbackFlow and runs awaitClose, which removes this
            // listener. Each upload therefore yields at most one terminal state.
            producer.channel.close()
        }

        override fun onUploadFailed(pack: StickerPack?) {
            super.onUploadFailed(pack)
            Logger.log("PackDetailViewModel", "internalUpload onUploadFailed: ")
            producer.trySend(PackDetailState.DownloadProgress(PackDetailState.DownloadStage.FAIL))
            producer.channel.close()
        }

        override fun onFailed(pack: StickerPack?, e: Throwable?) {
            super.onFailed(pack, e)
            Logger.log("PackDetailViewModel", "internalUpload onFailed: ")
            producer.trySend(PackDetailState.DownloadProgress(PackDetailState.DownloadStage.FAIL))
            producer.channel.close()
        }

        /**
         * This is re-read on every call, so a later setPack redirects which hub events pass this
         * filter.
         */
        override fun isCurrentPack(pack: StickerPack?): Boolean {
            val localPack = viewModel.localPack
            Logger.log("PackDetailViewModel", "internalUpload: isAccess: " + localPack?.identifier + " " + pack?.identifier)
            return PojoUtils.isEquals(viewModel.localPack, pack)
        }
    }

    private class ConnectStateCollector(private val viewModel: PackDetailViewModel) : FlowCollector<PackDetailState.SaveProgress> {
        override suspend fun emit(state: PackDetailState.SaveProgress) {
            when (state.status) {
                PackDetailState.SaveStage.UI_SUCCESS -> {
                    // This runs in its own coroutine so the delay does not hold up the collector.
                    // States arriving after UI_SUCCESS can therefore reach saveProgressEvents
                    // before it, always after CONNECT.
                    viewModel.viewModelScope.launch {
                        viewModel.saveProgressEvents.emit(PackDetailState.SaveProgress(PackDetailState.SaveStage.CONNECT))
                        // The delay is skipped only when the configured value modulo 10 equals 1.
                        // For example, 11 gives no delay, while 5 or 20 wait a random 1000–2000 ms
                        // before the UI_SUCCESS state is re-emitted.
                        if (ConfigLoader.getInstance().getSimulatePackTimeFromSwitch().toInt() % 10 != 1) {
                            withContext(Dispatchers.IO) {
                                Logger.log("PackDetailViewModel", "downloadPack: RC控制PDD、SDD延时 A方案")
                                delay((1000L..2000L).random())
                            }
                        }
                        viewModel.saveProgressEvents.emit(state)
                    }
                }
                else -> {
                    viewModel.saveProgressEvents.emit(state)
                }
            }
        }
    }

    private class InternalPackRelated(
        private val viewModel: PackDetailViewModel,
        private val producer: ProducerScope<PagedState<StickerPack>>,
    ) : ListListener {
        /**
         * The channel closes after the first result, so each loadRelated emits one Loaded state.
         * Any later result from the loader is dropped by trySend.
         */
        override fun onResult(isFromLocalDB: Boolean, isFromRemote: Boolean, items: List<StickerPack>) {
            val unique: List<StickerPack> = viewModel.filterOutReportedPacks(items)
            producer.trySend(PagedState.Loaded(unique))
            Logger.log("PackDetailViewModel", "internalPackRelated: dataSucceed " + " remoteSize = " + CollectionUtils.size(unique))
            producer.channel.close()
        }

        /**
         * The channel closes without emitting a state, so relatedFlow receives nothing on error.
         */
        override fun onError(list: List<StickerPack>?, msg: String?) {
            Logger.log("PackDetailViewModel", "internalPackRelated: onFailed ")
            producer.channel.close()
        }

        override fun onCacheResult(items: List<StickerPack>) {
        }
    }
}
