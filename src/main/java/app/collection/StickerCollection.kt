/*
 * Describes a named sticker collection with its search, source and selection flags and the
 * stickers it holds.
 */
package app.collection

data class StickerCollection(
    val id: String,
    val name: String,
    val anim: Int,
    val allowSearch: Boolean,
    val updateId: Boolean = false,
    val sourceType: Int,
    val sourceValue: String?,
    val stickers: List<Sticker2>,
    var selected: Boolean = false
) {
    /**
     * Only the sticker count is printed, not the stickers, and selected is left out.
     */
    override fun toString(): String = buildString {
        append("id: $id, ")
        append("name: $name, ")
        append("anim: $anim, ")
        append("allowSearch: $allowSearch, ")
        append("updateId: $updateId, ")
        append("sourceType: $sourceType, ")
        append("sourceValue: $sourceValue, ")
        append("stickers: ${stickers.size}, ")
    }

    companion object
}
