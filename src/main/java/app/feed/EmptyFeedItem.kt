/*
 * Empty-string feed item whose fixed type code getType returns and isType matches.
 */
package app.feed

import db.ListItem

class EmptyFeedItem : ListItem("") {


    override fun getType(): Int {
        return -128437167
    }

    companion object {
        @JvmStatic
        fun isType(type: Int): Boolean {
            return type == -128437167
        }
    }

}
