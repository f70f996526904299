/*
 * Suspends while the view model's related flow is fed into a SelectionCollector for the activity.
 */
package com.bratelio.sticker.moudle.detail

class CollectSelectionFlow(
    private val activity: PackDetail2Activity,
) {
    suspend fun collect() {
        activity.viewModel.getRelatedFlow().collect(SelectionCollector(activity))
    }
}
