/*
 * Wraps two callback-based sticker requests as suspend functions that return filtered sticker
 * items, or null on error. loadRelatedStickers sends the assigned StickerRelatedRequest, and
 * loadNewStickers calls StickerApi.loadStickerList. Each request gets a callback that holds the
 * continuation and this ViewModel. The callback resumes with filterStickers' result, excluding the
 * loader's id for related stickers and the sticker's id for new ones.
 */
package recommend

import androidx.lifecycle.ViewModel
import api.sticker.StickerApi
import com.bratelio.sticker.moudle.detail.SimpleSticker
import com.bratelio.sticker.pojo.OnlineSticker
import app.brand.OnlineStickerFilter
import app.feed.OnlineStickerItem
import app.listener.ListListenerAdapter
import logging.Logger
import app.sticker.request.StickerRelatedRequest
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

private const val TAG = "RecommendViewModel"

class RecommendViewModel : ViewModel() {

    var sticker: SimpleSticker? = null

    var keyword: String? = null

    var loader: StickerRelatedRequest? = null

    // Drops already owned stickers (in place) and the sticker with the given id, then wraps the rest as items.
    private fun filterStickers(list: MutableList<OnlineSticker>?, currentId: String): List<OnlineStickerItem>? {
        return list?.also {
            Logger.log(TAG, "filterList apply original size = ${it.size}")
        }?.also {
            OnlineStickerFilter.removeAlreadyOwnedStickers(it)
        }?.also {
            Logger.log(TAG, "filterList apply eliminate size = ${it.size}")
        }?.filter { it.id != currentId }?.map {
            Logger.log(TAG, "filterList map")
            OnlineStickerItem(it)
        }
    }

    /**
     * suspendCoroutine allows a single resume, so the request must report exactly one onResult or
     * onError for this call. Without a loader it resumes at once with null and sends nothing.
     */
    suspend fun loadRelatedStickers(): List<OnlineStickerItem>? = suspendCoroutine { cont ->
        Logger.log(TAG, "loadRelatedStickers")
        val request = loader
        if (request == null) cont.resume(null) else request.send(RelatedStickersCallback(cont, this))
    }

    suspend fun loadNewStickers(): List<OnlineStickerItem>? = suspendCoroutine { cont ->
        Logger.log(TAG, "loadRelatedStickers")
        // The first argument is the sticker's hashCode as a string, or null when sticker is
        // unassigned.
        StickerApi.loadStickerList(
            sticker?.hashCode()?.toString(),
            "OnResume",
            "/r/s/tabs/diys",
            false,
            "",
            "",
            1,
            false,
            true,
            false,
            NewStickersCallback(cont, this)
        )
    }

    /**
     * Resumes a suspended loadRelatedStickers: it filters successful results and resumes with null
     * on error.
     */
    class RelatedStickersCallback(
        private val cont: Continuation<List<OnlineStickerItem>?>,
        private val vm: RecommendViewModel,
    ) : ListListenerAdapter<OnlineSticker>() {
        override fun onResult(
            isCache: Boolean,
            hasMore: Boolean,
            list: MutableList<OnlineSticker>?
        ) {
            Logger.log(TAG, "loadRelatedStickers succ result size = ${list?.size ?: 0}")
            // The loader's id is read when the result arrives, so reassigning loader during a
            // request changes which sticker is excluded.
            val currentId = vm.loader?.id.orEmpty()
            cont.resume(vm.filterStickers(list, currentId))
        }

        override fun onError(
            list: MutableList<OnlineSticker>?,
            msg: String?
        ) {
            Logger.log(TAG, "loadRelatedStickers fail msg = $msg")
            cont.resume(null)
        }
    }

    class NewStickersCallback(
        private val cont: Continuation<List<OnlineStickerItem>?>,
        private val vm: RecommendViewModel,
    ) : ListListenerAdapter<OnlineSticker>() {
        override fun onResult(
            isCache: Boolean,
            hasMore: Boolean,
            list: MutableList<OnlineSticker>?
        ) {
            Logger.log(TAG, "loadNewStickers succ result size = ${list?.size ?: 0}")
            // The id is read from the ViewModel's current sticker at callback time, not from the
            // sticker that was set when the call started.
            val currentId = vm.sticker?.id.orEmpty()
            cont.resume(vm.filterStickers(list, currentId))
        }

        override fun onError(
            list: MutableList<OnlineSticker>?,
            msg: String?
        ) {
            Logger.log(TAG, "loadNewStickers fail msg = $msg")
            cont.resume(null)
        }
    }

}
