package ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import ads.listener.AdLoadCallback
import aderror.AdError2
import adutil.AdRenderer

/**
 * The crop screen's native ad on top of ads.manager.AdManager: a placement is an AdInfo, a loader
 * is the AdLoadCallback that forwards to an AdListener.
 */
class AdManager {
    private val handler = Handler(Looper.getMainLooper())
    private var loader: AdLoadCallback? = null

    fun defaultPlacementId(): String = "smn1"

    fun newLoader(listener: AdListener): Any = object : AdLoadCallback {
        override fun onAdLoaded(adInfo: AdInfo, adWrapper: AdWrapper, preload: Boolean) {
            listener.onAdAvailable(adInfo, adWrapper, !preload)
        }

        override fun onAdLoadFailed(adInfo: AdInfo, preload: Boolean, error: AdError2) {
            listener.onAdRendered(adInfo, false, error)
        }
    }

    fun createWrapper(placementId: String): Any = AdInfo.createParent(placementId)

    fun register(loader: Any) {
        this.loader = loader as AdLoadCallback
    }

    fun attach(adInfo: Any, loader: Any) {
        ads.manager.AdManager.getInstance().addListener(adInfo as AdInfo, loader as AdLoadCallback)
    }

    fun load(adInfo: Any, delayMillis: Long, placementId: String) {
        handler.postDelayed({ ads.manager.AdManager.getInstance().loadAd(adInfo as AdInfo) }, delayMillis)
    }

    fun show(activity: Activity?, parent: ViewGroup, rootLayout: View, ad: Any, placementId: String) {
        activity ?: return
        AdRenderer.render(activity, parent, rootLayout, ad as AdWrapper, placementId)
    }

    /** Stops listening for the placement's ads. */
    fun release(adInfo: Any) {
        loader?.let { ads.manager.AdManager.getInstance().removeListener(it) }
    }

    fun warmUp() {
        ads.manager.AdManager.getInstance().preloadIfNoCache(AdInfo.createParent(defaultPlacementId()))
    }
}
