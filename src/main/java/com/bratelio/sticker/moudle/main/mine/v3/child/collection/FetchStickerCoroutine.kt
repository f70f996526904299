/*
 * Fetches one sticker's info by id through StickerApi, passing the fixed label "CollectionDetail"
 * and the value 8000L.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import api.sticker.StickerApi
import com.bratelio.sticker.pojo.OnlineSticker

// 按 id 拉取单个贴纸信息
class FetchStickerCoroutine(
  private val stickerId: String
) {
   suspend fun invoke(): OnlineSticker = StickerApi.fetchStickerInfo(stickerId, "CollectionDetail", 8000L)
}
