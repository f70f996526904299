/*
 * Loads one page of Telegram sticker packs from the server as a flow that emits once. The callback
 * parses the JSON with a Gson instance that skips several fields by name, keeps only packs with a
 * Telegram name, and trims the result to pageSize. It then sends that list, or an empty list on
 * any error or failure, and closes the channel.
 */
package telegram.packs

import android.util.Log
import app.config2.ConfigLoader
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calrolin.common.data.ModelParser
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.utils.StringUtils
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class TelegramPacksRepository(val pageSize: Int) {

    /**
     * The same pageSize goes to the server as limit and is also used to cap the parsed list.
     */
    fun fetchPage(page: Int): Flow<List<OnlineStickerPack>> = callbackFlow {
        val callback = FetchPacksCallback(this@TelegramPacksRepository, this)
        val map = hashMapOf<String, Any>("limit" to pageSize, "page" to page)
        if (!HttpApiHelper.isEnabled()) {
            map["client_ver"] = ConfigLoader.instance.appInstallTime
        }
        HttpApiHelper.getAsync("/r/p/tabs/telegram", map, listener = callback)
        // The empty block only keeps the flow open until the callback closes the channel. Nothing
        // here cancels the pending request if the collector stops.
        awaitClose {  }
    }
    private class FetchPacksCallback(
        private val repo: TelegramPacksRepository,
        private val scope: ProducerScope<List<OnlineStickerPack>>
    ) : ResultCallback {
        override fun onSuccess(result: Result) {
            try {
                val content = result.content
                // only packs that carry a Telegram name are kept
                val list = repo.parsePacks(content)
                    .filter { !it.telegramName.isNullOrEmpty() }
                // The cap applies after filtering. For example, 20 packs with 3 unnamed ones and
                // pageSize 15 leave 15.
                val pagedList = list.take(repo.pageSize)
                Log.d(TAG, "onSuccess: data size ${pagedList.size}")
                scope.trySend(pagedList)
            } catch (t: Throwable) {
                Log.e(TAG, "onSuccess: ${t.stackTraceToString()}")
                scope.trySend(emptyList())
            }
            scope.channel.close()
        }

        override fun onFailure(result: Result) {
            scope.trySend(emptyList())
            scope.channel.close()
        }
    }

    /**
     * A new Gson with the exclusion strategy is built for every parse.
     */
    private fun parsePacks(json: String): List<OnlineStickerPack> {
        return ModelParser.createModels(
            json,
            OnlineStickerPack::class.java,
            GsonBuilder()
                .setExclusionStrategies(PackFieldExclusionStrategy())
                .create()
        )
    }

    /**
     * Fields named updateTime, author, timestamp or stickers are skipped in any class, so they are
     * never read from the JSON.
     */
    class PackFieldExclusionStrategy : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean {
            return StringUtils.equalsAny(f.name, "updateTime", "author", "timestamp", "stickers")
        }

        override fun shouldSkipClass(c: Class<*>?): Boolean = false
    }

    companion object {
        private const val TAG = "TelegramPacksRepository"
    }
}
