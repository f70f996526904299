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

/** The animated text styles of the style list, in one page (ObteniaRepository shuffles them on each load). */
class ConfigViewModel : ViewModel() {
    private val items = Pager(PagingConfig(pageSize = 50)) {
        ForceRefreshAction(ObteniaRepository(null))
    }.flow.cachedIn(viewModelScope)

    fun items(): Flow<PagingData<ObteniaListEntity>> = items
}
