/*
 * Holds one selected item: its selection type and untyped content.
 */
package selection

data class SelectedStickerEntity(
    val type: SelectionType,
    val content: Any
)
