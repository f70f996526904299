package features

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import config.RemoteConfigValues

/** Remote switches that send API paths to the Play Integrity backend. */
object FeatureFlags {
    private fun flag(key: String): Boolean =
        RemoteConfigValues.getBoolean(FirebaseRemoteConfig.getInstance(), key)

    @JvmStatic
    fun isSearchSuggestEnabled(): Boolean = flag("play_integrity_search_suggest")

    @JvmStatic
    fun isTabEnabled(): Boolean = flag("play_integrity_tab")

    @JvmStatic
    fun isUserTokenEnabled(): Boolean = flag("play_integrity_user_token")

    @JvmStatic
    fun isMayLikeEnabled(): Boolean = flag("play_integrity_may_like")

    @JvmStatic
    fun isDecodeEnabled(): Boolean = flag("play_integrity_decode")
}
