package ads

/** What the crop screen hears about its native ad: one is available, or rendering it ended. */
abstract class AdListener {
    open fun onAdAvailable(adInfo: Any, adWrapper: Any, showImpression: Boolean) {
    }

    open fun onAdRendered(adInfo: Any, success: Boolean, e: Any) {
    }
}
