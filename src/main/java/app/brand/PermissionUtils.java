package app.brand;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import core.AppContext;

/** Whether the app holds a runtime permission. */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(AppContext.get(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The storage permission that reading the sticker images needs. */
    public static boolean isGranted() {
        return isGranted(Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE);
    }
}
