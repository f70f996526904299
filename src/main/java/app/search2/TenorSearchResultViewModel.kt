/*
 * Runs paged searches through TenorRepository and publishes a loading flag, a numeric state and
 * the result through StateFlows. The cursor nextKey carries over between calls: "OnPull" clears it
 * to start again from the first page, while any other portal continues from the cursor of the last
 * response.
 */
package app.search2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.sticker.TenorRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import logging.Logger

class TenorSearchResultViewModel : ViewModel() {
    private val repository = TenorRepository()

    val results = MutableStateFlow<SearchResult?>(null)
    val loading = MutableStateFlow(false)
    val state = MutableStateFlow(0)

    private val pageSize = 20
    private var nextKey: String? = null

    fun search(keyword: String, portal: String) {
        Logger.log(TAG, "search: keyword=$keyword;portal=$portal")
        if (portal == "OnPull") {
            nextKey = null
        }

        this.viewModelScope.launch {
            // loading is not set to true for "OnLoadMore" requests, but it is still reset to false
            // when they end.
            if (portal != "OnLoadMore") {
                loading.emit(true)
            }
            // State 2 marks a request in flight; afterwards catch sets 3, and collect sets 1 when
            // a next cursor exists or 4 when none does.
            state.emit(2)
            repository
                .search(keyword, nextKey, pageSize)
                .catch { exception ->
                    loading.emit(false)
                    state.emit(3)
                    results.emit(SearchResult.Error(exception))
                }
                .collect { it ->
                    loading.emit(false)
                    val result = it.results ?: emptyList()
                    // A blank next value counts as no further pages, which gives state 4.
                    nextKey = if (it.next.isNullOrBlank()) null else it.next
                    state.emit(if (nextKey == null) 4 else 1)
                    results.emit(SearchResult.Success(result, portal))
                }
        }
    }

    companion object {
        private const val TAG = "TenorSearchResultViewModel"
    }
}
