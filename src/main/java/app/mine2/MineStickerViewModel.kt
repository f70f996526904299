package app.mine2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.bratelio.sticker.pojo.OnlineSticker

/**
 * The user's downloaded stickers, page by page (StickerPagingSource), less those the filter drops.
 */
class MineStickerViewModel : ViewModel() {
    private var filter: ((OnlineSticker) -> Boolean)? = null

    fun setFilter(filter: (OnlineSticker) -> Boolean) {
        this.filter = filter
    }

    val pages = Pager(PagingConfig(pageSize = 20)) { StickerPagingSource(filter) }.flow
        .cachedIn(viewModelScope)
}
