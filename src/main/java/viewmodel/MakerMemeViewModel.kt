package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import com.bratelio.sticker.moudle.maker.anim.entity.MakerMemeEntity
import com.bratelio.sticker.moudle.maker.anim.paging.repository.MakerMemeRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import meme.paging.MemePagingSource

/** The memes of one tag, paged from the server. */
class MakerMemeViewModel : ViewModel() {
    private var memeTag: String? = null
    private val repository = MakerMemeRepository()

    fun setMemeTag(tag: String?) {
        memeTag = tag
    }

    fun memeFlow(): Flow<PagingData<MakerMemeEntity>> =
        Pager(PagingConfig(pageSize = 50)) { MemePagingSource(memeTag, repository) }
            .flow
            .map { data -> data.map { it as MakerMemeEntity } }
            .cachedIn(viewModelScope)
}
