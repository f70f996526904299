/*
 * Emits one ExportOptions onto the refresh flow, built from approval, whitelist, ready-flow and
 * ownership state, then emits the whitelist flag on packInfoEvents.
 */
package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.emitAccessState(viewModel: PackDetailViewModel) {
    viewModel.getRefreshFlow().emit(
        ExportResult.ExportOptions(
            viewModel.isPackApproved(),
            viewModel.isWhitelisted() || (viewModel.getReadyFlow().value && viewModel.isPackApproved()),
            viewModel.isOnlinePackOwned()
        )
    )
    viewModel.packInfoEvents.emit(viewModel.isWhitelisted())
}
