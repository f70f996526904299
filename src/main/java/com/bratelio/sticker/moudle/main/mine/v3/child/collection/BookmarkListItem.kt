/*
 * Wraps a CollectionSection as a list row with view type TYPE, which BookmarkListAdapter checks
 * through isBookmarkType.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import db.ListItem
import app.mine2.CollectionSection

class BookmarkListItem(bean: CollectionSection) : ListItem(bean) {
    override fun getType(): Int {
        return TYPE
    }

    companion object {
        const val TYPE = 1412202185

        fun isBookmarkType(type: Int) = (TYPE == type)
    }
}
