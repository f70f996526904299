/*
 * Shares the activity's collection as a bookmark. It finds the local collection by pack name,
 * fetches the matching remote bookmark, builds a share link from its short id, closes the loading
 * dialog and then opens the share dialog. Each early exit shows "Failed to share" and closes the
 * loading dialog, so the loading dialog is closed on every path.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import app.collection.StickerManager
import app.sharepanel.StickerShareDialog
import com.calrolin.uikit.widget.loading.LoadingWithTitleFragment
import com.bratelio.sticker.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import core.AppContext

class ShareBookmarkCoroutine(
  private val activity: MineCollectionDetailActivity
) {


    suspend operator fun invoke() {
        // 获取分享相关的信息
        val pack = activity.packName?.let {
            StickerManager.getInstance().findCollection(
                it
            )
        };
        var shareId: String = pack?.id ?: "";
        // A missing pack name, a pack that isn't found or a pack without an id all end the share
        // here.
        if (shareId == "") {
            ToastUtils.show(AppContext.getContext(), "Failed to share");
            LoadingWithTitleFragment.dismissLoading(activity.getSupportFragmentManager());
            return
        }
        // A pack that is found but has updateId set to false also stops here.
        if (pack != null && !pack.updateId) {
            ToastUtils.show(AppContext.getContext(), "Failed to share");
            LoadingWithTitleFragment.dismissLoading(activity.getSupportFragmentManager());
            return
        }
        val bmId = shareId
        val remoteBm = withContext(Dispatchers.IO) {
            FetchBookmarkCoroutine(bmId).invoke()
        }
        // A remote fetch that returns null ends the share before any link is built.
        if (remoteBm == null) {
            LoadingWithTitleFragment.dismissLoading(activity.getSupportFragmentManager());
            ToastUtils.show(AppContext.getContext(), "Failed to share");
            return;
        }

        val shortId = remoteBm.shortId ?: ""
        // A blank short id skips building the link and leaves shareId empty, and the share dialog
        // still opens with that empty value.
        shareId = if (shortId.isNullOrBlank()) "" else withContext(
            Dispatchers.IO
        ) { BookmarkIdCoroutine(bmId, shortId).invoke() }
        LoadingWithTitleFragment.dismissLoading(activity.getSupportFragmentManager());

        // With no previews the thumbnail is an empty string; otherwise it comes from the first
        // preview.
        val thumbnail = if (remoteBm.previews.isNotEmpty()) remoteBm.previews[0].thumbnail else "";
        StickerShareDialog.Companion.newInstance(
            shareId,
            shortId,
            thumbnail,
        ).show(activity.getSupportFragmentManager(), "Bookmark");
    }
}
