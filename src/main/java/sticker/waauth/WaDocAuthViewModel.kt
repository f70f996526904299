package sticker.waauth

import analytics.EventTracker
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.brand.LocalStickerHelper
import app.brand.WaFolderAuth
import com.bratelio.sticker.utils.SafStickerHelper
import com.bratelio.sticker.utils.ToastUtils
import core.AppContext
import app.priviza.PriviZaHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import storage.KeyValueStore

/**
 * Loading is signalled by emitting true on authResultChannel and then false in finally, so the
 * false arrives even when a step throws.
 */
class WaDocAuthViewModel : ViewModel() {

    // MARK: - State Flows
    val stickerFoundChannel: MutableSharedFlow<Boolean> = MutableSharedFlow()
    val stickerListFlow: MutableStateFlow<List<Uri>> = MutableStateFlow(ArrayList())
    /**
     * With no replay, values emitted while nothing collects are lost, and emit waits until every
     * current collector has taken the value.
     */
    val authResultChannel: MutableSharedFlow<Boolean> = MutableSharedFlow()

    // MARK: - Pack Context
    var categoryName: String = "Mine"

    // MARK: - Callbacks
    var deniedCallback: (() -> Unit)? = null
    var revokedCallback: (() -> Unit)? = null

    // MARK: - Authorization

    fun checkAuthorization(force: Boolean = false, isManual: Boolean = false) {
        viewModelScope.launch {
            try {
                authResultChannel.emit(true) // Show loading

                val waUris = withContext(Dispatchers.IO) {
                    SafStickerHelper.filterWhatsAppUris()
                }
                // A null or empty result from filterWhatsAppUris counts as not granted.
                val isGranted = !waUris.isNullOrEmpty()

                stickerFoundChannel.emit(isGranted)

                if (isManual) {
                    // Manual check: push callback + toast + logging
                    if (isGranted) {
                        ToastUtils.show(AppContext.get(), "Authorization Success")
                        PriviZaHelper.start()
                        WaFolderAuth.logAuthSuccess(categoryName)
                        WaFolderAuth.reportUserAuth()
                    } else {
                        deniedCallback?.invoke()
                    }
                    EventTracker.track("StickerList_WA_Doc_Auth_" + (if (isGranted) "Succ" else "Fail"))
                    // Only manual checks record the outcome, and auto checks read it. So
                    // revokedCallback fires only after an earlier manual check succeeded.
                    KeyValueStore.getInstance().put("pre_saf_wa_granted", isGranted)
                } else {
                    // Auto check: only push revoked callback if previously granted
                    if (!isGranted && KeyValueStore.getInstance().getBoolean("pre_saf_wa_granted", false)) {
                        KeyValueStore.getInstance().getBoolean("pre_saf_wa_granted", false)
                        revokedCallback?.invoke()
                    }
                }

                // On denial, stickerListFlow keeps its previous list.
                if (isGranted) {
                    val stickers = withContext(Dispatchers.IO) {
                        val urisAll = SafStickerHelper.getCachedWaUris(force)
                        val reported = LocalStickerHelper.getReportedStickerIds()
                        // Reported IDs are matched against Uri.toString().
                        urisAll.filter { !reported.contains(it.toString()) }
                    }
                    stickerListFlow.emit(stickers)
                }
            } catch (_: Throwable) {
            } finally {
                authResultChannel.emit(false)
            }
        }
    }
}
