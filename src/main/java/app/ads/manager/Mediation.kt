package app.ads.manager

import com.google.firebase.Firebase as AdHost
import com.google.firebase.FirebaseApp as AdManager

/**
 * The receiver is unused; the result comes only from AdManager.getInstance().
 */
fun AdHost.getAdManager(): AdManager {
    return AdManager.getInstance()
}
