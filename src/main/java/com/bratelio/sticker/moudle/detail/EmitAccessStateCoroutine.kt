package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.emitAccessState(viewModel: PackDetailViewModel) {
    // The second option is true when whitelisted, or when ready and the share zip exists.
    viewModel.refreshFlow.emit(
        ExportResult.ExportOptions(
            viewModel.checkShareZipExists(),
            viewModel.isWhitelisted() || (viewModel.readyFlow.value && viewModel.checkShareZipExists()),
            viewModel.isNotOwnedOnline()
        )
    )
    viewModel.packInfoEvents.emit(viewModel.isWhitelisted())
}
