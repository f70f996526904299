/*
 * Forwards each save-progress value from the view model's UI events to the activity's
 * download-state binding, unchanged and unfiltered.
 */
package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

class ErrorCollector(
    private val activity: PackDetail2Activity,
) : FlowCollector<ExportResult.SaveProgress> {
    override suspend fun emit(value: ExportResult.SaveProgress) {
            handleError(value)
        }
    suspend fun handleError(progress: ExportResult.SaveProgress) {
        activity.bindDownloadState(progress)
    }
}
