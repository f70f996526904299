package app.sticker.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.map
import app.media.MediaFilePageSource
import app.media.MediaFileRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import selection.MediaStickerEntity

/**
 * The state that the gallery page shares with the page holding it: the device's pictures, newest
 * first, and whether a pack is being added to (and whether it is animated).
 */
class ParentGalleryViewModel : ViewModel() {
    val packState = MutableSharedFlow<Pair<Boolean, Boolean>>(replay = 1)

    val itemsFlow: Flow<PagingData<MediaStickerEntity>> =
        Pager(PagingConfig(pageSize = 30)) { MediaFilePageSource(MediaFileRepository(), 30) }.flow
            .map { page -> page.filter { it is MediaStickerEntity }.map { it as MediaStickerEntity } }
            .cachedIn(viewModelScope)
}
