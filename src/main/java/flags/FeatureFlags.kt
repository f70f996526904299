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

    // The app's brand variants A to F, which turn on GIF search and smart packs; this build is none.
    @JvmStatic
    fun isFeatureA(): Boolean = false

    @JvmStatic
    fun isFeatureB(): Boolean = false

    @JvmStatic
    fun isFeatureC(): Boolean = false

    @JvmStatic
    fun isFeatureD(): Boolean = false

    @JvmStatic
    fun isFeatureE(): Boolean = false

    @JvmStatic
    fun isFeatureF(): Boolean = false

    /** Whether packs go to the app's own keyboard instead of WhatsApp. */
    @JvmStatic
    fun isKeyboardInstallEnabled(): Boolean = flag("keyboard_install")

    // Switches for uploading the push token and what goes with it.
    @JvmStatic
    fun isPushEnabled(): Boolean = flag("push_upload")

    @JvmStatic
    fun isUploadEnabled(): Boolean = flag("push_info_upload")

    @JvmStatic
    fun isTokenSyncEnabled(): Boolean = flag("push_token_sync")

    @JvmStatic
    fun isAbTestEnabled(): Boolean = flag("push_abtest_upload")

    @JvmStatic
    fun isPackageReportEnabled(): Boolean = flag("push_package_report")

    // Switches of the sticker classification (the maker's classification of local stickers).
    @JvmStatic
    fun isClassifyEnabled(): Boolean = flag("classify_enable")

    @JvmStatic
    fun isClassifyTabEnabled(): Boolean = flag("classify_tab_enable")

    @JvmStatic
    fun isClassifyFilterEnabled(): Boolean = flag("classify_filter_enable")

    @JvmStatic
    fun isClassifySortEnabled(): Boolean = flag("classify_sort_enable")

    /** Whether the packs shipped in assets are marked as presets. */
    @JvmStatic
    fun isPresetPackEnabled(): Boolean = flag("preset_pack")

    private var loadFailures = 0

    /** Counts the failures to load the shipped packs. */
    @JvmStatic
    fun recordLoadFailure() {
        loadFailures++
    }
}
