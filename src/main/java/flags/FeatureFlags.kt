package flags

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import config.RemoteConfigValues

/** Feature switches: remote ones, and the startup ones that are fixed. */
object FeatureFlags {
    private fun flag(key: String): Boolean =
        RemoteConfigValues.getBoolean(FirebaseRemoteConfig.getInstance(), key)

    /** Whether requests name the app's flavor with the x-flavor-pid header. */
    @JvmStatic
    fun isFlavorPid(): Boolean = flag("flavor_pid")

    /** Worker mode (TaskScheduler instead of LittleBoyService) is off. */
    @JvmStatic
    fun isWorkerMode(): Boolean = false

    // Switches that send API paths to the Play Integrity backend.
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

    // Switches of the sticker classification (the maker's classification of local stickers).
    @JvmStatic
    fun isClassifyEnabled(): Boolean = flag("classify_enable")

    @JvmStatic
    fun isClassifyTabEnabled(): Boolean = flag("classify_tab_enable")

    @JvmStatic
    fun isClassifyFilterEnabled(): Boolean = flag("classify_filter_enable")

    @JvmStatic
    fun isClassifySortEnabled(): Boolean = flag("classify_sort_enable")
}
