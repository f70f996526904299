/*
 * Suspends while the view model's UI events are fed into an ErrorCollector.
 */
package com.bratelio.sticker.moudle.detail

class CollectErrorFlow(
    private val activity: PackDetail2Activity,
) {
    suspend fun collect() {
        activity.viewModel.getUiEvents().collect(ErrorCollector(activity))
    }
}
