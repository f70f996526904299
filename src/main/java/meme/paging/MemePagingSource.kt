/*
 * Loads memes for an optional keyword from MakerMemeRepository as one page. load takes the
 * repository flow's first emission, drops null entries and returns them with no previous or next
 * key, so the pager never requests more. Any throwable becomes LoadResult.Error.
 */
package meme.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.bratelio.sticker.moudle.maker.anim.paging.repository.MakerMemeRepository
import kotlinx.coroutines.flow.first
import logging.Logger

class MemePagingSource(
    private val keyword: String?,
    private val repository: MakerMemeRepository,
) : PagingSource<String, Any>() {

    private val logTag = "MemePaging"

    private fun log(msg: String) {
        Logger.log(logTag, msg)
    }

    override fun getRefreshKey(state: PagingState<String, Any>): String? {
        // load never reads params.key, so this fixed refresh key yields the same list as the
        // initial load.
        return "force_refresh"
    }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, Any> {
        return try {
            // first() throws NoSuchElementException on a flow that completes without emitting; the
            // catch below turns that into an error page.
            val memes = repository.loadMemes(keyword).first()
            // A non-empty list ends paging. An empty one ends paging as well, since every load
            // returns the same list.
            val nextKey: String? = if (memes.isNotEmpty()) {
                log("加载到了")
                null
            } else {
                log("没加载到")
                null
            }
            LoadResult.Page(memes.filterNotNull(), null, nextKey)
        } catch (e: Throwable) {
            log("load error $e")
            LoadResult.Error(e)
        }
    }

    override val jumpingSupported: Boolean
        get() = true
}
