/*
 * Fetches recommended tags from a server endpoint and exposes them as a cold Flow. It also stores
 * the entry point a tag search came from. Each collection of tagsFlow makes one async GET. On
 * success the body goes through buildResults, the list is sent, and the channel closes. On failure
 * the channel closes without sending anything.
 */
package com.bratelio.sticker.moudle.search.suggest.tag

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.utils.CollectionUtils
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import app.config2.ConfigLoader
import app.sticker.helper.DateUtils
import storage.KeyValueStore

object SearchTagUtils {

    private val endpointLazy: String by lazy {
        buildEndpoint()
    }

    private fun buildEndpoint(): String {
        return "/r/t/tags/recommends"
    }

    /**
     * Gson maps the JSON array onto the entity list. Malformed JSON throws here, and tagsFlow
     * catches it.
     */
    private fun buildResults(jsonPayload: String): List<SearchTagItemEntity> {
        val listType = object : TypeToken<List<SearchTagItemEntity>>() {}.type
        val result = Gson().fromJson<List<SearchTagItemEntity>>(
            jsonPayload,
            listType
        )
        CollectionUtils.trimNulls(result)
        return result
    }

    // Emits the recommended tags once (empty on parse errors), then closes.
    fun tagsFlow(): Flow<List<SearchTagItemEntity>> = callbackFlow {
        // The limit is fixed at 10. client_ver and day are added only when
        // HttpApiHelper.isEnabled() returns false.
        val params = mutableMapOf<String, Any>("limit" to 10)
        if (!HttpApiHelper.isEnabled()) {
            ConfigLoader.getInstance().appInstallTime.let { params["client_ver"] = it }
            params["day"] = DateUtils.today()
        }
        HttpApiHelper.getAsync(
            endpointLazy,
            params,
            null,
            false,
            0L,
            object : ResultCallback {
                // Closing without a send ends the flow with no emission, so the fragment keeps its
                // initial layout.
                override fun onFailure(result: Result?) {
                    channel.close()
                }

                override fun onSuccess(result: Result) {
                    // A parse exception or a null result becomes an empty list, which the fragment
                    // shows by hiding the title.
                    val data: List<SearchTagItemEntity> = runCatching {
                        buildResults(result.content)
                    }.getOrNull() ?: ArrayList()

                    // callbackFlow's buffer holds this one item, so closing right after still
                    // delivers it before the flow completes.
                    trySend(data)
                    channel.close()
                }
            }
        )
        // This suspends the producer until a callback closes the channel. callbackFlow requires
        // it, and its empty block means cancelling does nothing to the request.
        awaitClose { }
    }

    /**
     * This overwrites any earlier value under "search_tag_where".
     */
    fun saveSearchWhere(where: String) {
        KeyValueStore.getInstance().putString("search_tag_where", where)
    }
}
