/*
 * Forwards a pack selection change to the activity.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

internal class PackSelectionListener(
    private val activity: MineBookmarkDetailActivity,
) {
    fun onPackSelected(selected: Boolean, packName: String) {
        // The first argument is always true.
        activity.selectPack(true, selected, packName)
    }
}
