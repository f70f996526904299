/*
 * Holds the keyword history as LiveData around one LinkedList, and loads, clears and records
 * keywords through SearchApi. Each SearchApi call runs on Dispatchers.IO. The load result arrives
 * through a callback and is applied on Main. refreshHistory always reloads, and submitKeyword
 * reloads only when asked, so the observing fragment gets the new list.
 */
package app.search.history

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.sticker.SearchApi
import app.config2.ConfigLoader
import app.listener.ListListenerAdapter
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchHistoryViewModel : ViewModel() {
    /**
     * The LinkedList instance is never replaced, because each load clears it, refills it and
     * reassigns it.
     */
    val history = MutableLiveData(LinkedList<String>())

    private suspend fun saveKeywordOnIo(keyword: String) {
        withContext(Dispatchers.IO) {
            SearchApi.recordSearchKeyword(keyword)
        }
    }

    /**
     * Clears the stored history on IO first, then reloads, so observers receive the emptied or
     * refreshed list.
     */
    fun refreshHistory() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                SearchApi.clearSearchHistory()
            }
            loadHistory()
        }
    }

    fun loadHistory() = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            SearchApi.loadDefaultSuggests(object : ListListenerAdapter<String>() {
                override fun onResult(local: Boolean, refresh: Boolean, json: MutableList<String>?) {
                    // Switches to Main because LiveData.value may only be set on the main thread.
                    viewModelScope.launch(Dispatchers.Main) {
                        val h = history
                        // Non-null because the LiveData starts with a list and only that same list
                        // is ever assigned.
                        val value = history.value!!
                        value.clear()
                        // with the tag section shown, only the first nine entries are kept
                        if (ConfigLoader.getInstance().isSearchTagEnabled) {
                            value.addAll(json!!.take(9))
                        } else {
                            value.addAll(json!!)
                        }
                        // Setting the same instance still notifies observers, which is what
                        // triggers the fragment's adapter update.
                        h.value = value
                    }
                }

                // On error the current list stays as it was.
                override fun onError(list: MutableList<String>?, message: String?) {}
            })
        }
    }

    /**
     * Records the keyword on IO, then reloads the list only when refresh is true.
     */
    fun submitKeyword(keyword: String, refresh: Boolean) {
        viewModelScope.launch {
            saveKeywordOnIo(keyword)
            if (refresh) {
                loadHistory()
            }
        }
    }

}
