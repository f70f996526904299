/*
 * Adapts MediaFileRepository.queryPage to the Paging library. Keys are row offsets: the first load
 * starts at 0, and each later page starts pageSize rows further on. Paging runs forward only, and
 * errors from the query come back as LoadResult.Error instead of being thrown.
 */
package app.media

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selection.StickerListItem

class MediaFilePageSource(
    val repository: MediaFileRepository,
    private val pageSize: Int
) : PagingSource<Int, StickerListItem>() {

    companion object {}

    /**
     * This lets Paging accept a next key equal to an earlier one without treating it as an error.
     */
    override val keyReuseSupported: Boolean get() = true

    /**
     * With a null refresh key, every refresh restarts at offset 0.
     */
    override fun getRefreshKey(state: PagingState<Int, StickerListItem>): Int? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, StickerListItem> {
        return try {
            val start = params.key ?: 0
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    repository.queryPage(pageSize, start)
                }.getOrThrow()
            }
            // A failed query throws above as it is, and the catch turns that into
            // LoadResult.Error.
            val data = result.first
            // The second value of the pair reports whether the page came back full. For example,
            // with pageSize 30, start 60 and a full page, nextKey is 90.
            val endOfPaginationReached = !result.second
            val nextKey = if (endOfPaginationReached) null else start + pageSize

            // prevKey is null because pages are only appended.
            LoadResult.Page(
                data = data,
                prevKey = null,
                nextKey = nextKey
            )
        } catch (e: Throwable) {
            Logger.e("MediaFilePageSource", "load error", e)
            LoadResult.Error(e)
        }
    }
}
