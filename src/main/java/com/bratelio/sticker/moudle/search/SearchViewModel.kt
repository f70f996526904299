/*
 * Keeps the current search keyword, the selected tab and a stream of tab actions. sendAction
 * updates the keyword before emitting the action, so collectors of sharedActions can read the
 * matching query.
 */
package com.bratelio.sticker.moudle.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bratelio.sticker.moudle.search.model.SearchTab
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import logging.Logger

class SearchViewModel : ViewModel() {
    private val mutableQuery = MutableStateFlow("")
    val query = mutableQuery.asStateFlow()

    private val mutableTab = MutableStateFlow<SearchTab?>(null)
    val tab = mutableTab.asStateFlow()

    /**
     * A replay of one means a late subscriber still receives the latest action.
     */
    private val actions = MutableSharedFlow<SearchTabState>(1)
    val sharedActions = actions.asSharedFlow()


    fun sendAction(action: SearchTabState) {
        viewModelScope.launch {
            when (action) {
                is SearchTabState.AllTabState -> mutableQuery.emit(action.keyWord)
                is SearchTabState.SingleTabState -> mutableQuery.emit(action.keyWord)
                // InitTabState carries no keyword, so the previous query stays unchanged.
                SearchTabState.InitTabState -> {}
            }
            Logger.d("SearchViewModel", "sendRefreshAction: action = $action ")
            actions.emit(action)
        }
    }

    fun selectTab(tab: SearchTab?) {
        viewModelScope.launch {
            mutableTab.emit(tab)
        }
    }
}
