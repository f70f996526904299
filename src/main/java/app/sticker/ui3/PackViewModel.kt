/*
 * Exposes a paged stream of sticker packs, 20 per page, cached in the view model scope. Each
 * source that the factory creates reads searchQuery as it stands at that moment.
 */
package app.sticker.ui3

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

class PackViewModel : ViewModel() {
    var searchQuery: String = ""

    val pagingFlow =
        Pager(PagingConfig(pageSize = 20)) {
            StickerPacksMediator(searchQuery)
        }.flow.cachedIn(viewModelScope)
}
