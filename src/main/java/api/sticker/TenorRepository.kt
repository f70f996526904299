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
                TenorApiProvider.instance.client.fetchAutocomplete(q = q)
            } else {
                TenorApiProvider.instance.client.fetchSearchSuggestions(q = q)
            }
            emit(data)
        }
    }

    fun categories(): Flow<TenorCategoriesBean> {
        return flow {
            val data = if (!HttpApiHelper.isEnabled()) {
                TenorApiProvider.instance.client.fetchCategories()
            } else {
                TenorApiProvider.instance.client.fetchCategoryList()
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
                TenorApiProvider.instance.client.search(q = q, searchType = searchType, limit = limit)
            } else {
                TenorApiProvider.instance.client.searchGifs(q = q, searchType = searchType, limit = limit)
            }
            emit(data)
        }
    }

    fun trending(locale: String?, limit: Int?): Flow<TenorTrendingBean> {
        return flow {
            val data = if (!HttpApiHelper.isEnabled()) {
                TenorApiProvider.instance.client.fetchTrending(locale = locale, limit = limit)
            } else {
                TenorApiProvider.instance.client.fetchFeatured(locale = locale, limit = limit)
            }
            emit(data)
        }
    }

    fun featuredSuggestions(): Flow<TenorSearchSuggestion> {
        return flow {
            val data = if (!HttpApiHelper.isEnabled()) {
                TenorApiProvider.instance.client.fetchTrendingTerms()
            } else {
                TenorApiProvider.instance.client.fetchTrendingSuggestions()
            }
            emit(data)
        }
    }
}
