/*
 * Publishes the sticker files to show. refresh launches a coroutine in viewModelScope, and
 * fetchFiles resolves each name from LocalStickerHelper against the app's filesDir on the IO
 * dispatcher before the list is assigned to files.
 */
package app.sticker.files

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import core.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.brand.LocalStickerHelper
import java.io.File

class FileListViewModel : ViewModel() {
    val files : MutableLiveData<List<File>> = MutableLiveData()

    fun refresh() {
        viewModelScope.launch {
            val data = fetchFiles()
            files.value = data
        }
    }

    private suspend fun fetchFiles(): List<File> {
        return withContext(Dispatchers.IO) {
            val res = mutableListOf<File>()
            // Any exception ends the loop silently, and files added before it are still returned,
            // so a failure yields a partial or empty list rather than an error.
            kotlin.runCatching {
                for (name in LocalStickerHelper.getMyShowStickers()) {
                    res.add(File(AppContext.getInstance().filesDir, name))
                }
            }

            res
        }
    }
}
