/*
 * Wraps a flag as a list entry whose text row shows only when it is true.
 */
package app.bratevex

import db.ListItem

class PopularItem(isPopular: Boolean) : ListItem(isPopular) {

    override fun getViewType(): Int {
        return VIEW_TYPE
    }

    companion object {
        const val VIEW_TYPE = 637703291
    }
}
