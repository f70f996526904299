package app.collection

import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager

abstract class StickerManager {
    abstract fun createCollection(name: String?, sourceType: Int, sticker: Sticker2): StickerCollection?

    abstract fun showStickerView(
        manager: FragmentManager,
        successParent: FrameLayout,
        mgrType: Int,
        sticker: Sticker2,
        sourceType: Int,
        callback: ((key: Boolean?, act: Any?) -> Unit?)?
    )

    abstract fun showPanel(manager: FragmentManager, callback: ((key: Boolean?, act: Any?) -> Unit?)?)

    abstract fun getCollection(name: String): StickerCollection?

    abstract fun getAllCollection(sourceType: Int = 0): List<StickerCollection>

    abstract fun findCollection(name: String): StickerCollection?

    abstract fun hasStickerIn(id: String, srcType: Int, collectionNames: List<String>?): Boolean

    abstract fun loadCollection(name: String, callback: ((b: Boolean?, act: Any?) -> Unit)?)

    abstract fun showCollection(
        manager: FragmentManager,
        oldName: String,
        callback: ((shown: Boolean, collection: StickerCollection?) -> Unit)?
    )

    abstract fun getStickers(id: String, collectionName: String?, sourceType: Int): List<StickerCollection>

    abstract fun deleteCollection(collectionName: String)

    abstract fun addStickerToCollections(
        sticker: Sticker2,
        needRequestApi: Boolean,
        collectionNames: List<String>
    ): MutableList<StickerCollection>

    /** Adds sticker to the named collection, recording it with the server too. */
    fun addSticker(name: String, sourceType: Int, sticker: Sticker2) {
        addStickerToCollections(sticker, true, listOf(name))
    }

    fun showStickerInFrame(
        manager: FragmentManager,
        successParent: FrameLayout,
        sticker: Sticker2,
        anim: Int,
        function: ((key: Boolean?, act: Any?) -> Unit?)?
    ) {
        // Forwards the proxy version, or 0 when no proxy is set, as the view's mgrType argument.
        showStickerView(manager, successParent, CollectionProxy.getVersion(), sticker, anim, function)
    }

    fun showStickerPanel(manager: FragmentManager) {
        showPanel(manager, null)
    }

    fun hasSticker(stickerId: String): Boolean {
        // Int.MAX_VALUE as the source type, so collections of every source count.
        return hasStickerWithin(stickerId, Int.MAX_VALUE)
    }

    fun hasStickerWithin(stickerId: String, minAnim: Int): Boolean {
        // An empty list of collection names is passed.
        return hasStickerIn(stickerId, minAnim, emptyList())
    }

    fun getStickerList(id: String): List<StickerCollection> {
        // The id is passed as the sticker id, with no collection name.
        return getStickers(id, null, Int.MAX_VALUE)
    }

    companion object {
        /**
         * Always resolves to CollectionManager.
         */
        @JvmStatic
        fun getInstance(): StickerManager = CollectionManager

        @JvmStatic
        fun setCollectionProxy(collectionProxy: CollectionProxy) {
            CollectionProxy.setProxy(collectionProxy)
        }
    }
}
