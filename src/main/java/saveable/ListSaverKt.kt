/*
 * Builds a Saver from a list-producing function: each item must be null or storable, an empty list
 * is saved as null, and restore is passed through unchanged.
 */
package saveable

import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope

fun <T> listSaver(
    save: SaverScope.(T) -> List<Any?>,
    restore: (Any) -> T?
): Saver<T, Any> =
    Saver(
        save = {
            val list = save(it)
            for (obj in list) {
                require(obj == null || canBeSaved(obj)) { "item can't be saved" }
            }
            if (list.isNotEmpty()) ArrayList(list) else null
        },
        restore = restore
    )
