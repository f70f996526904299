/*
 * Passes each boolean to the download dialog's progress update, but only while the view model's
 * ready flag is false.
 */
package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

class FavoriteStateCollector(
    private val activity: PackDetail2Activity,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
            handleFavoriteState(value)
        }
    suspend fun handleFavoriteState(favorite: Boolean) {
        // The ready flag is read at each emission, so values arriving after it becomes true are
        // dropped.
        if (!activity.viewModel.getReadyFlow().value) {
            activity.downloadDialog?.updateProgress(favorite)
        }
    }
}
