package api.sticker

import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.pojo.TenorCategoriesBean
import com.bratelio.sticker.pojo.TenorSearchBean
import com.bratelio.sticker.pojo.TenorSearchSuggestion
import com.bratelio.sticker.pojo.TenorTrendingBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Each method returns a cold flow: no request is made until collection, and every collection
 * repeats the request and emits exactly one value. A failed call is not caught here, so it reaches
 * the collector with nothing emitted.
 */
class TenorRepository {
    fun searchSuggestions(q: String): Flow<TenorSearchSuggestion> {
        return flow {
            // The helper flag is read at collection time, not when the flow is built; while it is
            // off, the first endpoint is used.
            val data = if (!HttpApiHelper.isEnabled()) {
                TenorApiProvider.client.fetchAutocomplete(q = q)
            } else {
                TenorApiProvider.client.fetchSearchSuggestions(q = q)
            }
            emit(data)
        }
    }

    fun categories(): Flow<TenorCategoriesBean> {
        return flow {
            val data = if (!HttpApiHelper.isEnabled()) {
                TenorApiProvider.client.fetchCategories()
            } else {
                TenorApiProvider.client.fetchCategoryList()
            }
            emit(data)
        }
    }

    /**
     * Nullable arguments pass unchanged to either endpoint.
     */
    fun search(q: String, searchType: String?, limit: Int?): Flow<TenorSearchBean> {
        return flow {
            val data = if (!HttpApiHelper.isEnabled()) {
                TenorApiProvider.client.search(q = q, searchType = searchType, limit = limit)
            } else {
                TenorApiProvider.client.searchGifs(q = q, searchType = searchType, limit = limit)
            }
            emit(data)
        }
    }

    fun trending(locale: String?, limit: Int?): Flow<TenorTrendingBean> {
        return flow {
            val data = if (!HttpApiHelper.isEnabled()) {
                TenorApiProvider.client.fetchTrending(locale = locale, limit = limit)
            } else {
                TenorApiProvider.client.fetchFeatured(locale = locale, limit = limit)
            }
            emit(data)
        }
    }

    fun featuredSuggestions(): Flow<TenorSearchSuggestion> {
        return flow {
            val data = if (!HttpApiHelper.isEnabled()) {
                TenorApiProvider.client.fetchTrendingTerms()
            } else {
                TenorApiProvider.client.fetchTrendingSuggestions()
            }
            emit(data)
        }
    }
}
