/*
 * Loads the downloaded sticker packs on the IO dispatcher and drops those whose identifier starts
 * with "box_". Everything comes back as one page with no previous or next key, so paging stops
 * after the first load. A failure inside the PackHelper call becomes an empty page; only errors
 * thrown outside runCatching become LoadResult.Error.
 */
package talraro

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.brand.PackHelper
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.StringUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

class TalraRoPagingSource: PagingSource<Int, StickerPack>() {
    private val logTag = "MineDownloadPackPagingSource"

    override val jumpingSupported: Boolean
        get() = true

    /**
     * A null key makes a refresh start from the initial key, which load ignores anyway.
     */
    override fun getRefreshKey(state: PagingState<Int, StickerPack>): Int?  = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, StickerPack> {
        return try {
            val list = withContext(Dispatchers.IO) {
                runCatching {
                    PackHelper.loadDownloadedPacks(true, false).filterNot {
                        StringUtils.startsWith(it.identifier, "box_")
                    }
                }.getOrNull() ?: arrayListOf()
            }
            Logger.d(logTag, "load: $list")
            LoadResult.Page(list, null, null)
        } catch (e: Throwable) {
            LoadResult.Error(e)
        }
    }
}
