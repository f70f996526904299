package app.ads.manager

import app.ads.core.AdManager

/**
 * The receiver is unused; the result comes only from AdManager.getInstance().
 */
fun AdHost.getAdManager(): AdManager {
    return AdManager.getInstance()
}
