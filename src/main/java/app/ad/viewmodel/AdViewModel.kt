/*
 * Holds one ad's load state for a screen and exposes it as a StateFlow that starts at Idle. load()
 * registers the listener with the AdManager singleton. A loaded ad is stored and published as
 * Loaded with the current time, on the main dispatcher. A failed load that is not the last attempt
 * schedules a refresh after 2000 ms, and a shown ad triggers a preload. unload() removes the
 * listener, and onCleared releases the stored ad through AdRenderer.
 */
package app.ad.viewmodel

import aderror.AdError2
import adlistener.AdListener2
import ads.manager.AdManager
import ads.AdInfo
import ads.AdWrapper
import ads.config.AdPlacements
import adutil.AdRenderer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bratelio.sticker.http.ViewCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AdViewModel(val adInfo: AdInfo) : ViewModel() {

    val state = MutableStateFlow<AdLoadState>(AdLoadState.Idle)

    val requestHelper = ViewCache()

    private var currentAd: AdWrapper? = null

    private var adListener: AdListener2 =
        object : AdListener2() {
            override fun onAdLoadFailed(adInfo: AdInfo, isLastAttempt: Boolean, error: AdError2) {
                if (isLastAttempt) return
                AdManager.getInstance().scheduleAutoRefreshAsync(
                    adInfo,
                    2000L,
                    AdPlacements.defaultPlacement()
                )
            }

            override fun onAdShown(adWrapper: AdWrapper) {
                AdManager.getInstance().preloadAds(adInfo)
            }

            override fun onAdLoaded(adInfo: AdInfo, adWrapper: AdWrapper, fromCache: Boolean) {
                // The write to currentAd and the emit both run on Main, whatever thread delivered
                // the callback.
                viewModelScope.launch(Dispatchers.Main) {
                    this@AdViewModel.currentAd = adWrapper
                    state.emit(
                        AdLoadState.Loaded(
                            adWrapper,
                            System.currentTimeMillis()
                        )
                    )
                }
            }
        }

    override fun onCleared() {
        // Passes the ad most recently stored by onAdLoaded, or null if none has loaded.
        AdRenderer.release(currentAd)
        super.onCleared()
    }

    fun load() {
        AdManager.getInstance().loadAdWithListener(adInfo, adListener)
    }

    fun unload() {
        AdManager.getInstance().removeListener(adListener)
    }

}
