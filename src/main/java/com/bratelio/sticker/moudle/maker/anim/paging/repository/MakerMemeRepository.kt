/*
 * Fetches meme entities from a remote list endpoint and exposes them as a Flow. loadMemes builds
 * the query parameters and starts an asynchronous request. On success it parses the body through
 * buildResults, emits a single list and closes the channel. On failure it closes the channel
 * without emitting anything.
 */
package com.bratelio.sticker.moudle.maker.anim.paging.repository

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.utils.CollectionUtils
import com.bratelio.sticker.moudle.maker.anim.entity.MakerMemeEntity
import app.config2.ConfigLoader
import app.sticker.helper.DateUtils
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import logging.Logger

class MakerMemeRepository {

    private var currentPage: Int = 1

    fun buildResults(jsonStr: String): List<MakerMemeEntity?> {
        val listType = object : TypeToken<List<MakerMemeEntity>>() {}.type
        // Malformed JSON makes Gson throw here; loadMemes catches this and substitutes an empty
        // list.
        val data = Gson().fromJson<List<MakerMemeEntity>>(jsonStr, listType)

        CollectionUtils.sanitize(data)

        return data
    }

    companion object

    fun loadMemes(tag: String?): Flow<List<MakerMemeEntity?>> = callbackFlow {
        Logger.log("EmojiRepository", "load start")
        val params = mutableMapOf<String, Any?>()
        // Each request asks for at most 50 items, and the tag is sent only when it is non-empty.
        params["limit"] = 50
        if (!tag.isNullOrEmpty()) {
            params["tag"] = tag
        }

        // The install time and current day are added only when HttpApiHelper reports it is not
        // enabled.
        if (HttpApiHelper.isEnabled().not()) {
            params["client_ver"] = ConfigLoader.getInstance().appInstallTime
            params["day"] = DateUtils.currentDay()
        }

        Logger.log("EmojiRepository", "load get")
        // Exceptions thrown while issuing the request are caught and discarded here.
        runCatching {
            HttpApiHelper.getAsync(
                "/r/s/stickers/list/memes", params, null, false, 0L, object : ResultCallback {
                    override fun onFailure(result: Result) {
                        Logger.log("EmojiRepository", "load onFailed error = ${result.msg} ${result.error}")
                        channel.close()
                    }

                    override fun onSuccess(result: Result) {
                        Logger.log("EmojiRepository", "load onSuccess")
                        // Because a parse failure becomes an empty list, a successful response
                        // always yields exactly one emission.
                        val data = kotlin.runCatching { buildResults(result.content) }.getOrNull() ?: arrayListOf<MakerMemeEntity>()
                        Logger.log("EmojiRepository", "return emoji data = ${data.size}")
                        // trySend does not suspend, so it can be called from the callback thread.
                        trySend(data)
                        channel.close()
                    }
                })
        }

        // Keeps the flow open until a callback closes the channel or the collector cancels; the
        // block is empty because there is nothing to unregister.
        awaitClose { }
    }
}
