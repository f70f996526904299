/*
 * Receives ad load results for one placement and passes them to a feed ad item and to a shared
 * Compose Boolean, which AdItem reads in order to redraw.
 */
package app.feed2

import ads.AdInfo
import ads.AdWrapper
import aderror.AdError2
import adlistener.AdListener2
import ads.manager.AdManager
import androidx.compose.runtime.MutableState
import app.feed.FeedAdItem

internal class AdLoadCallback(
    private val placementId: String,
    private val adItem: FeedAdItem,
    private val shownState: MutableState<Boolean>
) : AdListener2() {

    override fun onAdLoadFailed(info: AdInfo?, loaded: Boolean, err: AdError2?) {
        // A null info fails this check too, because placementId is non-null.
        if (info?.pid != placementId) {
            return
        }
        AdManager.getInstance().release(info)
        adItem.putExtra("ad_retry", true)
    }

    override fun onAdLoaded(info: AdInfo?, wrapper: AdWrapper?, loaded: Boolean) {
        if (info?.pid != placementId) {
            return
        }
        adItem.adWrapper = wrapper
        // Flipping the value always produces a new value, so whatever reads the state runs again.
        shownState.value = shownState.value.not()
    }
}
