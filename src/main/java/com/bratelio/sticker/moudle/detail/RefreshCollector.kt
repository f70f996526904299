/*
 * Gives each export-options value from the view model's refresh flow to the activity, which resets
 * its operation button.
 */
package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

class RefreshCollector(
    private val activity: PackDetail2Activity,
) : FlowCollector<ExportResult.ExportOptions> {
    override suspend fun emit(value: ExportResult.ExportOptions) {
            handleRefresh(value)
        }
    suspend fun handleRefresh(options: ExportResult.ExportOptions) {
        activity.resetOperationButton(options)
    }
}
