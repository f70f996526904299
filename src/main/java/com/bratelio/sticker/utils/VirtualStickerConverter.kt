/*
 * Exposes VirtualStickerMapper's conversion of a VirtualSticker into an OnlineSticker as one
 * object method, with no added logic.
 */
package com.bratelio.sticker.utils

import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.VirtualSticker
import extensions.VirtualStickerMapper

object VirtualStickerConverter {
  /**
   * 虚拟贴纸转换为线上贴纸
   */
  fun toOnlineSticker(sticker: VirtualSticker): OnlineSticker {
    return VirtualStickerMapper.toOnlineSticker(sticker)
  }
}
