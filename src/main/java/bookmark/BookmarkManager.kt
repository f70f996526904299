package bookmark

import app.collection.CollectionManager
import app.collection.StickerManager

/**
 * The favourites' bookmark state of a single sticker, kept in the sticker collections:
 * bookmarked means the sticker is in any collection; remove takes it out of all of them.
 */
class BookmarkManager private constructor() {

    fun isBookmarked(stickerId: String): Boolean = StickerManager.getInstance().hasSticker(stickerId)

    fun remove(stickerId: String) {
        CollectionManager.detachSticker(stickerId, null, 2)
    }

    companion object {
        val instance = BookmarkManager()
    }
}
