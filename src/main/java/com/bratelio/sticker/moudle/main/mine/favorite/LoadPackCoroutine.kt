/*
 * Delegates to PackCreator.create with the pack name and selected ids; AddBookmarkCoroutine runs
 * it on IO.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import creator.PackCreator

class LoadPackCoroutine(
    private val packName: String,
    private val selected: androidx.compose.runtime.snapshots.SnapshotStateList<String>
) {
    suspend operator fun invoke() = PackCreator.create(packName, selected)
}
