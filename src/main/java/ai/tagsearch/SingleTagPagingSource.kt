package ai.tagsearch

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.flow.first
import sticker.adapter.MultiTagStickerViewModel

/**
 * The stickers of one tab tag, page by page; each page after the first starts after the last
 * sticker of the page before. An empty page ends the list.
 */
class SingleTagPagingSource(
    private val tag: String,
    private val viewModel: MultiTagStickerViewModel,
    private val repository: StickerTagApi
) : PagingSource<String, OnlineSticker>() {

    override fun getRefreshKey(state: PagingState<String, OnlineSticker>): String? = null

    override suspend fun load(params: LoadParams<String>): LoadResult<String, OnlineSticker> {
        val stickers = repository.fetchTabTagStickers(tag, params.key).first()
        return LoadResult.Page(
            data = stickers,
            prevKey = null,
            nextKey = stickers.lastOrNull()?.id
        )
    }
}
