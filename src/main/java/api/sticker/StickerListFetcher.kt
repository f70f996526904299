/*
 * Fetches the sticker text list from a fixed endpoint and parses the body as a JSON array of
 * strings. The suspend fetch does the work, and the async variant runs it on Dispatchers.IO in
 * GlobalScope and hands the outcome to a callback.
 */
package api.sticker

import app.remoteconfig.StickerConfig
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.bratelio.sticker.http.HttpApiHelper
import app.di.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 独立的 Sticker List API 调用类
 */
object StickerListFetcher {

    private const val path = "/r/s/stickers/list/emmotionText"

    /**
     * 同步方式调用
     */
    suspend fun fetchStickerList(): List<String>? {
        // Any Throwable, whether from the request, a null content or parsing, becomes a null
        // result instead of propagating.
        return try {
            val params = mutableMapOf<String, Any>()
            if (!HttpApiHelper.isEnabled()) {
                params.put("client_ver", ServiceLocator.get(StickerConfig::class.java)
                    .clientVersion())
            }
            val result = HttpApiHelper.getSuspend(
                function = path,
                queryParams = params,
                null,
                true
            )

            // 解析为 List<String>
            return try {
                val type = Types.newParameterizedType(List::class.java, String::class.java)
                val adapter = Moshi.Builder().build().adapter<List<String>>(type)
                adapter.fromJson(result.content!!)
            } catch (e: Throwable) {
                null
            }
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * 异步方式调用
     */
    fun fetchStickerListAsync(callback: (List<String>?) -> Unit) {
        // The callback runs on an IO worker thread rather than the caller's thread, and the launch
        // is tied to no lifecycle.
        GlobalScope.launch(Dispatchers.IO) {
            val result = fetchStickerList()
            callback(result)
        }
    }
}
