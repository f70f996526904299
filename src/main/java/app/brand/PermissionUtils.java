package app.brand;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import core.AppContext;

/**
 * Permission checks and requests: storage reading (the WhatsApp sticker folder on older systems)
 * and notifications.
 */
public final class PermissionUtils {
    private static final int REQUEST_NOTIFICATION = 1001;

    private PermissionUtils() {
    }

    public static boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(AppContext.get(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether stored files may be read. */
    public static boolean isGranted() {
        return isGranted(Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean isAllowed() {
        return isGranted();
    }

    /** The mine page shows its notification banner while the app's notifications are off. */
    public static boolean needShowMineNotiBanner(Context context) {
        return !NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean shouldShowBanner(Context context) {
        return needShowMineNotiBanner(context);
    }

    public static void openAppNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openNotificationSettings(Context context) {
        openAppNotificationSettings(context);
    }

    /**
     * Asks for the notification permission where the system has one (Android 13 on) and the
     * context is an activity that may ask; otherwise opens the app's notification settings.
     */
    public static void requestNotificationPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 33 && context instanceof Activity
                && !isGranted(Manifest.permission.POST_NOTIFICATIONS)) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATION);
        } else {
            openAppNotificationSettings(context);
        }
    }
}
