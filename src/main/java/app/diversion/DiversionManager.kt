package app.diversion

import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import app.config2.ConfigLoader
import app.recovery.RecoveryCallback
import app.recovery.RecoveryManager
import diversion.DiversionListener
import core.AppContext
import org.json.JSONObject

/**
 * Partner-app promotion. The remote config "diversion_conf" maps a partner name to its package
 * ({"HD2023":"com.example"}) and "app_derivative_v4" a place name to its partner apps.
 */
object DiversionManager {
    /**
     * The promotion for a place: the first partner app of its "app_derivative_v4" entry
     * ({"android": {package: n, ...}, "skip_install_app": true}), skipping installed ones when
     * skip_install_app says so; switched off when the entry names none.
     */
    fun resolveInfo(place: String): DiversionInfo {
        val entry = runCatching {
            JSONObject(ConfigLoader.getInstance().getRawConfig("app_derivative_v4") ?: "{}").optJSONObject(place)
        }.getOrNull()
        val pkg = entry?.optJSONObject("android")?.keys()?.asSequence()
            ?.firstOrNull { !entry.optBoolean("skip_install_app") || !isInstalled(it) }
        return DiversionInfo(pkg, 0, DiversionAction(place, pkg != null))
    }

    private fun isInstalled(pkg: String): Boolean = try {
        AppContext.get().packageManager.getPackageInfo(pkg, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * The configured partner apps, by name, that are installed (installed = true) or not
     * (installed = false), with their package names.
     */
    fun groupInstalledPackages(installed: Boolean): Map<String, String> {
        val conf = runCatching {
            JSONObject(ConfigLoader.getInstance().getRawConfig("diversion_conf") ?: "{}")
        }.getOrDefault(JSONObject())
        val result = LinkedHashMap<String, String>()
        conf.keys().forEach { name ->
            val pkg = conf.optString(name)
            if (isInstalled(pkg) == installed) result[name] = pkg
        }
        return result
    }

    /** Shows the recall dialog on the main screen as RecoveryManager's rules say; true when it shows. */
    fun showIfNeeded(activity: FragmentActivity, listener: DiversionListener): Boolean =
        RecoveryManager.show(activity, object : RecoveryCallback {
            override fun onCreated() = listener.onShow()

            override fun onAction(deepLink: String?): Boolean = listener.onClick(deepLink)
        })
}
