package app.search2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * The GIF search box shared by the search page and its panels: inputSearch carries what is typed,
 * inputState each word submitted for a search.
 */
class SearchViewModel : ViewModel() {
    val inputSearch = MutableSharedFlow<String>(replay = 1)

    private val submitted = MutableSharedFlow<String>()
    val inputState: SharedFlow<String> = submitted

    fun submit(keyword: String) {
        viewModelScope.launch { submitted.emit(keyword) }
    }
}
