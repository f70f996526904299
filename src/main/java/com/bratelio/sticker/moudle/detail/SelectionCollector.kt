/*
 * Hands each pack state from the view model's related flow to the activity to bind the related
 * content.
 */
package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

class SelectionCollector(
    private val activity: PackDetail2Activity,
) : FlowCollector<PackState> {
    override suspend fun emit(value: PackState) {
            handleSelection(value)
        }
    suspend fun handleSelection(state: PackState) {
        activity.bindRelated(state)
    }
}
