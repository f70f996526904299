package flags

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import config.RemoteConfigValues

/** Remote feature switches. */
object FeatureFlags {
    /** Whether requests name the app's flavor with the x-flavor-pid header. */
    @JvmStatic
    fun isFlavorPid(): Boolean = RemoteConfigValues.getBoolean(FirebaseRemoteConfig.getInstance(), "flavor_pid")
}
