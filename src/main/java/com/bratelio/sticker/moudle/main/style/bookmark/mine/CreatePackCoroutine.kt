/*
 * Builds a sticker pack from the given stickers, selected ids, title and visibility flag. It wraps
 * the screen's bookmark id and the signed-in user's name in an OnlineBookmark and passes that to
 * createPack.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import com.calrolin.uc.UserCenter
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineBookmarkAuthorInfo
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.StickerPack

class CreatePackCoroutine(
    private val activity: MineBookmarkDetailActivity,
    private val list: List<OnlineSticker>,
    private val selectIds: List<String>,
    private val title: String,
    private val isPublic: Boolean
) {
    /** 以当前书签和用户信息创建贴纸包 */
    fun invoke(): StickerPack {
        // With no bookmark id the pack is still built, using an empty id in its place.
        val bookmarkId = bookmarkIdOf(activity) ?: ""
        val bookmark = OnlineBookmark(
            creatorInfo = OnlineBookmarkAuthorInfo(name = UserCenter.getInstance().user.name),
            bookmarkId = bookmarkId
        )
        return createPack(activity, bookmark, list, selectIds, title, isPublic)
    }
}
