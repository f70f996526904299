/*
 * Preloads ads: placement spb1 always and psd1 last. pdd1 is added to the first call only when the
 * first value of AdPlacements.flags() is true.
 */
package com.bratelio.sticker.moudle.detail

import ads.config.AdPlacements
import ads.manager.AdManager
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.reportDownloadStats() {
    if (AdPlacements.flags().first) {
        AdManager.getInstance().preloadAds(
            AdPlacements.placement("spb1"),
            AdPlacements.placement("pdd1")
        )
    } else {
        AdManager.getInstance().preloadAds(AdPlacements.placement("spb1"))
    }
    AdManager.getInstance().preloadAds(AdPlacements.placement("psd1"))
}
