/*
 * Passes each download-progress value from the view model's load events to the activity's
 * upload-state binding, unchanged.
 */
package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

class FavoriteCollector(
    private val activity: PackDetail2Activity,
) : FlowCollector<ExportResult.DownloadProgress> {
    override suspend fun emit(value: ExportResult.DownloadProgress) {
            handleFavorite(value)
        }
    suspend fun handleFavorite(progress: ExportResult.DownloadProgress) {
        activity.bindUploadState(progress)
    }
}
