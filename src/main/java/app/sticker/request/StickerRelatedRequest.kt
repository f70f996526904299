/*
 * Bundles the parameters for loading stickers related to an id and forwards them unchanged to
 * StickerApi.loadStickerListById. id is the only public, mutable property, so it can be changed
 * before send.
 */
package app.sticker.request

import api.sticker.StickerApi
import app.listener.ListListener

data class StickerRelatedRequest(
    private val portal: String,
    private val action: String,
    private val order: Int,
    var id: String,
    private val anim: Boolean,
    private val count: Int,
    private val expireTime: Long,
    private val isRefresh: Boolean,
    private val force: Boolean
) {

    fun send(listener: ListListener<*>?) {
        StickerApi.loadStickerListById(
            portal,
            action,
            order,
            id,
            anim,
            count,
            expireTime,
            isRefresh,
            force,
            listener
        )
    }

}
