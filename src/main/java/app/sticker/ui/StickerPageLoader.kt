/*
 * Fetches one page of online stickers and bridges the callback-based HTTP call into a Flow that
 * emits at most one list and then completes. The page counter and items list are state shared
 * across calls. A null lastId restarts at page 1, and each success advances the page and replaces
 * items with the new list. Request failures complete the flow without emitting.
 */
package app.sticker.ui

import app.config2.ConfigLoader
import app.sticker.helper.DateUtils
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calrolin.common.data.ModelParser
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.CollectionUtils
import com.bratelio.sticker.utils.StringUtils
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

class StickerPageLoader {
    var page = 1
    val items = mutableListOf<OnlineSticker>()

    fun loadPage(lastId: String? = null): Flow<List<OnlineSticker>> = channelFlow {
        // Every request uses limit 50 and anim 0; after and page are added below.
        val params = mutableMapOf<String, Any>("limit" to 50, "anim" to 0)
        lastId?.let {
            params.put("after", it)
        }
        // A null lastId means the first page, so the counter resets; a non-null id continues from
        // the stored counter.
        if (lastId == null) {
            page = 1
        }
        params.put("page", page)

        // Install time and day are only sent when the helper reports itself not enabled.
        if (!HttpApiHelper.isEnabled()) {
            params["client_ver"] = ConfigLoader.getInstance().getAppInstallTime()
            params["day"] = DateUtils.getDay()
        }
        runCatching {
            HttpApiHelper.getAsync("/r/s/tabs/templates", params, readCache = false, listener = object : ResultCallback {
                override fun onFailure(result: Result) {
                    channel.close()
                }

                override fun onSuccess(result: Result) {
                    // The page advances before parsing, so a response that fails to parse still
                    // moves the counter on.
                    page += 1
                    (runCatching {
                        parseStickers(result.content)
                    }.getOrNull() ?: arrayListOf<OnlineSticker>())
                        .let { stickers->
                            items.clear()
                            items += stickers
                            trySend(stickers)
                        }
                    // Closing right after the single send lets awaitClose return and the flow
                    // complete.
                    channel.close()
                }

            })
        }.onFailure {
            // If getAsync itself throws, no callback will close the channel, so it is closed here
            // to keep awaitClose from waiting forever.
            channel.close()
        }
        // Keeps the producer open until a request callback or a failed call closes the channel.
        awaitClose {  }
    }

    /**
     * Parses with a Gson instance that skips the excluded fields, then passes the list through
     * CollectionUtils.clean before returning it.
     */
    private fun parseStickers(content: String): MutableList<OnlineSticker> {
        val models = ModelParser.createModels(
            content,
            OnlineSticker::class.java,
            GsonBuilder().setExclusionStrategies(StickerExclusionStrategy()).create()
        )
        CollectionUtils.clean(models)
        return models
    }

    private class StickerExclusionStrategy : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean {
            // Fields with these names are skipped in every class, not just in OnlineSticker.
            return StringUtils.equalsAny(f.name, "updateTime", "author", "area")
        }

        override fun shouldSkipClass(clazz: Class<*>?): Boolean {
            return false
        }
    }

    companion object
}
