/*
 * Prunes a mutable list of online stickers in place. It removes stickers whose id is among the
 * reported ids or the stored downloaded ids, and those whose non-empty author id is among the
 * reported user ids.
 */
package app.brand

import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.StringUtils
import storage.KeyValueStore

object OnlineStickerFilter {

    /**
     * 从列表中移除已上报、已下载或作者在 UserFollowHelper 记录中的表情
     */
    @JvmStatic
    fun removeAlreadyOwnedStickers(stickers: MutableList<OnlineSticker>) {
        val reported = LocalStickerHelper.getReportedStickerIds()
        val downloaded = KeyValueStore.getInstance().getArray("OnlineStickersDownloaded").toList()
        val toRemove = mutableListOf<OnlineSticker>()

        val followedUserIds = UserFollowHelper.getReportedUserIds()
        for (sticker in stickers) {
            if (reported.contains(sticker.id)) {
                toRemove.add(sticker)
                continue
            }
            if (downloaded.contains(sticker.id)) {
                toRemove.add(sticker)
                continue
            }
            if (!StringUtils.isEmpty(sticker.getAuthorId()) && followedUserIds.contains(sticker.getAuthorId())) {
                toRemove.add(sticker)
            }
        }
        // Removal waits until after the loop, since removing during the for-loop iteration would
        // throw a concurrent modification error.
        stickers.removeAll(toRemove)
    }
}
