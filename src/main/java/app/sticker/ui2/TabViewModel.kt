/*
 * Exposes TabRepository to the UI as flows: tabs load once on the IO dispatcher, and any failure
 * becomes a single null.
 */
package app.sticker.ui2

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

class TabViewModel : ViewModel() {

    val repository = TabRepository()

    fun observeTabs(): Flow<List<*>?> = flow<List<*>?> {
        val result = withContext(Dispatchers.IO) {
            // A thrown exception becomes null instead of failing the flow.
            runCatching { repository.loadTabs() }
                .getOrNull()
        }
        emit(result)
    }

    fun fetchStickers(
        reload: Boolean,
        forceRequest: Boolean,
        action: String
    ): Flow<Pair<List<*>, Boolean>?> =
        repository.requestStickers(reload, forceRequest, action)
}
