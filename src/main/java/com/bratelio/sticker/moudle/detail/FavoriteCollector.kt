package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

class FavoriteCollector(
    private val activity: PackDetail2Activity,
) : FlowCollector<PackDetailState.DownloadProgress> {
    override suspend fun emit(value: PackDetailState.DownloadProgress) {
            handleFavorite(value)
        }
    /**
     * Values from favorite() are DownloadProgress and go straight to onDownloadProgress.
     */
    suspend fun handleFavorite(progress: PackDetailState.DownloadProgress) {
        activity.onDownloadProgress(progress)
    }
}
