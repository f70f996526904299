/*
 * Feed item built on the value 1, whose type code is the hash of a private name string.
 */
package app.feed

import db.ListItem

class JoinFeedItem : ListItem(1) {

    override fun getType(): Int {
        return JOIN_TYPE_NAME.hashCode()
    }

    companion object {
        private const val JOIN_TYPE_NAME = "Feed.WA.Join"

        @JvmStatic
        fun isType(type: Int): Boolean {
            return type == JOIN_TYPE_NAME.hashCode()
        }

    }

}
