/*
 * Receives nullable download states and hands each non-null one to the activity's dialog-state
 * binding.
 */
package com.bratelio.sticker.moudle.detail

import app.brand.DownloadDialogHelper
import kotlinx.coroutines.flow.FlowCollector

class DownloadCollector(
    private val activity: PackDetail2Activity,
) : FlowCollector<DownloadDialogHelper.DownloadState?> {
    override suspend fun emit(value: DownloadDialogHelper.DownloadState?) {
            handleDownload(value)
        }
    suspend fun handleDownload(state: DownloadDialogHelper.DownloadState?) {
        // Null states are skipped, so the dialog keeps its last bound state.
        state?.let { activity.bindDialogState(it) }
    }
}
