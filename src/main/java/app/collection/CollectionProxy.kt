/*
 * Defines the collection operations a host supplies, plus a companion that holds one process-wide
 * implementation and forwards static-style calls to it. setProxy must run first; until then every
 * forwarding call does nothing.
 */
package app.collection

interface CollectionProxy {
    fun getVersion(): Int

    fun addSticker(stickerBean: Sticker2?)

    fun addStickers(name: String?, names: List<String?>?, function: Function1<Boolean?, Unit?>?)

    fun renameCollection(name: String?, collectionName: String?, function: Function1<Boolean?, Unit?>?)

    fun removeStickers(name: String?, names: List<String?>?, function: Function1<Boolean?, Unit?>?)

    companion object {
        // Replaced on each setProxy call, so the last implementation set wins.
        private var proxy: CollectionProxy? = null

        fun setProxy(impl: CollectionProxy) {
            proxy = impl
        }

        fun addStickers(onlineId: String, stickerIds: List<String?>, dst: Function1<Boolean?, Unit?>?) {
            proxy?.addStickers(onlineId, stickerIds, dst)
        }

        fun renameCollection(onlineId: String, name: String, function: Function1<Boolean?, Unit?>?) {
            proxy?.renameCollection(onlineId, name, function)
        }

        fun removeStickers(onlineId: String, stickerIds: List<String?>, dst: Function1<Boolean?, Unit?>?) {
            proxy?.removeStickers(onlineId, stickerIds, dst)
        }

        fun addSticker(sticker: Sticker2) {
            proxy?.addSticker(sticker)
        }

        fun getVersion(): Int {
            // Returns 0 when no implementation is registered, so callers get a default version
            // instead of a failure.
            return if (proxy != null) proxy!!.getVersion() else 0
        }
    }
}
