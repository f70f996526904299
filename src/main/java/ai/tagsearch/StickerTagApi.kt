/*
 * Fetches pages of online stickers from several HTTP endpoints and turns each response into one
 * list of OnlineSticker. Each fetch method wraps a callback-based HttpApiHelper.getAsync call in a
 * channelFlow. The callback parses the body with parseStickers, emits that list once, and closes
 * the channel. When HttpApiHelper.isEnabled() is false, the requests add extra parameters read
 * from ConfigLoader. fetchMultiTagStickers differs from the others: it goes through
 * requestMultiTagList, which builds its query string by hand instead of passing a parameter map.
 */
package ai.tagsearch

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calrolin.common.data.ModelParser
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.moudle.tag.data.OptionsTags
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.CollectionUtils
import com.bratelio.sticker.utils.StringUtils
import app.config2.ConfigLoader
import app.sticker.helper.DateUtils
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import java.net.URLEncoder

object StickerTagApi {
    /** The object itself, as its callers reach it. */
    val instance: StickerTagApi get() = this


    /**
     * Gson consults this for every field of every class it parses, so any field named updateTime,
     * author or area is never filled from JSON and keeps its default value.
     */
    class ExcludeFieldsStrategy : ExclusionStrategy {
        override fun shouldSkipField(field: FieldAttributes) =
            StringUtils.equalsAny(
                field.name,
                "updateTime", "author", "area",
            )

        override fun shouldSkipClass(clazz: Class<*>?): Boolean {
            return false
        }
    }

    /**
     * Builds a fresh Gson with the exclusion strategy on each call. It parses the JSON array into
     * OnlineSticker models, and the result is shared by all the fetch methods below.
     */
    fun parseStickers(jsonStr: String): MutableList<OnlineSticker> {
        val list = ModelParser.createModels(
            jsonStr, OnlineSticker::class.java, GsonBuilder()
                .setExclusionStrategies(ExcludeFieldsStrategy()).create()
        )
        // Drops null entries so callers can iterate the list without null checks.
        CollectionUtils.removeNulls(list)
        return list!!
    }

    /**
     * Requests the tag stickers of the user whose id UserCenter holds at call time. client_ver is
     * sent only when isEnabled() is false.
     */
    fun fetchTagStickers(page: Int) = channelFlow {
        HttpApiHelper.getAsync(
            "/r/u/users/${
                UserCenter.getInstance().userId
            }/tagStickers",
            hashMapOf<String, Any>().also {
                it["page"] = page
                if (!HttpApiHelper.isEnabled()) {
                    it["client_ver"] = ConfigLoader.getInstance().appInstallTime
                }
            },
            listener = object : ResultCallback {
                override fun onSuccess(result: Result) {
                    val stickers = parseStickers(result.content)
                    // Exactly one list is emitted per collection, and closing the channel then
                    // ends the flow for the collector.
                    trySend(stickers)
                    channel.close()
                }

                override fun onFailure(result: Result) {
                    // A failed request is emitted as an empty list, the same value a page with no
                    // stickers would produce.
                    trySend(mutableListOf())
                    channel.close()
                }
            })
        // Suspends until a callback closes the channel. Without this the channelFlow block would
        // return before the asynchronous callback ran, and its trySend would find the channel
        // already closed.
        awaitClose { channel }
    }

    fun getOptionsTags(): OptionsTags {
        return ConfigLoader.getInstance().optionsTags
    }

    /**
     * Searches by one keyword with a fixed page size of 18 and anim set to 0. lang and day are
     * added only when isEnabled() is false.
     */
    fun searchTagStickers(page: Int, tag: String) = channelFlow {
        HttpApiHelper.getAsync(
            "/r/s/stickers/list/aiTagSearch", hashMapOf<String, Any>().also {
                it["keyword"] = tag
                it["limit"] = 18
                it["page"] = page
                it["anim"] = 0
                if (!HttpApiHelper.isEnabled()) {
                    it["lang"] = ConfigLoader.getInstance().getContentLangOrDefault()
                    it["day"] = DateUtils.today()
                }
            },
            listener = object : ResultCallback {
                override fun onSuccess(result: Result) {
                    val stickers = parseStickers(result.content)
                    trySend(stickers)
                    channel.close()
                }

                override fun onFailure(result: Result) {
                    trySend(mutableListOf())
                    channel.close()
                }
            })
        awaitClose { channel }
    }

    /**
     * Same single-emission contract as the other fetches, but the request is delegated to
     * requestMultiTagList with this callback as its listener.
     */
    fun fetchMultiTagStickers(pageTag: Int, tags: ArrayList<String>) = channelFlow {
        requestMultiTagList(pageTag, tags, object : ResultCallback {
            override fun onSuccess(result: Result) {
                val stickers = parseStickers(result.content)
                trySend(stickers)
                channel.close()
            }

            override fun onFailure(result: Result) {
                trySend(mutableListOf())
                channel.close()
            }
        })
        awaitClose { channel }
    }

    /**
     * Callers may pass their own listener, and fetchMultiTagStickers is one such caller.
     */
    fun requestMultiTagList(pageTag: Int, tags: ArrayList<String>, listener: ResultCallback) {
        // The query is built by hand; each tag is URL-encoded before it is appended. For page 2
        // and tags [a, b, a] with isEnabled true this gives "?limit=18&page=2&tags=a&tags=b".
        val paramSB = StringBuilder().apply {
            append("?")
            append("limit=18") // page_size
            append("&page=${pageTag}")
            if (!HttpApiHelper.isEnabled()) {
                append("&client_ver=${ConfigLoader.getInstance().getAppInstallTime()}")
            }
            tags.distinct().forEach {
                append("&tags=${URLEncoder.encode(it, "UTF-8")}")
            }
        }
        // The query is appended to the path itself rather than passed as a map. This lets the tags
        // key repeat once per distinct tag.
        HttpApiHelper.getAsync(
            "/r/s/stickers/list/multiAITag${paramSB}",
            listener = listener
        )
    }

    /**
     * Differs from searchTagStickers only in the path and in sending the tag as "tag" instead of
     * "keyword".
     */
    fun fetchTabStickers(
        page: Int,
        tag: String,
    ): Flow<List<OnlineSticker>> = channelFlow {
        HttpApiHelper.getAsync(
            "/r/s/stickers/list/tags/tab",
            hashMapOf<String, Any>().also {
                it["tag"] = tag
                it["limit"] = 18
                it["page"] = page
                it["anim"] = 0
                if (!HttpApiHelper.isEnabled()) {
                    it["lang"] = ConfigLoader.getInstance().getContentLangOrDefault()
                    it["day"] = DateUtils.today()
                }
            },
            listener = object : ResultCallback {
                override fun onSuccess(result: Result) {
                    val stickers = parseStickers(result.content)
                    trySend(stickers)
                    channel.close()
                }

                override fun onFailure(result: Result) {
                    trySend(mutableListOf())
                    channel.close()
                }
            })
        awaitClose { channel }
    }

    /**
     * Paging is by cursor rather than page number. The caller passes the cursor for the next page,
     * or null for the first.
     */
    fun fetchTabTagStickers(tag: String, cursor: String?): Flow<List<OnlineSticker>> {
        return channelFlow {
            HttpApiHelper.getAsync(
                "/r/t/tabs/stickers",
                hashMapOf<String, Any>().also {
                    // A null cursor is sent as an empty after value, which is how the first page
                    // is requested.
                    it["after"] = cursor ?: ""
                    it["limit"] = 18
                    it["anim"] = 0
                    it["tag"] = tag // tab key
                    if (!HttpApiHelper.isEnabled()) {
                        it["client_ver"] = ConfigLoader.getInstance().getAppInstallTime()
                        it["lang"] = ConfigLoader.getInstance().getContentLangOrDefault()
                    }
                },
                listener = object : ResultCallback {
                    override fun onSuccess(result: Result) {
                        val stickers = parseStickers(result.content)
                        trySend(stickers)
                        channel.close()
                    }

                    override fun onFailure(result: Result) {
                        trySend(mutableListOf())
                        channel.close()
                    }
                })
            awaitClose { channel }
        }
    }

}
