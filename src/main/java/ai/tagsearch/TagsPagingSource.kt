package ai.tagsearch

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.flow.first
import sticker.adapter.MultiTagStickerViewModel

/** The stickers of several tags together, page by page. An empty page ends the list. */
class TagsPagingSource(
    private val tags: ArrayList<String>, private val viewModel: MultiTagStickerViewModel,
    private val repository: StickerTagApi
) : PagingSource<Int, OnlineSticker>() {

    override fun getRefreshKey(state: PagingState<Int, OnlineSticker>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, OnlineSticker> {
        val page = params.key ?: 1
        val stickers = repository.fetchMultiTagStickers(page, tags).first()
        viewModel.getReady().emit(false)
        return LoadResult.Page(
            data = stickers,
            prevKey = null,
            nextKey = if (stickers.isEmpty()) null else page + 1
        )
    }
}
