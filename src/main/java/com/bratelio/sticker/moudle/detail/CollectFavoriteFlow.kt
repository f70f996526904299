/*
 * Suspends while the view model's load events are fed into a FavoriteCollector for the activity.
 */
package com.bratelio.sticker.moudle.detail

class CollectFavoriteFlow(
    private val activity: PackDetail2Activity,
) {
    suspend fun collect() {
        activity.viewModel.getLoadEvents().collect(FavoriteCollector(activity))
    }
}
