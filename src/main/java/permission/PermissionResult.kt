package permission

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import core.AppContext

/** The outcome of a permission check or request. */
class PermissionResult(val type: PermissionType, val isGranted: Boolean) {
    val isDenied: Boolean get() = !isGranted

    /** Android 14's partial gallery access: the app sees only the pictures the user picked. */
    val isLimited: Boolean
        get() = !isGranted && type == PermissionType.GALLERY && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
            ContextCompat.checkSelfPermission(AppContext.get(), Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED
}
