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

    /** Search suggestions ask for page 1 first; the backend counts pages from 1. */
    @JvmStatic
    fun useZeroBasedPage(): Boolean = false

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

    /** Whether the market screen is the home screen; not in this build. */
    @JvmStatic
    fun isMarketHome(): Boolean = false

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

    // Build kinds that open the debug login (name and password): none of them is this build.
    @JvmStatic
    fun isDebugEnabled(): Boolean = false

    /** The remote log switch: request logs also go to the logs host. */
    @JvmStatic
    fun isLogEnabled(): Boolean = config.RemoteConfig.getInstance().isLogEnabled()

    /** Whether this is a debug build; it is a release one. */
    @JvmStatic
    fun isDebugBuild(): Boolean = false

    @JvmStatic
    fun isTesterEnabled(): Boolean = false

    @JvmStatic
    fun isInternalEnabled(): Boolean = false

    @JvmStatic
    fun isNameLoginEnabled(): Boolean = isDebugEnabled() || isTesterEnabled() || isInternalEnabled()

    /** Whether an API call waits for the anonymous sign-in before asking for a token. */
    @JvmStatic
    fun isLoginWaitEnabled(): Boolean = flag("login_wait")

    // Modes that keep a fetched API token for its whole 30 minutes instead of refreshing it.
    @JvmStatic
    fun isTokenCacheMode(): Boolean = flag("token_cache_mode")

    @JvmStatic
    fun isLiteMode(): Boolean = flag("lite_mode")

    @JvmStatic
    fun isOfflineMode(): Boolean = flag("offline_mode")

    @JvmStatic
    fun isLowDataMode(): Boolean = flag("low_data_mode")

    @JvmStatic
    fun isGuestMode(): Boolean = flag("guest_mode")

    // The user's remote test group, 1 to 6 ("user_test_group"); 0 is none.
    private fun testGroup(): Long = FirebaseRemoteConfig.getInstance().getLong("user_test_group")

    @JvmStatic
    fun inFirstTestGroup(): Boolean = testGroup() == 1L

    @JvmStatic
    fun inSecondTestGroup(): Boolean = testGroup() == 2L

    @JvmStatic
    fun inThirdTestGroup(): Boolean = testGroup() == 3L

    @JvmStatic
    fun inFourthTestGroup(): Boolean = testGroup() == 4L

    @JvmStatic
    fun inFifthTestGroup(): Boolean = testGroup() == 5L

    @JvmStatic
    fun inSixthTestGroup(): Boolean = testGroup() == 6L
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
