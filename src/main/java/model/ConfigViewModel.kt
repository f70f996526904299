package model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import kotlinx.coroutines.flow.Flow
import obtenia.ForceRefreshAction
import obtenia.ObteniaListEntity
import obtenia.ObteniaRepository

/** The animated text styles, in one page (ObteniaRepository shuffles them on each load, the style asked for first). */
class ConfigViewModel : ViewModel() {
    private var styleId: Int? = null

    /** Puts this style first in the list; called before the list is collected. */
    fun loadStyle(style: Int) {
        styleId = style
    }

    val animStyles: Flow<PagingData<ObteniaListEntity>> = Pager(PagingConfig(pageSize = 50)) {
        ForceRefreshAction(ObteniaRepository(styleId))
    }.flow.cachedIn(viewModelScope)

    fun items(): Flow<PagingData<ObteniaListEntity>> = animStyles
}
