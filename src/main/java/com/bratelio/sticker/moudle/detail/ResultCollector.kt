/*
 * Binds each non-null pack info from the view model's share-pack flow into the activity's detail
 * view.
 */
package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

class ResultCollector(
    private val activity: PackDetail2Activity,
) : FlowCollector<ExportResult.PackInfo?> {
    override suspend fun emit(value: ExportResult.PackInfo?) {
            handleResult(value)
        }
    suspend fun handleResult(info: ExportResult.PackInfo?) {
        // A null info returns early, leaving the previously bound detail in place.
        if (info == null) return
        activity.bindDetail(info)
    }
}
