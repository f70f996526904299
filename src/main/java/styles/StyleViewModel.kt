package styles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity
import com.bratelio.sticker.moudle.maker.repository.StyleListRepository
import com.bratelio.sticker.moudle.maker.repository.StyleListSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/** The text styles of the maker: the built-in plain style first, then the server's styles. */
class StyleViewModel : ViewModel() {
    private val flow: Flow<PagingData<MakerStyleEntity>> by lazy {
        Pager(PagingConfig(pageSize = 50)) { StyleListSource(StyleListRepository.instance, null, null) }
            .flow
            .cachedIn(viewModelScope)
    }

    fun stylesFlow(): Flow<PagingData<MakerStyleEntity>> = flow

    private var loaded: List<MakerStyleEntity> = emptyList()

    /** Loads the first page of styles, which getRandomStyle picks from. */
    fun load() {
        viewModelScope.launch {
            StyleListRepository.instance.loadStyles(null).firstOrNull()?.let { loaded = it }
        }
    }

    /** A random loaded style; null until load has brought some. */
    fun getRandomStyle(): MakerStyleEntity? = loaded.randomOrNull()
}
