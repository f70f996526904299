package app.gallery3

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.tortalia.LocalPicPagingSource
import com.bratelio.sticker.utils.gallery.locals.model.LocalPicEntity
import kotlinx.coroutines.flow.Flow

/** The device's pictures, paged from shared storage for the gallery grid. */
class GalleryViewModel : ViewModel() {

    private val pics = Pager(PagingConfig(pageSize = 60)) { LocalPicPagingSource(60, 60) }
        .flow.cachedIn(viewModelScope)

    fun items(): Flow<PagingData<LocalPicEntity>> = pics
}
