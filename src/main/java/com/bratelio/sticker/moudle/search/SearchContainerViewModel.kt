/*
 * Holds which search screen state is showing as a StateFlow that starts at InitState.
 * setFragmentShowedState logs the request and emits it from viewModelScope, so collectors see it
 * asynchronously.
 */
package com.bratelio.sticker.moudle.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import logging.Logger

class SearchContainerViewModel : ViewModel() {
    private val mutableState = MutableStateFlow<SearchState>(SearchState.InitState)
    val state = mutableState.asStateFlow()

    fun setFragmentShowedState(state: SearchState) {
        Logger.d("SearchContainerViewMode", "setFragmentShowedState: $state")
        viewModelScope.launch {
            mutableState.emit(state)
        }
    }
}
