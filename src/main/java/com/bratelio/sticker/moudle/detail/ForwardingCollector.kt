/*
 * Collector that re-emits every PackState it receives into the view model's related flow.
 */
package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

private class ForwardingCollector(
    private val viewModel: PackDetailViewModel
) : FlowCollector<PackState> {
    override suspend fun emit(value: PackState) {
        viewModel.getRelatedFlow().emit(value)
    }
}
