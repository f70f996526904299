package deeplink

import android.net.Uri
import android.util.Pair

/** Hears what a short link resolves to: first tells whether it did, second is the app's deep link. */
interface ResolveCallback {
    fun onResolved(pair: Pair<Boolean, Uri?>)

    fun onFailed(throwable: Throwable)
}
