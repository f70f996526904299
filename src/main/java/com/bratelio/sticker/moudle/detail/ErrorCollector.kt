package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

class ErrorCollector(
    private val activity: PackDetail2Activity,
) : FlowCollector<PackDetailState.SaveProgress> {
    override suspend fun emit(value: PackDetailState.SaveProgress) {
            handleError(value)
        }
    /**
     * Each value from error() is a SaveProgress and reaches onSaveProgress unchanged.
     */
    suspend fun handleError(progress: PackDetailState.SaveProgress) {
        activity.onSaveProgress(progress)
    }
}
