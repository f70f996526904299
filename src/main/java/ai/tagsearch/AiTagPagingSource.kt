/*
 * Loads pages of online stickers for one tag from the repository, one page number per load,
 * starting at 1. The first page is prefixed with the stickers passed in at construction, and each
 * successful fetch also launches an emit of false to the view model's ready flow.
 */
package ai.tagsearch

import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import logging.Logger
import sticker.adapter.MultiTagStickerViewModel
import com.bratelio.sticker.pojo.OnlineSticker

class AiTagPagingSource(private val tag: String,
                        private val viewModel: MultiTagStickerViewModel,
                        private val repository: StickerTagApi,
                        private val preStickers: List<OnlineSticker>) : PagingSource<Int, OnlineSticker>() {
    private val logTag = "AiTagSearchPagingSource"

    override val keyReuseSupported: Boolean get() = true

    /**
     * Returning null makes each refresh start again from page 1 rather than near the last viewed
     * position.
     */
    override fun getRefreshKey(state: PagingState<Int, OnlineSticker>): Int? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, OnlineSticker> {
        return try {
            val page = params.key ?: 1
            val tabStickers = repository.fetchTabStickers(page, tag).first()
            viewModel.viewModelScope.launch {
                viewModel.getReady().emit(false)
            }
            // A null or empty result ends forward paging; prevKey is always null, so paging never
            // loads backward.
            val nextKey = if (tabStickers.isNullOrEmpty()) null else page + 1
            LoadResult.Page(
                data = if (page == 1) preStickers + tabStickers.orEmpty() else tabStickers.orEmpty(),
                prevKey = null,
                nextKey = nextKey
            )
        } catch (e: Exception) {
            Logger.log(logTag, "load: ${e.message}")
            LoadResult.Error(e)
        }
    }
}
