/*
 * Loads downloaded stickers page by page from the repository, keyed by the id of the previous
 * page's last sticker, and drops any the optional filter rejects. Pages only append: there is
 * never a previous key or a refresh key.
 */
package app.mine2

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.flow.first
import logging.Logger
import mine.MineRepository

class StickerPagingSource(private val filter: ((OnlineSticker) -> Boolean)?) : PagingSource<String, OnlineSticker>() {

    override fun getRefreshKey(state: PagingState<String, OnlineSticker>): String? {
        return null
    }

    override val jumpingSupported: Boolean
        get() = true

    override suspend fun load(params: LoadParams<String>): LoadResult<String, OnlineSticker> {
        return try {
            // Only the first emission of the flow is used; a null list gives an empty page whose
            // null next key ends paging.
            var items = MineRepository.loadDownloadedStickers(params.key).first()
            // The id of the last loaded sticker is used as the next page key
            val position = items?.lastOrNull()?.id
            // The key is taken before filtering, so a page filtered down to nothing still
            // advances; a null filter keeps every sticker.
            items = (items ?: emptyList()).filter { filter?.invoke(it) ?: true }
            Logger.log("MineStickerDialog", "load: $items")
            LoadResult.Page(items, null, position)
        } catch (e: Throwable) {
            LoadResult.Error(e)
        }
    }
}
