package meme2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The meme maker's state: the paged templates (with the pairing state MemeSource keeps here) and
 * the keyword every template shows as its text.
 */
class MemeViewModel : ViewModel() {
    var count = 0
    var pendingCandidate: MemeCandidate? = null

    val keywordFlow = MutableStateFlow<String?>(null)
    val keyword: String? get() = keywordFlow.value

    private val requestFlow: Flow<PagingData<MemeCandidate>> by lazy {
        Pager(PagingConfig(pageSize = 21)) { MemeSource(this) }.flow.cachedIn(viewModelScope)
    }

    fun search(key: String) {
        keywordFlow.value = key
    }

    fun requests(): Flow<PagingData<MemeCandidate>> = requestFlow
}
