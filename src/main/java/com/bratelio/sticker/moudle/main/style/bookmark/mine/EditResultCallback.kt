/*
 * Handles the pack selector result: on success it stores the returned pack id on the screen and
 * refreshes the title in the host's lifecycle scope.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import androidx.lifecycle.lifecycleScope
import fa.StickerPackResult
import hg.ComponentHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** 编辑结果回调 */
class EditResultCallback(
    private val activity: MineBookmarkDetailActivity,
    private val host: ComponentHost
) : (Boolean, StickerPackResult?) -> Unit {
    override fun invoke(success: Boolean, result: StickerPackResult?) {
        // A failure or a null result leaves the pack id and the title unchanged.
        if (!success || result == null) return
        setPackId(activity, result.packId)
        // The refresh runs on the main dispatcher.
        host.lifecycleScope.launch(Dispatchers.Main) { RefreshTitleCoroutine(activity).invoke() }
    }
}
