package saveable

import androidx.compose.runtime.saveable.SaveableStateRegistry

/**
 * Fails when the registry cannot store the value (e.g. an object that is neither Parcelable nor
 * Serializable); null always passes.
 */
internal fun checkCanBeSaved(registry: SaveableStateRegistry, value: Any?) {
    if (value != null && !registry.canBeSaved(value)) {
        throw IllegalArgumentException(
            "$value cannot be saved using the current SaveableStateRegistry. The default " +
                "implementation only supports types which can be stored inside the Bundle."
        )
    }
}
