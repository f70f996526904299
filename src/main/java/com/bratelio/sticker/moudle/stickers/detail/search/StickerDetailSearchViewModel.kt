/*
 * Loads search results along two independent paths that share paging state in this ViewModel.
 * loadStickers queries SearchApi with a normalized keyword and emits each page as a State into
 * resultState, tracking hasMore. search requests template stickers over HTTP and keeps at most six
 * with a "text" material. It emits them into stickers, advancing page and lastStickerId as a
 * cursor. search raises loadingMore and only hideLoading lowers it, so callers must call it.
 */
package com.bratelio.sticker.moudle.stickers.detail.search

import android.graphics.Bitmap
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.sticker.SearchApi
import app.config2.ConfigLoader
import app.config2.RemoteConfigKey
import app.listener.ListListenerAdapter
import app.sticker.helper.DateUtils
import app.sticker.text.TextSanitizer
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calrolin.common.data.ModelParser
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerMix
import com.bratelio.sticker.utils.CollectionUtils
import com.bratelio.sticker.utils.StringUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.Locale
import java.util.WeakHashMap

class StickerDetailSearchViewModel : ViewModel() {

    /**
     * Stays null until the first successful loadStickers response.
     */
    val resultState = MutableStateFlow<State?>(null)

    val stickers = MutableStateFlow<List<OnlineStickerMix>>(ArrayList())
    private val loading = MutableStateFlow(false)
    val loadingMore = MutableStateFlow(false)
    /**
     * Overwritten by each loadStickers result and reset only by a refresh.
     */
    var hasMore = true
    /**
     * Keys are held weakly, so an entry disappears once its Material is no longer strongly
     * referenced elsewhere.
     */
    val cache = WeakHashMap<Material, Pair<String, Bitmap>>()
    val searching = MutableStateFlow(false)
    /**
     * Cursor sent as "after" on the next search; an empty value omits it.
     */
    var lastStickerId = ""
    /**
     * With the flag off, "  Cat " becomes "cat"; with it on, the raw keyword is sanitized, falling
     * back to the lowercased, trimmed text when sanitize returns null.
     */
    private fun normalizeKeyword(keyword: String): String {
        val text =  keyword.lowercase(Locale.getDefault()).trim()
        return if (RemoteConfigKey.SEARCH_KEYWORD_NORMALIZE.isEnabled()) {
            TextSanitizer.sanitize(keyword) ?: text
        } else {
            text
        }
    }

    /**
     * Starts at 1 and goes up on each successful search response; nothing shown resets it.
     */
    var page = 1
    /**
     * Once a response reports no more pages, later non-refresh calls do nothing until a refresh
     * call sets hasMore back to true.
     */
    fun loadStickers(refresh: Boolean, keyword: String) {
        if (refresh) {
            hasMore = true
        }
        if (hasMore) {
            val normalizeKeyword = normalizeKeyword(keyword)
            SearchApi.searchStickers(
                hashCode().toString(),
                refresh,
                normalizeKeyword,
                false,
                object : ListListenerAdapter<OnlineSticker>() {

                    override fun onResult(refresh: Boolean, hasMore: Boolean, list: List<OnlineSticker>?) {
                        // Stored before emitting so that the next loadStickers call sees the
                        // latest paging state.
                        this@StickerDetailSearchViewModel.hasMore = hasMore
                        viewModelScope.launch {
                            // A null list emits nothing, leaving resultState unchanged.
                            list?.also {
                                State.Success(it, refresh, hasMore).also {
                                    resultState.emit(it)
                                }
                            }
                        }
                    }

                    override fun onError(list: List<OnlineSticker>?, msg: String?) {
                    }
                }
            )
        }
    }


    fun search(keyword: String) {
        viewModelScope.launch {
            loadingMore.emit(true)
            withContext(Dispatchers.IO) {
                val params = mutableMapOf<String, Any>(
                    "limit" to 10,
                    "anim" to 0,
                )
                // Sends limit 10 and anim 0 every time; "after" is added only when a cursor
                // exists.
                if (!TextUtils.isEmpty(lastStickerId)) {
                    params["after"] = lastStickerId
                }
                params["page"] = page
                // client_ver and day are added only when HttpApiHelper reports itself disabled.
                if (!HttpApiHelper.isEnabled()) {
                    params["client_ver"] = ConfigLoader.getInstance().appInstallTime
                    params["day"] =
                        DateUtils.currentDay()
                }
                HttpApiHelper.getAsync(
                    "/r/s/stickerStyles/tabs/templateStickers",
                    params, null, false, 0, TemplateStickerCallback(keyword)
                )
            }
        }
    }

    fun hideLoading() {
        viewModelScope.launch {
            loadingMore.emit(false)
        }
    }

    inner class TemplateStickerCallback(private val keyword: String) : ResultCallback {

        fun onStart(result: Result) {
        }

        override fun onSuccess(result: Result) {
            // Advances even when parsing below fails and yields an empty list.
            page++

            val stickers = runCatching {
                parseStickers(result.content)
            }.getOrDefault(listOf())
            // Takes the first parsed id, or an empty string when there are none, so the next
            // request drops "after".
            lastStickerId = stickers.firstOrNull()?.id ?: ""

            viewModelScope.launch(Dispatchers.Main) {

                // A sticker is kept only if its template has a material equal to "text"; the first
                // such material is paired with it.
                val mix = stickers.mapNotNull { det ->
                    det.stickerTemplate?.materials?.firstOrNull {
                        it.material == "text"
                    }?.let {
                        OnlineStickerMix(det, it, keyword)
                    }
                }
                // Shuffled, then capped: 9 matches give 6 random ones, while 0 matches set
                // searching to true and emit an empty list.
                ArrayList<OnlineStickerMix>().let {
                    it.addAll(mix.shuffled())
                    // at most six randomly picked text-template stickers
                    val subList = it.subList(0, minOf(it.size, 6))
                    if (subList.isEmpty()) {
                        searching.emit(true)
                    }
                    this@StickerDetailSearchViewModel.stickers.emit(subList)
                }
            }
        }
    }

    /**
     * Fields excluded by SearchExclusionStrategy are skipped during parsing; CollectionUtils.prune
     * then runs on the list in place before it is returned.
     */
    fun parseStickers(content: String): MutableList<OnlineSticker> {
        val list = ModelParser.createModels(
            content,
            OnlineSticker::class.java,
            GsonBuilder().setExclusionStrategies(SearchExclusionStrategy()).create()
        )
        CollectionUtils.prune(list)
        return list
    }

    sealed class State {

        class Success(val stickers: List<OnlineSticker>, val hasMore: Boolean, val fromCache: Boolean) : State()
    }

    class SearchExclusionStrategy : ExclusionStrategy {

        /**
         * Matches by field name only, so these names are skipped in every class that Gson parses.
         */
        override fun shouldSkipField(f: FieldAttributes): Boolean {
            return StringUtils.equalsAny(f.name, "updateTime", "author", "area")
        }

        override fun shouldSkipClass(clazz: Class<*>?): Boolean {
            return false
        }
    }
}
