package sharing

import android.content.pm.PackageManager
import core.AppContext
import share.CommonShareData

/** An app that the share panel can send to. */
interface ShareTarget {
    fun packageName(): String

    fun getAppName(): String

    fun iconRes(): Int

    fun shortCode(): String

    /** Whether the target app is installed on the device. */
    fun isInstalled(): Boolean = try {
        AppContext.get().packageManager.getPackageInfo(packageName(), 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    fun share(shareData: CommonShareData)
}
