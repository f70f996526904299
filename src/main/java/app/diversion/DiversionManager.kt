package app.diversion

import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import app.config2.ConfigLoader
import diversion.DiversionListener
import core.AppContext
import org.json.JSONObject

/**
 * Partner-app promotion. The remote config "diversion_conf" maps a partner name to its package
 * ({"HD2023":"com.example"}) and "diversion_places" a place name to on/off.
 */
object DiversionManager {
    /** The promotion for a place; switched off when the config does not enable it. */
    fun resolveInfo(place: String): DiversionInfo {
        val enabled = runCatching {
            JSONObject(ConfigLoader.getInstance().getRawConfig("diversion_places") ?: "{}").optBoolean(place, false)
        }.getOrDefault(false)
        return DiversionInfo(null, 0, DiversionAction(place, enabled))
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
        val pm = AppContext.get().packageManager
        conf.keys().forEach { name ->
            val pkg = conf.optString(name)
            val present = try {
                pm.getPackageInfo(pkg, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
            if (present == installed) result[name] = pkg
        }
        return result
    }

    /** Shows the partner-app dialog on the main screen when its promotion is switched on; true when shown. */
    fun showIfNeeded(activity: FragmentActivity, listener: DiversionListener): Boolean {
        if (!resolveInfo("Dialog").action.isEnabled()) return false
        listener.onShow()
        return true
    }
}
