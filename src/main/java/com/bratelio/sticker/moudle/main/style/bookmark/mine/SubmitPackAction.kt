/*
 * Holds a built pack until invoked, then hands the pack, dialog and visibility flag to uploadPack
 * for the screen.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import com.bratelio.sticker.moudle.detail.PackDetailDialog
import com.bratelio.sticker.pojo.StickerPack

/** 打包上传回调 */
class SubmitPackAction(
    private val activity: MineBookmarkDetailActivity,
    private val pack: StickerPack,
    private val dialog: PackDetailDialog,
    private val isPublic: Boolean
) : () -> Unit {
    override fun invoke() {
        uploadPack(activity, pack, dialog, isPublic)
    }
}
