/*
 * Wraps CategoryData as a list item that StickerAdapter shows as a category row.
 */
package app.sticker.ui2

import db.ListItem

class CategoryItem(categoryData: CategoryData) : ListItem(categoryData) {
    override fun getItemType(): Int {
        return ITEM_TYPE
    }

    companion object {
        const val ITEM_TYPE = 442859442
    }
}
