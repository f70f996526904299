/*
 * Loads all sticker collections off the main thread and publishes a map from collection name to
 * sticker ids, plus the set of collection ids. Callers call loadCategories and then receive
 * categoryNames first, then loading turning false, then events carrying the map.
 */
package app.mine2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.collection.StickerManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MineViewModel : ViewModel() {
    private var dirty: Boolean = false

    private val collectionMap = MutableStateFlow(HashMap<String, List<String>>())

    /**
     * Has no replay, so a collector that subscribes after the emit misses the map.
     */
    val events = MutableSharedFlow<Map<String, List<String>>>()

    val loading = MutableStateFlow(true)

    val categoryNames = MutableStateFlow<Set<String>>(hashSetOf())

    fun setDirty(dirty: Boolean) {
        this.dirty = dirty
    }

    fun loadCategories() {
        viewModelScope.launch {
            val names = withContext(Dispatchers.IO) { StickerManager.getInstance().getAllCollection().map { it.name } }
            val categories = hashSetOf<String>()
            val map = withContext(Dispatchers.IO) {
                val result = HashMap<String, List<String>>()
                for (name in names) {
                    // Looks each name up twice; a name whose collection isn't found maps to an
                    // empty list and adds no id.
                    result[name] = StickerManager.getInstance().findCollection(name)?.stickers?.map { it.id } ?: emptyList()
                    StickerManager.getInstance().findCollection(name)?.id?.let { categories.add(it) }
                }
                // Holds collection ids in a set, so duplicate ids collapse into one entry.
                categoryNames.emit(categories)
                result
            }

            // With no collections, dirty is left unchanged.
            if (map.isNotEmpty()) {
                setDirty(true)
            }
            loading.emit(false)
            events.emit(map)
        }
    }
}
