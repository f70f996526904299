/*
 * Wraps Tenor client calls in single-value flows for search suggestions, categories, paged search,
 * trending results and trending terms. Every method follows one pattern: the request sits inside a
 * flow builder, so it runs only when the flow is collected, and again on each collection. At that
 * point HttpApiHelper.isEnabled() chooses between the client's plain method and its variant ending
 * in 1.
 */
package api.sticker

import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.pojo.TenorCategoriesBean
import com.bratelio.sticker.pojo.TenorSearchBean
import com.bratelio.sticker.pojo.TenorSearchSuggestion
import com.bratelio.sticker.pojo.TenorTrendingBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class TenorRepository {
    fun searchSuggestions(q: String): Flow<TenorSearchSuggestion> {
        return flow {
            // The flag is read on each collection, not when the flow is created, so a flow built
            // before the flag changes uses the newer setting.
            val data = if (!HttpApiHelper.isEnabled()) {
                TenorApiProvider.client.autocomplete1(q = q)
            } else {
                TenorApiProvider.client.autocomplete(q = q)
            }
            // One value is emitted per collection; if the request throws, the exception reaches
            // the collector and nothing is emitted.
            emit(data)
        }
    }

    fun categories(): Flow<TenorCategoriesBean> {
        return flow {
            val data = if (!HttpApiHelper.isEnabled()) {
                TenorApiProvider.client.categories1()
            } else {
                TenorApiProvider.client.categories()
            }
            emit(data)
        }
    }

    /**
     * Nullable arguments pass unchanged to either endpoint; pos is the paging cursor (the last
     * page's next).
     */
    fun search(q: String, pos: String?, limit: Int?): Flow<TenorSearchBean> {
        return flow {
            val data = if (!HttpApiHelper.isEnabled()) {
                TenorApiProvider.client.search1(q = q, pos = pos, limit = limit)
            } else {
                TenorApiProvider.client.search(q = q, pos = pos, limit = limit)
            }
            emit(data)
        }
    }

    /**
     * Paging works as in search: pos and limit pass through unchanged, null included.
     */
    fun trending(pos: String?, limit: Int?): Flow<TenorTrendingBean> {
        return flow {
            val data = if (!HttpApiHelper.isEnabled()) {
                TenorApiProvider.client.trending1(pos = pos, limit = limit)
            } else {
                TenorApiProvider.client.trending(pos = pos, limit = limit)
            }
            emit(data)
        }
    }

    fun featuredSuggestions(): Flow<TenorSearchSuggestion> {
        return flow {
            val data = if (!HttpApiHelper.isEnabled()) {
                TenorApiProvider.client.trendingTerms1()
            } else {
                TenorApiProvider.client.trendingTerms()
            }
            emit(data)
        }
    }
}
