/*
 * Suspends while the view model's refresh flow is fed into a RefreshCollector for the activity.
 */
package com.bratelio.sticker.moudle.detail

class CollectRefreshFlow(
    private val activity: PackDetail2Activity,
) {
    suspend fun collect() {
        activity.viewModel.getRefreshFlow().collect(RefreshCollector(activity))
    }
}
