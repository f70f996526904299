/*
 * Loads device images page by page from LocalPicRepository on the IO dispatcher and drops the
 * animated ones from each page.
 */
package app.tortalia

import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import app.gallery.BasePageSource
import com.bratelio.sticker.utils.gallery.locals.model.LocalPicEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LocalPicPagingSource(
  private val limit: Int,
  private val pageSize: Int,
  private val picsRepository: LocalPicRepository = LocalPicRepository()
) : BasePageSource<Int, LocalPicEntity>() {

  override fun getRefreshKey(state: PagingState<Int, LocalPicEntity>): Int? {
    return null
  }

  override suspend fun load(params: LoadParams<Int>): LoadResult<Int, LocalPicEntity> {
    // The key is a row offset. The first load starts at 0 and each full read advances the key by
    // limit, so with limit 40 the keys run 0, 40, 80.
    val pageNum = params.key ?: 0
    return try {
      val data = withContext(Dispatchers.IO) {
        // A failing query throws as it is, and the exception is caught below as Error.
        kotlin.runCatching { picsRepository.queryPics(limit, pageNum, pageSize) }.getOrThrow()
      }
      val list = data.first
      val nextKey = if (data.second) pageNum + limit else null
      // Filtering happens after the next key is chosen, so a page may hold fewer items, or none,
      // while loading still goes on.
      val result = list.filter { !it.isAnim() }
      LoadResult.Page(result, null, nextKey)
    } catch (e: Throwable) {
      LoadResult.Error(e)
    }
  }
}
