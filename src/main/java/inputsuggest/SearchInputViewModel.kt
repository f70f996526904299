package inputsuggest

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The text typed in the search box and whether its suggestions are showing. */
class SearchInputViewModel : ViewModel() {
    private val _suggestVisible = MutableStateFlow(false)
    val suggestVisible: StateFlow<Boolean> = _suggestVisible

    private val _suggestKeyword = MutableStateFlow("")
    val suggestKeyword: StateFlow<String> = _suggestKeyword

    fun setSuggestOpen(open: Boolean) {
        _suggestVisible.value = open
    }

    fun setSuggestKeyword(keyword: String) {
        _suggestKeyword.value = keyword
    }

    fun closeSuggest() {
        _suggestKeyword.value = ""
        _suggestVisible.value = false
    }
}
