/*
 * Fetches sticker packs through PackApi as cold flows. loadPacks reads preview data once on the IO
 * dispatcher, while sendAction turns the API's callback listener into a flow that completes after
 * one result. Both read the shared path, and sendAction also reads useCache, only when the flow is
 * collected, so set them before collecting.
 */
package app.bratevex

import api.sticker.PackApi
import app.listener.ListListenerAdapter
import com.bratelio.sticker.pojo.OnlineStickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

class PackRepository {
    var path = "/r/p/tabs/hds"
    var useCache = false


    fun loadPacks(): Flow<List<OnlineStickerPack>?> = flow {
        val result = withContext(Dispatchers.IO) {
            // Any exception or a null response makes the flow emit null, and items that are not
            // OnlineStickerPack are dropped.
            runCatching { PackApi.loadPackPreviewData(path, null, null, 0L, false) }
                .getOrNull()?.filterIsInstance<OnlineStickerPack>()
        }

        emit(result)
    }

    fun sendAction(popular: Boolean, animated: Boolean, action: String): Flow<Pair<List<OnlineStickerPack>, Boolean>?> =
        callbackFlow {
            PackApi.loadOnlinePackList(
                this@PackRepository.hashCode().toString(),
                action,
                animated,
                popular,
                path,
                null,
                null,
                0L,
                useCache,
                object : ListListenerAdapter<Any?>() {
                    override fun onResult(isLocalData: Boolean, hasMore: Boolean, list: List<Any?>?) {
                        // A null list sends nothing, so the flow then completes without emitting.
                        list?.let { trySend(it.filterIsInstance<OnlineStickerPack>() to hasMore) }
                        // Closing the channel releases awaitClose below, so exactly one result at
                        // most reaches the collector.
                        channel.close()
                    }

                    override fun onError(list: List<Any?>?, code: String?) {
                        // Errors reach the collector as a null value, not as a thrown exception.
                        trySend(null)
                        channel.close()
                    }
                }
                )
            awaitClose { }
        }

    companion object
}
