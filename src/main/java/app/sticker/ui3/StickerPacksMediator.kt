/*
 * Supplies pages of online sticker packs for one tag to Paging by wrapping the callback-based
 * PackApi tab list request in a flow. load turns the key into a request through loadPacks, takes
 * the first list the listener delivers and makes the next key from the last pack's identifier, so
 * pages only run forward.
 */
package app.sticker.ui3

import androidx.paging.PagingSource
import androidx.paging.PagingState
import api.sticker.PackApi
import app.listener.ListListener
import com.bratelio.sticker.pojo.OnlineStickerPack
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first

class StickerPacksMediator(private val tag: String) : PagingSource<String, OnlineStickerPack>() {
    val refreshTag = "REFRESH"
    override val jumpingSupported: Boolean
        get() = true

    /**
     * Each refresh starts again from this fixed key, which loadPacks reads as a refresh with
     * isEmpty set, instead of from the current scroll position.
     */
    override fun getRefreshKey(state: PagingState<String, OnlineStickerPack>): String? =
        refreshTag

    override suspend fun load(params: LoadParams<String>): LoadResult<String, OnlineStickerPack> =
        try {
            // first() throws if the channel closes before any list is sent, as after onError or a
            // null result, and the catch below turns that into LoadResult.Error.
            val value = loadPacks(params.key, tag).first()
            // A full page of 18 means more may follow; the last pack's id is the next key
            LoadResult.Page(
                value,
                null,
                if (value.size < 18) null else value.last().identifier
            )
        } catch (e: Throwable) {
            LoadResult.Error(e)
        }

    private fun loadPacks(pack: String?, tab: String): Flow<List<OnlineStickerPack>> =
        callbackFlow {
            // A null key is the initial load; both it and refreshTag ask for a refresh, but only
            // refreshTag sets isEmpty.
            val isRefresh = pack == null || pack == refreshTag
            val isEmpty = pack == refreshTag
            var listener: ListListener<OnlineStickerPack>? = null
            listener = object : ListListener<OnlineStickerPack> {
                override fun onResult(
                    isSuccess: Boolean,
                    isCache: Boolean,
                    data: List<OnlineStickerPack>?
                ) {
                    data?.let { trySend(it) }
                    channel.close()
                }

                override fun onUpdate(data: List<OnlineStickerPack>?) {}

                override fun onError(data: List<OnlineStickerPack>?, error: String?) {
                    channel.close()
                }
            }
            PackApi.loadTabPackList(
                hashCode().toString(),
                "OnResume",
                isRefresh,
                isEmpty,
                tab,
                false,
                listener
            )
            // The producer stays suspended here until a callback closes the channel after its
            // single delivery, which ends the flow.
            awaitClose { listener = null }
        }
}
