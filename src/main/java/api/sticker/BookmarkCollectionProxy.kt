package api.sticker

import app.collection.CollectionProxy
import app.collection.Sticker2
import com.bratelio.sticker.pojo.OnlineSticker

/**
 * The server side of the local collections (CollectionProxy): a collection is a bookmark under the
 * collection's own id, created, filled and emptied through BookmarkRepository.
 */
object BookmarkCollectionProxy : CollectionProxy {
    /** 0: a collected sticker shows the success banner, not the collection picker. */
    override fun getVersion(): Int = 0

    /** Records the BOOKMARK operation for the collected sticker. */
    override fun addSticker(stickerBean: Sticker2?) {
        StickerApi.recordOperation(OnlineSticker().apply { id = stickerBean?.id }, StickerApi.StickerOperation.BOOKMARK)
    }

    override fun addStickers(name: String?, names: List<String?>?, function: Function1<Boolean?, Unit?>?) {
        BookmarkRepository.addStickers(name.orEmpty(), names.orEmpty().filterNotNull()) { function?.invoke(it) }
    }

    override fun renameCollection(name: String?, collectionName: String?, function: Function1<Boolean?, Unit?>?) {
        BookmarkRepository.createBookmark(name.orEmpty(), collectionName.orEmpty()) { function?.invoke(it) }
    }

    override fun removeStickers(name: String?, names: List<String?>?, function: Function1<Boolean?, Unit?>?) {
        BookmarkRepository.removeStickers(name.orEmpty(), names.orEmpty().filterNotNull()) { function?.invoke(it) }
    }
}
