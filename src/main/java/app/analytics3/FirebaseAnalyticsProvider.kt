/*
 * Creates one shared FirebaseAnalytics instance on the first call, using the ad manager's
 * application context.
 */
package app.analytics3

import com.google.firebase.Firebase
import app.ads.manager.getAdManager
import com.google.firebase.analytics.FirebaseAnalytics

@Volatile
private var instance: FirebaseAnalytics? = null
private val lock = Any()

fun Firebase.getAnalytics(): FirebaseAnalytics {
    // Double-checked locking: once the instance is set, the volatile read skips the lock.
    if (instance == null) {
        synchronized(lock) {
            if (instance == null) instance = FirebaseAnalytics.getInstance(Firebase.getAdManager().applicationContext)
        }
    }
    return instance!!
}
