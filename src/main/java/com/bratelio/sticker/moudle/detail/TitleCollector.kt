/*
 * Takes each stickers-ready value from the view model's sticker list flow and binds only its
 * sticker list on the activity.
 */
package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

class TitleCollector(
    private val activity: PackDetail2Activity,
) : FlowCollector<ExportResult.StickersReady> {
    override suspend fun emit(value: ExportResult.StickersReady) {
            handleTitle(value)
        }
    suspend fun handleTitle(state: ExportResult.StickersReady) {
        activity.bindStickers(state.stickers)
    }
}
