/*
 * Fetches sticker data from StickerApi for the endpoint held in path. loadTabs blocks and returns
 * the tab list, while requestStickers wraps the callback-based loadStickerList in a cold Flow that
 * starts a request on each collection. Changing path affects every later call.
 */
package app.sticker.ui2

import api.sticker.StickerApi
import app.listener.ListListenerAdapter
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class TabRepository {
    var path = "/r/s/tabs/hds"

    fun loadTabs(): List<*> {
        return StickerApi.queryStickers(path, null, null, 0, false, false)
    }

    fun requestStickers(
        reload: Boolean,
        forceRequest: Boolean,
        action: String
    ): Flow<Pair<List<*>, Boolean>?> = callbackFlow {
        val listener = object : ListListenerAdapter<Any?>() {
            // Emits at most once. A null result closes the flow with no value, so collectors must
            // handle completion without an emission.
            override fun onResult(cached: Boolean, hasMore: Boolean, result: List<Any?>?) {
                if (result != null) {
                    trySend(Pair(result, hasMore))
                }
                channel.close()
            }

            override fun onError(error: List<Any?>?, cached: String?) {
                trySend(null)
                channel.close()
            }
        }
        StickerApi.loadStickerList(
            this@TabRepository.hashCode().toString(),
            action,
            path,
            false, null, null, 0,
            false,
            reload,
            forceRequest,
            listener
        )
        // Keeps the flow open until a callback closes the channel or the collector cancels; the
        // empty block does no cleanup.
        awaitClose { }
    }

    companion object
}
