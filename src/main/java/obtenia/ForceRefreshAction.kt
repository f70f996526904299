/*
 * Feeds a Paging list with one page that holds every entry from ObteniaRepository.buildEntries.
 * The load key and size are ignored, and no previous or next key is given, so each load returns
 * the whole list, newly shuffled.
 */
package obtenia

import androidx.paging.PagingSource
import androidx.paging.PagingState

class ForceRefreshAction(private val repository: ObteniaRepository) :
    PagingSource<Any, ObteniaListEntity>() {

    override val keyReuseSupported: Boolean
        get() = true

    override suspend fun load(params: LoadParams<Any>): LoadResult<Any, ObteniaListEntity> {
        val pageList = repository.buildEntries()
        return LoadResult.Page(data = pageList, null, null)
    }

    override fun getRefreshKey(state: PagingState<Any, ObteniaListEntity>): String {
        return "force_refresh_key"
    }
}
