package app.sticker.ui3

import paging.PagerBuilder
import paging.PagingConfig
import paging.cachedIn
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

class PackViewModel : ViewModel() {
    var searchQuery: String = ""

    /**
     * Each new paging source reads searchQuery when it is created. A changed query only applies to
     * sources created later.
     */
    val pagingFlow =
        PagerBuilder(PagingConfig(pageSize = 20)) {
            PackPagingSource(searchQuery)
        }.flow.cachedIn(viewModelScope)
}
