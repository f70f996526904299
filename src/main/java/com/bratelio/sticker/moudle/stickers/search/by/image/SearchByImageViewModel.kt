/*
 * Runs a sticker search from a picked local picture and publishes its progress. selectImage keeps
 * at most one search job running. It shows Loading, then a LoadResult for each list the repository
 * flow sends, and repeats each list on events. reset cancels the job and returns the state to
 * Init.
 */
package com.bratelio.sticker.moudle.stickers.search.by.image

import search2.SearchByImageRepository
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.gallery.locals.model.LocalPicEntity
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.Logger

class SearchByImageViewModel(
    private val repository: SearchByImageRepository = SearchByImageRepository()
) : ViewModel() {

    private val mutableState = MutableStateFlow<SearchByImageState>(SearchByImageState.Init)
    val state: StateFlow<SearchByImageState> = mutableState
    /**
     * Replay of one, so a collector that subscribes late still gets the most recent result list.
     */
    val events = MutableSharedFlow<List<OnlineSticker>>(1)
    private var searchJob: Job? = null

    fun reset() {
        searchJob?.cancel()
        searchJob = null
        emitState(SearchByImageState.Init)
    }

    fun selectImage(image: LocalPicEntity) {
        searchJob?.cancel()
        searchJob = null
        // Any earlier search is cancelled first, so only the newest picture's results reach the
        // state.
        searchJob = viewModelScope.launch {
            mutableState.emit(SearchByImageState.Loading(image))
            val result = loadImageFile(image.mediaFile.uri)
            // If the repository returns null, nothing is collected and the state stays Loading for
            // this picture.
            result?.collectLatest {
                Logger.d("SearchByImageViewModel", "selectImage: $it")
                // Results arriving after reset has set Init are dropped instead of overwriting it.
                if (state.value is SearchByImageState.Init) {
                    return@collectLatest
                }
                events.emit(it)
                emitState(SearchByImageState.LoadResult(it, image))
            }
        }
    }

    /**
     * Emits from a new coroutine in viewModelScope, not inside searchJob, so cancelling the search
     * does not cancel this update.
     */
    private fun emitState(state: SearchByImageState) {
        viewModelScope.launch {
            this@SearchByImageViewModel.mutableState.emit(state)
        }
    }

    private suspend fun loadImageFile(uri: Uri) = repository.searchByImage(uri)

    companion object
}
