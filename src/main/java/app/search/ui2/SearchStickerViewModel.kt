/*
 * Runs a sticker search for a keyword and publishes each outcome as a SearchState on results.
 * loadStickers asks SearchApi first. When that source errors or returns too little, it sets
 * hasMore false and calls itself again with cacheFromNetwork set. That call routes to
 * loadFromServer, a paged template request whose results are appended after whatever SearchApi
 * returned. Because hasMore, nextCursor and page are shared, once hasMore is false any later
 * load-more call also goes to the server request.
 */
package app.search.ui2

import android.graphics.Bitmap
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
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
import logging.Logger
import superman.config.SuperManRemoteConfig
import java.util.Locale
import java.util.WeakHashMap

class SearchStickerViewModel : ViewModel() {

    sealed class SearchState {
        class SearchSuccessState(val items: List<OnlineSticker>?, val isLoadMore: Boolean) :
            SearchState()

        class SearchErrorState(private val message: String?) : SearchState()
    }

    /**
     * Lowercases and trims with the default locale; when the remote switch is on, the sanitizer
     * gets the untouched raw text, so its output is not lowercased, and the trimmed form is used
     * only if it returns null.
     */
    private fun normalizeKeyword(raw: String): String {
        val base = raw.lowercase(Locale.getDefault()).trim()
        if (!RemoteConfigKey.SEARCH_KEYWORD_NORMALIZE.isEnabled()) return base
        val sanitized = TextSanitizer.sanitize(raw)
        return sanitized ?: base
    }

    private val tag = "SearchStickerViewModel"
    val results = MutableLiveData<SearchState>()
    /**
     * Paging state shared by both sources; a refresh in loadStickers resets all three, though a
     * refreshed server fallback keeps hasMore false.
     */
    var hasMore = true
    var nextCursor: String = ""
    var page = 1


    val cache = WeakHashMap<Material, Pair<String, Bitmap>>()

    /**
     * Makes Gson ignore any field named updateTime, author or area in every class it parses; no
     * class is skipped as a whole.
     */
    private class StickerFieldExclusion : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean {
            return StringUtils.equalsAny(f.name, "updateTime", "author", "area")
        }

        override fun shouldSkipClass(c: Class<*>?): Boolean {
            return false
        }
    }

    /**
     * A parse exception propagates from here; onSuccess catches it and treats the page as empty.
     */
    private fun createStickerList(data: String): MutableList<OnlineSticker> {
        val gsonBuilder = GsonBuilder().setExclusionStrategies(StickerFieldExclusion())
        val list = ModelParser.createModels(data, OnlineSticker::class.java, gsonBuilder.create())
        CollectionUtils.removeNullItems(list)
        return list
    }


    private fun loadFromServer(
        isClear: Boolean,
        keyword: String,
        cacheItems: MutableList<OnlineSticker>?
    ) {
        // Page size is fixed at 50; after is sent only once a previous page has set the cursor,
        // while page is always sent.
        val params = mutableMapOf<String, Any>(
            "limit" to 50,
            "anim" to 0
        )
        if (!TextUtils.isEmpty(nextCursor)) {
            params["after"] = nextCursor
        }

        params["page"] = page

        val client = HttpApiHelper.isEnabled()
        // When the helper reports itself disabled, the install time from ConfigLoader and today's
        // date string are added as client_ver and day.
        if (!client) {
            val curVersionCode = ConfigLoader.getInstance().appInstallTime
            params["client_ver"] = curVersionCode
            val curDayStr = DateUtils.getToday()
            params["day"] = curDayStr
        }

        HttpApiHelper.getAsync(
            "/r/s/stickerStyles/tabs/templateStickers",
            params,
            null,
            false,
            0,
            object : ResultCallback {
                override fun onSuccess(result: Result) {
                    // The page advances on every successful response, even one that parses to
                    // nothing.
                    ++page
                    val stickers = runCatching { createStickerList(result.content) }.getOrNull()
                        ?: ArrayList()
                    // The cursor becomes the id of the first sticker of this page; an empty page
                    // resets it, so the next request omits after.
                    nextCursor = stickers.firstOrNull()?.id ?: ""

                    val viewModel = this@SearchStickerViewModel
                    viewModel.viewModelScope.launch(Dispatchers.Main) {

                        // A template is kept only if it has a material named text, wrapped with
                        // that first text material and the keyword; 50 templates of which 30 hold
                        // text yield 30 items.
                        val mixedList = stickers.mapNotNull { template ->
                            template.stickerTemplate?.materials?.firstOrNull {
                                TextUtils.equals(
                                    it.material,
                                    "text"
                                )
                            }
                                ?.let { OnlineStickerMix(template, it, keyword) }
                        }.toMutableList<OnlineSticker>()

                        // Items from the first source go ahead of the server results, so 3 cached
                        // items plus 30 mixes posts 33.
                        if (cacheItems != null) {
                            mixedList.addAll(0, cacheItems)
                        }

                        results.postValue(SearchState.SearchSuccessState(mixedList, isClear))
                    }
                }

                override fun onError(result: Result) {
                    val viewModel = this@SearchStickerViewModel
                    viewModel.viewModelScope.launch(Dispatchers.Main) {
                        // A failed server call still posts success when the first source gave at
                        // least one item; only otherwise is the error message posted.
                        if (cacheItems != null && cacheItems.size > 0) {
                            results.postValue(
                                SearchState.SearchSuccessState(cacheItems, isClear)
                            )
                        } else {
                            results.postValue(
                                SearchState.SearchErrorState(result.msg)
                            )
                        }
                    }
                }
            }
        )
    }

    /**
     * cacheFromNetwork is set only by the recursive calls below, which skip SearchApi and hand
     * cacheItems to loadFromServer.
     */
    fun loadStickers(
        refresh: Boolean,
        keyword: String,
        cacheItems: MutableList<OnlineSticker>? = null,
        cacheFromNetwork: Boolean = false
    ) {
        Logger.debug(
            tag,
            "search :isRefresh = $refresh, keyword = $keyword "
        )

        if (refresh) {
            // A refresh re-enables SearchApi, except a refresh that is already falling back, which
            // keeps hasMore false so the server branch is chosen.
            hasMore = !cacheFromNetwork
            nextCursor = ""
            page = 1
        }
        if (hasMore && !cacheFromNetwork) {
            val ss = normalizeKeyword(keyword)
            SearchApi.searchStickers(
                hashCode().toString(),
                refresh,
                ss,
                false,
                object : ListListenerAdapter<OnlineSticker>() {
                    override fun onResult(
                        fromCache: Boolean,
                        hasMoreResults: Boolean,
                        list: MutableList<OnlineSticker>?
                    ) {

                        viewModelScope.launch(Dispatchers.Main) {
                            if (null != list) CollectionUtils.removeNullItems(list)
                            if (SuperManRemoteConfig.getBooleanOrNull("debug_search_count_0") == true)
                                list?.clear()
                            // -1 marks a null list, which fails both size checks below.
                            val size = list?.size ?: -1


                            // A list is accepted when it is fresh or a cached list of at least 6,
                            // and it is non-empty or hasMore is already false; a cached list of 3
                            // or a fresh empty one with hasMore true falls back, a fresh list of
                            // 10 is posted.
                            if (!fromCache || size >= 6) {
                                if (!hasMore || size > 0) {
                                    hasMore = hasMoreResults
                                    results.postValue(SearchState.SearchSuccessState(list, fromCache))
                                    return@launch
                                }
                            }

                            // Too few results: continue with the server request
                            hasMore = false

                            // The partial list is passed on so loadFromServer can prepend it; with
                            // hasMore false the recursive call takes the server branch.
                            viewModelScope.launch(Dispatchers.IO) {
                                loadStickers(refresh, keyword, list, true)
                            }
                        }
                    }

                    override fun onError(list: MutableList<OnlineSticker>?, msg: String?) {
                        viewModelScope.launch(Dispatchers.Main) {
                            // Falls back with nothing to prepend, so a further server failure
                            // posts SearchErrorState.
                            hasMore = false
                            viewModelScope.launch(Dispatchers.IO) {
                                loadStickers(refresh, keyword, null, true)
                            }
                        }
                    }
                })
        } else {

            loadFromServer(refresh, keyword, cacheItems)
        }
    }
}
