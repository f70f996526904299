/*
 * Feeds a sticker-picker screen with WhatsApp stickers through two flows: stateFlow carries three
 * flags (access available, loading, result empty), and stickersFlow carries the list. On releases
 * newer than Q, it lists sticker URIs granted through the storage access framework, drops reported
 * ones and can probe writability. On older releases, it pages through WaStickerManager and appends
 * each page. checkPermission only reports whether access exists, while refresh runs the load; both
 * read the shared loading and hasData fields.
 */
package app.mine3

import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.brand.LocalStickerHelper
import app.brand.StickerFeatureGate
import com.bratelio.sticker.utils.BitmapUtils
import com.bratelio.sticker.utils.SafStickerHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.media2.WaStickerManager
import java.util.HashMap
import selection.WAStickerEntity4Select

class WAStickersViewModel : ViewModel() {
    companion object {
        /**
         * Shared by every instance for the life of the process, mapping a URI string to its
         * writability result. It is filled only when refresh asks for checkWritable and is locked
         * around each access because lookups run on IO threads.
         */
        private val uriExistsCache = HashMap<String, Boolean>()
    }

    private val scopedStorageSupported by lazy {
        // Strictly greater than Q, so Android 10 itself takes the paged legacy path.
        Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
    }
    /**
     * Cursor returned by WaStickerManager on the legacy path; null makes the next request start
     * from the first page.
     */
    private var pageKey: String? = null
    private var hasData = false
    /**
     * Lets checkPermission repeat the current loading flag instead of clearing it during a running
     * load.
     */
    private var loading = false

    val stickersFlow = MutableStateFlow<List<WAStickerEntity4Select>>(mutableListOf())
    val stateFlow = MutableStateFlow(UiState(false, false, false))

    private fun isScopedStorage() = scopedStorageSupported

    fun checkPermission() {
        viewModelScope.launch {
            if (!isScopedStorage()) {
                val enabled = StickerFeatureGate.isEnabled()
                Logger.info("WAStickersViewModel", "checkPermission: emit")
                stateFlow.emit(UiState(enabled, loading, false))
                hasData = enabled
                return@launch
            }
            val pair = withContext(Dispatchers.IO) {
                SafStickerHelper.filterWhatsAppUris()
            }
            // Null and empty results both count as no access.
            val enabled = !pair.isNullOrEmpty()
            hasData = enabled
            Logger.info("WAStickersViewModel", "checkPermission: emit")
            stateFlow.emit(UiState(enabled, loading, false))
        }
    }

    fun refresh(
        forceReload: Boolean = false,
        showLoading: Boolean = false,
        checkWritable: Boolean = false,
    ) {
        viewModelScope.launch {
            // The second argument, showLoading, arrives as updateWritable, so on the legacy path
            // it also restarts paging and discards the list already shown.
            doLoadData(
                forceReload,
                showLoading,
                checkWritable,
            )
        }
    }

    private suspend fun doLoadData(
        forceRefresh: Boolean,
        updateWritable: Boolean,
        checkWritable: Boolean,
    ) {
        if (isScopedStorage()) {
            try {
                val waPair = withContext(Dispatchers.IO) {
                    SafStickerHelper.filterWhatsAppUris()
                }
                // Without granted WhatsApp URIs, the load stops with all flags false and
                // stickersFlow keeps its previous list.
                if (waPair.isNullOrEmpty()) {
                    Logger.info("WAStickersViewModel", "getData permi not  : emit")
                    stateFlow.emit(UiState(false, false, false))
                    return
                }
                Logger.info("WAStickersViewModel", "getData: begin load data")
                Logger.info("WAStickersViewModel", "getData begin loading : emit")
                stateFlow.emit(UiState(true, true, false))
                loading = true
                Logger.info("WAStickersViewModel", "getData: listChildUris begin")
                val waUris = withContext(Dispatchers.IO) {
                    Logger.info("WAStickersViewModel", "getData: begin SAF ")
                    val uris = SafStickerHelper.getCachedWaUris(forceRefresh)
                    Logger.info("WAStickersViewModel", "getData: end SAF ")

                    val reportedStickerIds = LocalStickerHelper.getReportedStickerIds()
                    // Reported stickers are matched by their full URI string.
                    uris.filter { !reportedStickerIds.contains(it.toString()) }
                }
                Logger.info("WAStickersViewModel", "getData: listChildUris end")
                Logger.info("WAStickersViewModel", "getData: begin waEntity")
                withContext(Dispatchers.IO) {
                    val items = if (checkWritable) {
                        // Only the first 900 URIs are kept and probed: with 1200 URIs, 900 entries
                        // are emitted, whereas the branch below keeps all 1200 with writable
                        // false. The cache skips the probe for URIs already seen.
                        waUris.subList(0, minOf(900, waUris.size)).map { uri ->
                            val isWritable =
                                synchronized(uriExistsCache) { uriExistsCache[uri.toString()] }
                                    ?: BitmapUtils.isWritable(uri).also {
                                        synchronized(uriExistsCache) { uriExistsCache[uri.toString()] = it }
                                    }
                            WAStickerEntity4Select(isScopedStorage(), uri, null, isWritable)
                        }
                    } else {
                        waUris.map { WAStickerEntity4Select(isScopedStorage(), it, null, false) }
                    }
                    Logger.info("WAStickersViewModel", "getData end loading : emit")
                    // State is emitted before the list, so collectors see loading end just before
                    // the items arrive.
                    stateFlow.emit(UiState(true, false, items.isEmpty()))
                    loading = false
                    stickersFlow.emit(items)
                }
                Logger.info("WAStickersViewModel", "getData: end waEntity")
            } catch (t: Throwable) {
                Logger.error("WAStickersViewModel", "fetchDatas: ${t.stackTraceToString()}")
                Logger.info("WAStickersViewModel", "getData catch : emit")
                loading = false
                // After a failure, the empty flag is set, and the access flag falls back to the
                // last hasData value; stickersFlow keeps the earlier list.
                stateFlow.emit(
                    UiState(
                        hasData,
                        false,
                        true
                    )
                )
            }
        } else {
            withContext(Dispatchers.IO) {
                if (StickerFeatureGate.isEnabled()) {
                    if (updateWritable) {
                        pageKey = null
                        loading = true
                        stateFlow.emit(UiState(true, true, false))
                    }
                    // Load the next page of stickers after the current page key
                    val pair = WaStickerManager.loadNextStickers(
                        pageKey,
                        18
                    )

                    // The returned key replaces the cursor, so with full pages two calls give 18
                    // and then 36 items.
                    pageKey = pair.first
                    // Legacy entries carry the manager's sticker object instead of a URI, and its
                    // isAnim() result fills the fourth argument.
                    val uiItems = pair.second.map { wa ->
                        WAStickerEntity4Select(
                            isScopedStorage(), null, wa, wa.isAnim()
                        )
                    }
                    // Each page is appended to whatever the flow already holds, unless loading
                    // restarted from the first page.
                    val rs = (if (updateWritable) emptyList() else stickersFlow.value) + uiItems
                    hasData = true
                    loading = false
                    stateFlow.emit(UiState(true, false, rs.isEmpty()))
                    stickersFlow.emit(rs)
                } else {
                    // With the gate off, paging is reset and the list cleared, so re-enabling
                    // starts from the first page.
                    pageKey = null
                    loading = false
                    hasData = false
                    stateFlow.emit(UiState(false, false, false))
                    stickersFlow.emit(emptyList())
                }
            }
        }
    }
}
