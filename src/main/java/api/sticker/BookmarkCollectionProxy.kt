package api.sticker

import app.collection.CollectionProxy
import app.collection.Sticker2

/**
 * The server side of the local collections (CollectionProxy): a collection is a bookmark under the
 * collection's own id, created, filled and emptied through BookmarkRepository.
 */
object BookmarkCollectionProxy : CollectionProxy {
    /** 0: a collected sticker shows the success banner, not the collection picker. */
    override fun getVersion(): Int = 0

    /** The bookmark API has no call that records a single collected sticker. */
    override fun addSticker(stickerBean: Sticker2?) {
    }

    override fun addStickers(name: String?, names: List<String?>?, function: Function1<Boolean?, Unit?>?) {
        BookmarkRepository.addStickers(name.orEmpty(), names.orEmpty().filterNotNull()) { function?.invoke(it) }
    }

    override fun renameCollection(name: String?, collocationName: String?, function: Function1<Boolean?, Unit?>?) {
        BookmarkRepository.createBookmark(name.orEmpty(), collocationName.orEmpty()) { function?.invoke(it) }
    }

    override fun removeStickers(name: String?, names: List<String?>?, function: Function1<Boolean?, Unit?>?) {
        BookmarkRepository.removeStickers(name.orEmpty(), names.orEmpty().filterNotNull()) { function?.invoke(it) }
    }
}
