/*
 * Fetches one page of search tags as a cold Flow that bridges an asynchronous HTTP callback. Each
 * collection normalizes the keyword and builds the keyword, limit and page params. It adds the
 * content language only when HttpApiHelper.isEnabled() is false, then starts the request.
 * TagsCallback sends exactly one list and closes the channel, which completes the flow. Both an
 * error and an unparsable body yield an empty list rather than a failed flow.
 */
package search.tag

import android.util.Log
import app.config2.ConfigLoader
import app.config2.RemoteConfigKey
import app.sticker.text.TextSanitizer
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.moudle.search.tag.tab.model.OnlineStickerAdapter
import com.bratelio.sticker.moudle.search.tag.tab.model.SearchTagTabEntity
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class SearchTagRepository {

    companion object

    fun fetchTags(keyword: String, limit: Int = 6, page: Int = 1): Flow<List<SearchTagTabEntity>> =
        callbackFlow {
            val normalizedKeyword = normalizeKeyword(keyword)
            val params = mutableMapOf(
                "keyword" to normalizedKeyword,
                "limit" to limit,
                "page" to page
            )
            if (!HttpApiHelper.isEnabled()) {
                params["lang"] = ConfigLoader.getInstance().contentLangOrDefault
            }
            HttpApiHelper.getAsync("/r/s/stickers/list/tags", params, null, false, 0L, TagsCallback(this))
            // callbackFlow requires awaitClose; it suspends the producer until the callback closes
            // the channel.
            awaitClose { }
        }

    private class TagsCallback(private val scope: ProducerScope<List<SearchTagTabEntity>>) : ResultCallback {
        override fun onError(result: Result?) {
            // trySend does not suspend, which makes it callable from the HTTP callback thread.
            scope.trySend(mutableListOf())
            scope.channel.close()
        }

        override fun onSuccess(result: Result) {
            val content = result.getContent()
            val moshi = Moshi.Builder()
                .add(OnlineStickerAdapter())
                .build()
            val type = Types.newParameterizedType(List::class.java, SearchTagTabEntity::class.java)
            val adapter = moshi.adapter<List<SearchTagTabEntity>?>(type)
            // Parse exceptions are only logged. A body that decodes to JSON null also falls back
            // to an empty list.
            val data = runCatching { adapter.fromJson(content) }
                .onFailure { Log.d("SearchTagTabRepository", "onSuccess: ${it.stackTraceToString()}") }
                .getOrNull() ?: mutableListOf()
            scope.trySend(data)
            scope.channel.close()
        }
    }

    private fun normalizeKeyword(keyword: String): String {
        // With the remote flag off, the raw keyword is sent. The raw keyword is also kept when
        // sanitize returns null.
        if (!RemoteConfigKey.SEARCH_KEYWORD_NORMALIZE.isEnabled()) {
            return keyword
        }
        return TextSanitizer.sanitize(keyword) ?: keyword
    }
}
