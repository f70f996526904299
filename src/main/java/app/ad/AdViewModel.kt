/*
 * Tracks one ad placement's load lifecycle for a screen: loadAd registers the shared listener with
 * the ad manager, and unloadAd removes it again. A successful load is switched to the main
 * dispatcher, kept for later release and published on the state flow with its load time. A failure
 * other than a timeout schedules an auto refresh after 2000 ms, and each shown ad triggers a
 * preload. onCleared releases the last loaded wrapper and the view cached under "adview".
 */
package app.ad

import kotlinx.coroutines.flow.MutableStateFlow
import ads.AdInfo
import ads.AdWrapper
import ads.manager.AdManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import android.view.ViewGroup
import com.bratelio.sticker.http.ViewCache
import ads.config.AdPlacements
import adutil.AdRenderer
import adview.AdViewUtils
import aderror.AdError2
import adlistener.AdListener2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AdViewModel(
    val adInfo: AdInfo,
) : ViewModel() {
    private var adWrapper: AdWrapper? = null
    val adStateFlow = MutableStateFlow<AdState>(AdState.Idle)
    val adViewContainer = ViewCache()

    fun loadAd() {
        AdManager.getInstance().loadAdWithListener(adInfo, adListener)
    }

    fun unloadAd() {
        AdManager.getInstance().removeListener(adListener)
    }

    /**
     * Although declared below loadAd, this property is set up when the view model is constructed,
     * so loadAd and unloadAd both pass this same listener instance.
     */
    private val adListener =
        object : AdListener2() {
            override fun onAdShown(adWrapper: AdWrapper) {
                AdManager.getInstance().preloadAds(adInfo)
            }

            override fun onAdLoaded(
                adInfo: AdInfo,
                adWrapper: AdWrapper,
                isMediation: Boolean,
            ) {
                viewModelScope.launch(Dispatchers.Main) {
                    this@AdViewModel.adWrapper = adWrapper
                    adStateFlow.emit(AdState.Loaded(adWrapper, System.currentTimeMillis()))
                }
            }

            override fun onAdLoadFailed(
                adInfo: AdInfo,
                isTimeout: Boolean,
                error: AdError2,
            ) {
                // A timed-out load ends here and schedules no refresh.
                if (isTimeout) {
                    return
                }
                AdManager.getInstance().scheduleAutoRefreshAsync(adInfo, 2000, AdPlacements.defaultPlacement())
            }
        }

    override fun onCleared() {
        AdRenderer.release(adWrapper)
        AdViewUtils.release(adViewContainer.get("adview") as ViewGroup?)
        super.onCleared()
    }
}
