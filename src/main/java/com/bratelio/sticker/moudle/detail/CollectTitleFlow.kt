/*
 * Suspends while the view model's sticker list flow is fed into a TitleCollector for the activity.
 */
package com.bratelio.sticker.moudle.detail

class CollectTitleFlow(
    private val activity: PackDetail2Activity,
) {
    suspend fun collect() {
        activity.viewModel.getStickerListFlow().collect(TitleCollector(activity))
    }
}
