package source

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.sticker.ui.StickerPageLoader
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.flow.first

/**
 * Pages of the emotion editor's stickers, each asked for after the id of the last sticker of the
 * page before; startId is where a new source starts, and every next id is reported to onNextId.
 */
class EditorPagingSource(
    private val loader: StickerPageLoader,
    private val startId: String?,
    private val onNextId: (String) -> Unit
) : PagingSource<String, OnlineSticker>() {
    override suspend fun load(params: LoadParams<String>): LoadResult<String, OnlineSticker> {
        return try {
            val stickers = loader.loadPage(params.key ?: startId).first()
            val nextId = stickers.lastOrNull()?.id
            nextId?.let(onNextId)
            LoadResult.Page(stickers, null, nextId)
        } catch (e: Throwable) {
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<String, OnlineSticker>): String? = null
}
