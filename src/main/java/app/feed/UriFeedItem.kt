/*
 * Feed item holding a Uri; its type code is the hash of a private name string, and isType compares
 * codes against that hash.
 */
package app.feed

import android.net.Uri
import db.ListItem

class UriFeedItem(private val uri: Uri) : ListItem(uri) {
    override fun getType(): Int {
        return ICON_DOC_TYPE_NAME.hashCode()
    }

    fun getUri() = uri

    companion object {
        private const val ICON_DOC_TYPE_NAME = "Feed.Sticker.Doc"

        fun isType(type: Int): Boolean {
            return type == ICON_DOC_TYPE_NAME.hashCode()
        }
    }

}
