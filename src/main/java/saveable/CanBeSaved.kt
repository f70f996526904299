package saveable

import androidx.compose.runtime.saveable.SaveableStateRegistry as SaveableRegistry

/**
 * Fails when the registry cannot store the value (e.g. an object that is neither Parcelable nor
 * Serializable); null always passes.
 */
internal fun checkCanBeSaved(registry: SaveableRegistry, value: Any?) {
    if (value != null && !registry.canBeSaved(value)) {
        throw IllegalArgumentException(
            "$value cannot be saved using the current SaveableStateRegistry. The default " +
                "implementation only supports types which can be stored inside the Bundle."
        )
    }
}
