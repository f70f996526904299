/*
 * Loads the suggested-artist list and reports it to a listener. A request first does a blocking
 * fetch of the same URL and parameters, and falls back to a bundled JSON asset when that fetch
 * yields nothing. It then starts an asynchronous fetch, whose raw reply is stored and parsed. The
 * blocking result can be handed to the listener up front, and it is reused as the result when the
 * async call fails.
 */
package artist3

import core.AppContext
import com.calrolin.common.data.ModelParser
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.pojo.SearchArtistEntity
import com.bratelio.sticker.utils.CollectionUtils
import com.bratelio.sticker.utils.StringUtils
import listener.ArtistListListener
import logging.Logger
import app.di.ServiceLocator

abstract class SuggestArtistApi {

    companion object SuggestArtistLoader {

        /**
         * Callers treat a null return from the parser as no data.
         */
        private fun parseArtists(info: String): List<SearchArtistEntity>? {
            return ModelParser.createModels(
                info,
                SearchArtistEntity::class.java
            )
        }

        /**
         * Blocks the calling thread on a synchronous GET. An empty body, or one that parses to
         * null, leaves the list empty, and that brings in the bundled defaults, so the result is
         * empty only when both sources give nothing.
         */
        private fun getCachedOrDefaultArtists(
            url: String,
            params: MutableMap<String, Any?>?
        ): MutableList<SearchArtistEntity?> {
            val content = HttpApiHelper.getSync(url, params, null, true)
            val artistList: MutableList<SearchArtistEntity?> = ArrayList<SearchArtistEntity?>()
            if (!StringUtils.isEmpty(content)) {
                val responseList = parseArtists(content!!)
                if (responseList != null) {
                    artistList.addAll(responseList)
                }
            }

            if (CollectionUtils.isEmpty(artistList)) {
                artistList.addAll(loadDefaultArtists())
            }
            return artistList
        }

        /**
         * Reads and parses the bundled default-artist JSON asset. Any error, such as a missing
         * asset or bad JSON, is swallowed and yields an empty list.
         */
        fun loadDefaultArtists(): MutableList<SearchArtistEntity?> {
            val defaultList: MutableList<SearchArtistEntity?> = ArrayList<SearchArtistEntity?>()
            try {
                val assetPath = app.brand.PresetAssetsHelper.getAssetPath("default_artists.json")
                val defaultAlbumStr = AppContext.getContext().assets.open(assetPath).use { inputStream ->
                    val buffer = ByteArray(inputStream.available())
                    inputStream.read(buffer)
                    String(buffer, Charsets.UTF_8)
                }
                val responseList = parseArtists(defaultAlbumStr)
                if (responseList != null) {
                    defaultList.addAll(responseList)
                }
            } catch (e: Throwable) {
            }
            return defaultList
        }


        /**
         * 获取推荐的作者列表
         */
        fun fetchSuggestedArtists(after: String?, listener: ArtistListListener) {
            // Does not deliver the preloaded list first, so a failed request ends in onFailure.
            requestSuggestedArtists(false, after, listener)
        }

        /**
         * 请求歌手列表，可以配置是否首先回调默认的缓存的数据。
         */
        fun requestSuggestedArtists(
            callbackDefaultData: Boolean,
            after: String?,
            listener: ArtistListListener
        ) {
            val url = "/r/u/users/suggest/vusers"
            val params: MutableMap<String, Any?> = LinkedHashMap<String, Any?>()
            // Page size is 20, and a null cursor is sent as an empty string, e.g. after = null
            // gives {limit=20, after=""}.
            params["limit"] = 20
            params["after"] = after ?: ""
            // The client version is added only when the helper reports itself not enabled.
            if (!HttpApiHelper.isEnabled()) {
                params["client_ver"] =
                    ServiceLocator.get<app.remoteconfig.StickerConfig>(app.remoteconfig.StickerConfig::class.java).clientVersion()
            }
            Logger.log("PgcListApiHelper", "after = $after")

            // This runs before the async call whether or not its result is delivered, so the
            // blocking fetch always happens.
            val artistList = getCachedOrDefaultArtists(url, params)

            if (callbackDefaultData) {
                listener.onCacheLoaded(artistList)
            }
            HttpApiHelper.getAsync(url, params, null, false, 0, object : ResultCallback {
                override fun onSuccess(result: Result) {
                    Logger.log("PgcListApiHelper", result.content)
                    val info = result.content
                    val artists = parseArtists(info)
                    Logger.log("PgcListApiHelper", artists.toString())
                    // Stores the raw reply under the same URL and parameters that the request
                    // used.
                    HttpApiHelper.cacheResponse(url, params, null, info)

                    // The parsed list is passed on as it is, even when it is null.
                    listener.onResult(artists)
                }

                override fun onFailure(result: Result) {
                    Logger.log("PgcListApiHelper", "result failed " + result.error)

                    // With preloaded data on, a failure is reported as a result that carries the
                    // blocking-fetch or default list, so onFailure is never called in that mode.
                    if (callbackDefaultData) {
                        listener.onResult(artistList)
                    } else {
                        listener.onFailure()
                    }
                }
            })
        }
    }
}
