package extensions

import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.VirtualSticker

/** Maps a sticker known only by its image (a Tenor GIF, a local file) onto an OnlineSticker. */
object VirtualStickerMapper {
    fun toOnlineSticker(sticker: VirtualSticker): OnlineSticker {
        val online = OnlineSticker()
        online.id = sticker.tenorId ?: sticker.path
        online.url = sticker.path
        online.original = sticker.path
        online.thumb = sticker.secondPath ?: sticker.path
        online.tenorId = sticker.tenorId
        online.itemUrl = sticker.itemUrl
        return online
    }
}
