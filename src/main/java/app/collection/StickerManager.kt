package app.collection

import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager

abstract class StickerManager {
    abstract fun createCollection(name: String?, anim: Int, sticker: Sticker2?): StickerCollection?

    abstract fun showStickerView(
        manager: FragmentManager,
        container: FrameLayout,
        anim: Int,
        sticker: Sticker2,
        collectId: Int,
        function: Function2<Sticker2?, Boolean, Unit>?
    )

    abstract fun showPanel(manager: FragmentManager, function: Function2<String?, Boolean, Unit>?)

    abstract fun getCollection(id: String?): StickerCollection?

    abstract fun getAllCollection(maxSize: Int = 0): List<StickerCollection?>

    abstract fun findCollection(path: String?): StickerCollection?

    abstract fun hasStickerIn(name: String, minAnim: Int, path: List<String>): Boolean

    abstract fun loadCollection(id: String?, function: Function2<Int, StickerCollection?, Unit>?)

    abstract fun showCollection(
        manager: FragmentManager,
        id: String?,
        function: Function2<Int, StickerCollection?, Unit>?
    )

    abstract fun getStickers(path: String?, name: String?, minAnim: Int): List<Sticker2?>

    fun showStickerInFrame(
        manager: FragmentManager,
        successParent: FrameLayout,
        sticker: Sticker2,
        anim: Int,
        function: Function2<Sticker2?, Boolean, Unit>?
    ) {
        // Forwards the proxy version, or 0 when no proxy is set, as the view's anim argument.
        showStickerView(manager, successParent, CollectionProxy.getVersion(), sticker, anim, function)
    }

    fun showStickerPanel(manager: FragmentManager) {
        showPanel(manager, null)
    }

    fun hasSticker(stickerId: String): Boolean {
        // Int.MAX_VALUE as minAnim with no path restriction.
        return hasStickerWithin(stickerId, Int.MAX_VALUE)
    }

    fun hasStickerWithin(stickerId: String, minAnim: Int): Boolean {
        // An empty path list is passed as the path restriction.
        return hasStickerIn(stickerId, minAnim, emptyList())
    }

    fun getStickerList(id: String): List<Sticker2?> {
        // The id is passed as the path, with no name filter.
        return getStickers(id, null, Int.MAX_VALUE)
    }

    companion object {
        /**
         * Always resolves to CollectionManager.
         */
        @JvmStatic
        val instance: StickerManager
            get() = CollectionManager

        @JvmStatic
        fun setCollectionProxy(collectionProxy: CollectionProxy) {
            CollectionProxy.setProxy(collectionProxy)
        }
    }
}
