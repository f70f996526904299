/*
 * Fetches featured search suggestions from TenorRepository and exposes them through the
 * suggestions state flow, which starts as an empty Loaded state.
 */
package app.search2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.sticker.TenorRepository
import com.bratelio.sticker.pojo.TenorSearchSuggestion
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class SuggestionViewModel : ViewModel() {

    val suggestions = MutableStateFlow<SuggestionState>(
        SuggestionState.Loaded(results = emptyList())
    )

    private val repository = TenorRepository()

    fun fetchSuggestions() {
        // Each call launches a new collection in viewModelScope, and a failure in the flow
        // replaces the state with Error instead of throwing.
        viewModelScope.launch {
            repository.featuredSuggestions()
                .catch { throwable ->
                    suggestions.emit(SuggestionState.Error(throwable))
                }
                .collect { data ->
                    updateSuggestions(data)
                }
        }
    }

    private suspend fun updateSuggestions(data: TenorSearchSuggestion) {
        // A null results list is published as an empty Loaded state.
        val results = data.results ?: emptyList()
        suggestions.emit(SuggestionState.Loaded(results))
    }

}
