/*
 * Pages search tags for a keyword by page number, starting at 1, and runs each load on
 * Dispatchers.IO. Each load takes the first emission of fetchTags for its page. An empty page ends
 * paging. A flow with no emission leaves data null, so the !! throws and the load returns
 * LoadResult.Error.
 */
package search.tag

import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext
import logging.Logger

class SearchTagPagingSource(
    private val keyWord: String,
    private val repository: SearchTagRepository,
) : PagingSource<Int, Any>() {

    companion object {
        private const val LOG_TAG = "SearchTagPagingSource"
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Any> {
        return withContext(Dispatchers.IO) {
            try {
                val page = params.key ?: 1
                val data = repository.fetchTags(keyWord, page = page).firstOrNull()
                // Example: page 3 returning six tags gives next key 4, while an empty page 3 gives
                // null.
                val nextKey = data?.takeIf { it.isNotEmpty() }?.let { page + 1 }
                Logger.log(LOG_TAG, "load: next key $nextKey")
                LoadResult.Page(data!!, null, nextKey)
            } catch (e: Throwable) {
                Logger.error(LOG_TAG, "load: ${e.message}")
                LoadResult.Error(e)
            }
        }
    }

    override val jumpingSupported: Boolean
        get() = true

    override fun getRefreshKey(state: PagingState<Int, Any>): Int? {
        return null
    }
}
