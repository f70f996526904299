/*
 * Exposes two cold flows. When collected, each one calls a search endpoint with a limit parameter
 * and emits a single parsed list of strings. Both functions have the same shape and differ only in
 * path.
 */
package api.sticker

import kotlinx.coroutines.flow.flow
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.bratelio.sticker.http.HttpApiHelper

/**
 * Tag 仓库,用于拉取热门标签和热门搜索词
 */
object TagRepository {

    /**
     * 拉取热门标签列表 (/r/search/hotTagList)。
     *
     * @param limit 拉取数量上限，默认 10
     */
    suspend fun fetchHotTags(limit: Int = 10) = flow {
        val request = HttpApiHelper.getSuspend(
            function = "/r/search/hotTagList",
            queryParams = mapOf("limit" to limit)
        )
        // Only parsing is wrapped here. A failed request from getSuspend propagates to the
        // collector, while a parse failure is printed and emitted as null.
        val rlt = runCatching {
            val type = Types.newParameterizedType(List::class.java, String::class.java)

            val items: List<String>? = Moshi.Builder().build()
                .adapter<List<String>>(type)
                .fromJson(request.content)

            // A literal JSON null body becomes an empty list, so collectors get an empty list for
            // that case but null for unparseable content.
            items ?: emptyList()
        }
        rlt.exceptionOrNull()?.printStackTrace()
        emit(rlt.getOrNull())
    }

    // ---- 今日热搜------
    suspend fun fetchTrends(limit: Int = 10) = flow {
        val request = HttpApiHelper.getSuspend(
            function = "/r/search/trendsList",
            queryParams = mapOf("limit" to limit)
        )
        val rlt = runCatching {
            val type = Types.newParameterizedType(List::class.java, String::class.java)

            val items: List<String>? = Moshi.Builder().build()
                .adapter<List<String>>(type)
                .fromJson(request.content)

            items ?: emptyList()
        }
        rlt.exceptionOrNull()?.printStackTrace()
        emit(rlt.getOrNull())
    }

}
