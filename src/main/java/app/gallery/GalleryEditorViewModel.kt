package app.gallery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.bratelio.sticker.moudle.maker.gallery.MediaFile
import kotlinx.coroutines.flow.Flow

/** The gallery sheet's grid: the device's images, newest first, behind a take-photo cell. */
class GalleryEditorViewModel : ViewModel() {
    private var sourceType = 0

    private val templates = Pager(PagingConfig(pageSize = 60)) { MediaFilePageSource(60, sourceType) }
        .flow.cachedIn(viewModelScope)

    fun setSourceType(type: Int) {
        sourceType = type
    }

    fun getTemplates(): Flow<PagingData<MediaFile>> = templates
}
