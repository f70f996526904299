/*
 * Hands the repository's pack flows to the UI. observePacks swallows any upstream error, so
 * collection simply ends, while requestAction passes the sendAction flow through unchanged. The
 * repository is public, so callers can set its path and useCache before requesting.
 */
package app.bratevex

import androidx.lifecycle.ViewModel
import com.bratelio.sticker.pojo.OnlineStickerPack
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

class PackViewModel : ViewModel() {

    val repository = PackRepository()

    fun observePacks(): Flow<List<OnlineStickerPack>?> {
        return repository.loadPacks()
            .catch { }
    }

    /**
     * Trigger action and observe results + hasMore
     */
    fun requestAction(
        popular: Boolean,
        animated: Boolean,
        action: String
    ): Flow<Pair<List<OnlineStickerPack>, Boolean>?> =
        repository.sendAction(popular, animated,  action)
}
