package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

class RefreshCollector(
    private val activity: PackDetail2Activity,
) : FlowCollector<PackDetailState.ExportOptions> {
    override suspend fun emit(value: PackDetailState.ExportOptions) {
            handleRefresh(value)
        }
    /**
     * Values from refresh() are ExportOptions, applied to the activity without filtering.
     */
    suspend fun handleRefresh(options: PackDetailState.ExportOptions) {
        activity.applyExportOptions(options)
    }
}
