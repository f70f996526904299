/*
 * Handles one refresh of the related packs list. If packs are already shown, it reshuffles them
 * through PackDetailItemsCollector; otherwise it asks the view model to load them. In both cases
 * it then stops the spinner and logs the refresh.
 */
package com.bratelio.sticker.moudle.detail

import com.calrolin.widget.accentcolorswiperefreshlayout.AccentColorSwipeRefreshLayout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import analytics.EventTracker

class PackDetailRefreshAction(
    private val activity: PackDetail2Activity,
    private val layout: AccentColorSwipeRefreshLayout
) {

    suspend fun run() {
        val adapter = activity.relatedAdapter
        // A null adapter or a pack count of zero both take the load path.
        if (adapter != null && adapter.getPackCount() != 0) {
            // The reshuffle and its repeated emissions run on the IO dispatcher, and execution
            // returns to the caller's dispatcher afterwards.
            withContext(Dispatchers.IO) {
                val collector = PackDetailItemsCollector(activity)
                collector.run()
            }
        } else {
            activity.viewModel.loadRelatedPacks()
        }
        // This is reached on both paths, so the spinner stops whether packs were reshuffled or
        // loaded.
        layout.isRefreshing = false
        EventTracker.send("PackDetail_Refresh")
    }
}
