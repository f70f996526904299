package app.feed2

import androidx.paging.PagingSource
import androidx.paging.PagingState
import api.sticker.StickerApi
import app.listener.ListListener
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * The template feed of the maker page, page by page from the DIY stickers list; page 1 starts the
 * list again, later pages follow the server's cursor.
 */
class StickerPagingSource : PagingSource<Int, OnlineSticker>() {
    override fun getRefreshKey(state: PagingState<Int, OnlineSticker>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, OnlineSticker> {
        val page = params.key ?: 1
        return suspendCancellableCoroutine { cont ->
            StickerApi.loadStickerList("maker_template_feed", "Template", "/r/s/tabs/diys", false, null, null,
                0, false, page == 1, true, object : ListListener<OnlineSticker> {
                    override fun onResult(resetPage: Boolean, hasMore: Boolean, data: MutableList<OnlineSticker>?) {
                        if (cont.isActive) cont.resume(LoadResult.Page(data.orEmpty(), null, if (hasMore) page + 1 else null))
                    }

                    override fun onError(data: MutableList<OnlineSticker>?, msg: String?) {
                        if (cont.isActive) cont.resume(LoadResult.Error(IllegalStateException(msg)))
                    }

                    override fun onUpdate(data: MutableList<OnlineSticker>?) {}
                })
        }
    }
}
