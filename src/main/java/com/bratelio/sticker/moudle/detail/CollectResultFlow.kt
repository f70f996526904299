/*
 * Suspends while the view model's share-pack flow is fed into a ResultCollector for the activity.
 */
package com.bratelio.sticker.moudle.detail

class CollectResultFlow(
    private val activity: PackDetail2Activity,
) {
    suspend fun collect() {
        activity.viewModel.getSharePackFlow().collect(ResultCollector(activity))
    }
}
