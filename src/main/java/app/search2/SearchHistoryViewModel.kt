/*
 * Keeps a short list of recent search keywords, stored as an array in the KeyValueStore under one
 * key and mirrored in the history StateFlow. Each change reads and writes the store on the IO
 * dispatcher inside viewModelScope, then edits the in-memory list once that write finishes.
 * loadHistory should run first, because adds and removes edit history.value rather than rereading
 * the store.
 */
package app.search2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import storage.KeyValueStore

class SearchHistoryViewModel : ViewModel() {
    val history = MutableStateFlow<List<String>>(emptyList())

    fun loadHistory() {
        viewModelScope.launch {
            val hostory = withContext(Dispatchers.IO) {
                val allHistory = KeyValueStore.getInstance().getArray(HISTORY_KEY)
                allHistory.toList()
            }
            // Only the first SIZE (3) entries are emitted, so a stored array of 5 words yields its
            // first 3.
            history.emit(hostory.filterIndexed { index, _ -> index < SIZE })
        }
    }

    fun addHistoryWord(keyword: String) {
        this.viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val allHistory = KeyValueStore.getInstance().getArray(HISTORY_KEY).toMutableList()
                // This return only leaves withContext, so a stored duplicate skips the write but
                // the in-memory list below still moves it to the front.
                if (allHistory.contains(keyword)) {
                    return@withContext
                }
                allHistory.add(0, keyword)
                // Newest first: with [b,c,d] stored, adding a gives [a,b,c,d], then trimming to 3
                // gives [a,b,c].
                val store = allHistory.filterIndexed { index, _ -> index < SIZE }
                KeyValueStore.getInstance().putArray(HISTORY_KEY, store.toTypedArray())
            }
            val currentList = history.value.toMutableList()
            currentList.remove(keyword)
            currentList.add(0, keyword)
            history.emit(currentList.filterIndexed { index, _ -> index < SIZE })
        }
    }

    fun removeHistoryWord(keyword: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val allHistory = KeyValueStore.getInstance().getArray(HISTORY_KEY).toMutableList()
                // Removes only the first matching entry, and leaves the list untrimmed.
                allHistory.remove(keyword)
                KeyValueStore.getInstance().putArray(HISTORY_KEY, allHistory.toTypedArray())
            }
            val currentList = history.value.toMutableList()
            currentList.remove(keyword)
            history.emit(currentList.filterIndexed { index, _ -> index < SIZE })
        }
    }

    companion object {
        private const val SIZE = 3
        private const val HISTORY_KEY = "tenor_search_word_history"
    }
}
