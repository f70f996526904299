/*
 * Suspends the calling coroutine while the view model's alert events are fed into a
 * DownloadCollector for the activity.
 */
package com.bratelio.sticker.moudle.detail

class CollectDownloadFlow(
    private val activity: PackDetail2Activity,
) {
    suspend fun collect() {
        activity.viewModel.getAlertEvents().collect(DownloadCollector(activity))
    }
}
