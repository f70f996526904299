/*
 * Wraps two HTTP calls in cold flows: one expands a search keyword into related words, the other
 * fetches sticker templates for a keyword. Each flow first normalizes the keyword when a remote
 * flag is on, then starts the request with a callback object that holds the flow's producer scope,
 * and waits in awaitClose. On every path, success, parse error or failure, the callback sends one
 * value and then closes the channel, which completes the flow. A failed call therefore shows up as
 * a null or an empty list, not as an exception.
 */
package search.aigen

import android.text.TextUtils
import app.config2.ConfigLoader
import app.config2.RemoteConfigKey
import app.sticker.text.TextSanitizer
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.pojo.OnlineStickerMix
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import template.OnlineStickerMixer
import words.ExpandWordsParser
import logging.Logger

class SearchAiGeneratedRepository {

    /**
     * When the remote flag is on, the keyword is reduced to letters by TextSanitizer, and a null
     * from it falls back to the raw keyword.
     */
    private fun normalizeKeyword(keyword: String): String {
        return if (RemoteConfigKey.SEARCH_KEYWORD_NORMALIZE.isEnabled()) {
            TextSanitizer.toLetters(keyword) ?: keyword
        } else {
            keyword
        }
    }

    /**
     * Asks the server for at most 8 related words for the normalized keyword.
     */
    suspend fun expandWords(keyword: String): Flow<ExpandWordsParser?> = callbackFlow {
        val normalizedKeyword = normalizeKeyword(keyword)
        var callback: ResultCallback? = ExpandWordsCallback(this)
        val params = hashMapOf<String, Any>("keyword" to normalizedKeyword, "limit" to 8)
        // client_ver is added only when the helper reports that it is not enabled.
        if (!HttpApiHelper.isEnabled()) {
            params["client_ver"] = ConfigLoader.instance.appInstallTime
        }
        HttpApiHelper.request("/r/s/stickerStyles/tabs/aiExpandWords", params, callback = callback)
        awaitClose { callback = null }
    }

    /**
     * The server is always asked for 18 templates per page, whatever limit is, and limit only
     * trims the list in the callback. The callback gets the raw keyword, not the normalized one,
     * and stores it on each OnlineStickerMix.
     */
    suspend fun searchTemplates(keyword: String, limit: Int = -1, page: Int = 1): Flow<List<OnlineStickerMix>> = callbackFlow {
        val normalizedKeyword = normalizeKeyword(keyword)
        val params = hashMapOf<String, Any>("keyword" to normalizedKeyword, "limit" to 18, "page" to page)
        val callback = TemplatesCallback(limit, this, keyword)
        HttpApiHelper.request("/r/s/stickerStyles/tabs/aiTemplates", params, callback = callback)
        awaitClose { channel }
    }

    private class ExpandWordsCallback(
        private val scope: ProducerScope<ExpandWordsParser?>
    ) : ResultCallback {
        override fun onSuccess(result: Result) {
            try {
                Logger.log("SearchAiGeneratedReposi", "getExpandWords onSuccess: ${result.content}")
                val content = result.content
                // The content must be a JSON array of strings. A null parse result is sent as
                // null, and any exception from malformed JSON is caught and also sent as null.
                val type = Types.newParameterizedType(List::class.java, String::class.java)
                val adapter = Moshi.Builder().build().adapter<List<String>?>(type)
                val list = adapter.fromJson(content)
                scope.trySend(list?.let { ExpandWordsParser(list = it) })
            } catch (e: Throwable) {
                scope.trySend(null)
            }
            // Closing the channel lets awaitClose return, so the flow ends after this single
            // value.
            scope.channel.close()
        }

        override fun onFailure(result: Result?) {
            scope.trySend(null)
            scope.channel.close()
        }
    }

    private class TemplatesCallback(
        private val limit: Int,
        private val scope: ProducerScope<List<OnlineStickerMix>>,
        private val keyword: String
    ) : ResultCallback {
        override fun onSuccess(result: Result) {
            Logger.log("SearchAiGeneratedReposi", "getTemplates onSuccess: ${result.content}")
            // A parsing error is caught here and turns into an empty list on the next line.
            // distinctBy keeps the first sticker for each id.
            val result1 = kotlin.runCatching {
                OnlineStickerMixer.parseStickers(result.content)
                    .f()
                    .distinctBy { it.id }
            }
            val result2 = result1.getOrNull().orEmpty()
            val templates = mutableListOf<OnlineStickerMix>()
            // A sticker is dropped when it has no template, or when none of its materials equals
            // "text". With materials [image, text], the text material is paired with the sticker.
            result2
                .mapNotNull { sticker ->
                    val template = sticker.stickerTemplate ?: return@mapNotNull null
                    val textMaterial = template.materials?.let { materials ->
                        materials.firstOrNull { TextUtils.equals(it.material, "text") }
                    } ?: return@mapNotNull null
                    sticker to textMaterial
                }
                .map { OnlineStickerMix(it.first, it.second, keyword) }
                .let { templates.addAll(it.f().f1()) }
            // a limit of -1 asks for a preview of the first four templates
            val finalTemplates = if (limit == -1) {
                templates.take(4)
            } else {
                templates
            }
            scope.trySend(finalTemplates)
            scope.channel.close()
        }

        override fun onFailure(result: Result?) {
            // Failure sends an empty list, so collectors cannot tell it apart from a search with
            // no results.
            scope.trySend(mutableListOf())
            scope.channel.close()
        }
    }
}
