/*
 * Reports whether the app's own manifest requests the named permission, by scanning the requested
 * permissions returned by the package manager; this shows declaration, not whether the permission
 * was granted.
 */
package app.brand

import core.AppContext
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

object PermissionChecker {
    fun hasRequestedPermission(permissionName: String): Boolean {
        try {
            val packageInfo: PackageInfo = AppContext.getContext().packageManager
                .getPackageInfo(AppContext.getContext().packageName, PackageManager.GET_PERMISSIONS)
            val permissions = packageInfo.requestedPermissions
            if (permissions != null) {
                for (requestedPermission in permissions) {
                    if (requestedPermission == permissionName) {
                        return true
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // A lookup failure is logged and falls through to false.
            e.printStackTrace()
        }
        return false
    }
}
