/*
 * Feeds Telegram sticker packs into Paging by asking the repository for one page per key, starting
 * from page 1, and taking the first list its flow emits.
 */
package telegram.packs

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.bratelio.sticker.pojo.OnlineStickerPack
import kotlinx.coroutines.flow.firstOrNull
import logging.Logger

class TelegramPacksPagingSource(private val repository: TelegramPacksRepository) : PagingSource<Int, OnlineStickerPack>() {

    override val jumpingSupported: Boolean
        get() = true

    /**
     * A null refresh key makes load fall back to page 1, so a refresh always restarts from the
     * top.
     */
    override fun getRefreshKey(state: PagingState<Int, OnlineStickerPack>) = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, OnlineStickerPack> {
        return try {
            val page = params.key ?: 1
            val data = repository.fetchPage(page).firstOrNull().orEmpty()
            // Paging only appends, and an empty page ends it. For example, page 3 with 5 packs
            // gives next key 4.
            LoadResult.Page(data, null, if (data.isEmpty()) null else page + 1)
        } catch (e: Exception) {
            Logger.d(TAG, "load: ${e.stackTraceToString()}")
            LoadResult.Error(e)
        }
    }

    companion object {
        const val TAG = "TelegramPacksPagingSour"
    }
}
