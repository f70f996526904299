/*
 * Loads the current user's downloaded stickers from the server through a Flow that emits at most
 * one list. On success the body is parsed into OnlineSticker objects with nulls removed, then the
 * list is emitted and the flow closed. On an error, or with no real user id, the flow closes
 * without emitting.
 */
package mine

import app.config2.ConfigLoader
import app.sticker.helper.DateUtils
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calrolin.common.data.ModelParser
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.StringUtils
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import logging.Logger

object MineRepository {
    private const val TAG = "MineRepository"

    /**
     * 从接口获取个人所下载的贴纸
     */
    fun loadDownloadedStickers(
        after: String? = null,
        limit: Int = 18
    ): Flow<List<OnlineSticker>?> {
        return callbackFlow {
            var callback: ResultCallback? = object : ResultCallback {
                override fun onError(result: Result?) {
                    channel.close()
                }

                override fun onSuccess(result: Result) {
                    Logger.d(TAG, "resultCollections: ${result.content}")
                    val content = result.content
                    val resultList = buildResults(content)
                    Logger.d(TAG, "resultCollections rr: $result")
                    // Emitting and then closing means a collector gets one list before the flow
                    // completes.
                    trySend(resultList)
                    channel.close()
                }
            }
            val param: MutableMap<String, Any> = mutableMapOf()
            param["limit"] = limit
            // client_ver and day are sent only when HttpApiHelper.isEnabled() is false.
            if (!HttpApiHelper.isEnabled()) {
                param["client_ver"] = ConfigLoader.getInstance().appInstallTime
                param["day"] = DateUtils.currentDay()
            }
            // after is a paging cursor that is left out for the first page.
            after?.let {
                param["after"] = after
            }
            // Without a usable id no request is made, and the flow completes empty.
            if (getUserId() == null) {
                channel.close()
            } else {
                HttpApiHelper.getAsync(buildPath(), param, null, false, 0L, callback!!)
            }
            // Drop the callback reference once the flow is closed
            awaitClose { callback = null }
        }
    }

    /**
     * Gives null both for the literal "fake_id" and for a null id.
     */
    fun getUserId() =
        if (UserCenter.getInstance().userId == "fake_id") null else UserCenter.getInstance().userId


    private fun buildPath(): String {
        return "/r/u/users/" + getUserId() + "/downloaded/stickers"
    }

    private fun buildResults(body: String): List<OnlineSticker> {
        val gson = GsonBuilder().setExclusionStrategies(StickerExclusionStrategy()).create()
        val results: MutableList<OnlineSticker>? =
            ModelParser.createModels(body, OnlineSticker::class.java, gson)

        results?.let { list ->
            if (list.isNotEmpty()) {
                // Removes null elements in place, which Gson yields for JSON null entries.
                val it = list.iterator()
                while (it.hasNext()) {
                    if (it.next() == null) it.remove()
                }
            }
        }

        Logger.d(TAG, "buildResults: ${results!!.size}")
        return results
    }

    /**
     * Skips any field named updateTime, author or area on every class Gson reads, so those JSON
     * values never reach OnlineSticker or its nested objects.
     */
    internal class StickerExclusionStrategy : com.google.gson.ExclusionStrategy {

        override fun shouldSkipField(f: FieldAttributes): Boolean {
            return StringUtils.equalsAny(f.name, "updateTime", "author", "area")
        }

        override fun shouldSkipClass(clazz: Class<*>?): Boolean {
            return false
        }
    }
}
