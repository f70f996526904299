/*
 * Looks up the activity's pack, requires a bookmark id and availability, then fetches the bookmark
 * and its share link on the d1_2.b() context. It hides the loading indicator on every path and
 * ends in a share dialog. Each failure shows "Failed to share" and returns.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import android.text.TextUtils
import loading.LoadingHelper
import dialog.BookmarkShareDialog
import stickerpack.StickerPackManager
import core.AppContext
import util.ToastUtils
import wl.d1_2
import kotlinx.coroutines.withContext

internal class ShareBookmarkCoroutine(private val activity: MineBookmarkDetailActivity) {
    suspend fun run() {
        val pack = activity.packId?.let {
            StickerPackManager.getInstance().findPack(it)
        }
        val packbookmarkId = pack?.bookmarkId() ?: ""
        if (TextUtils.isEmpty(packbookmarkId)) {
            ToastUtils.show(AppContext.getContext(), "Failed to share")
            LoadingHelper.hide(activity)
            return
        }
        // A null pack already returned above, so only an explicit false stops here.
        if (pack?.isAvailable() == false) {
            ToastUtils.show(AppContext.getContext(), "Failed to share")
            LoadingHelper.hide(activity)
            return
        }
        val bookmark = withContext(d1_2.b()) {
            FetchBookmarkCoroutine(packbookmarkId).run()
        }
        if (bookmark == null) {
            LoadingHelper.hide(activity)
            ToastUtils.show(AppContext.getContext(), "Failed to share")
            return
        }
        // A null short id becomes empty, so the URL stays empty too.
        val shortId = bookmark.shortId ?: ""
        // A blank short id has no share link
        val url = if (shortId.isBlank()) {
            ""
        } else {
            withContext(d1_2.b()) {
                FetchShareLinkCoroutine(packbookmarkId, shortId).run()
            }
        }
        LoadingHelper.hide(activity)
        // The third argument is the first preview's thumbnail, or empty when there are no
        // previews.
        BookmarkShareDialog.newInstance(
            url,
            shortId,
            if (bookmark.previews.isNotEmpty()) bookmark.previews[0].thumbnail else "",
        )
            .show(activity.supportFragmentManager, "Bookmark")
    }
}
