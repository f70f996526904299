package app.sticker.maker;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.core.app.NotificationManagerCompat;
import core.AppContext;

/**
 * Whether the user's notification permission differs from the state last sent to the server,
 * which then needs an upload.
 */
public final class PushStateHelper {
    private static boolean resumed;

    private PushStateHelper() {
    }

    private static SharedPreferences prefs() {
        return AppContext.getAppContext().getSharedPreferences("push_state", Context.MODE_PRIVATE);
    }

    public static boolean isNeedUpload() {
        boolean enabled = NotificationManagerCompat.from(AppContext.getAppContext()).areNotificationsEnabled();
        SharedPreferences prefs = prefs();
        if (prefs.contains("uploaded_enabled") && prefs.getBoolean("uploaded_enabled", false) == enabled) {
            return false;
        }
        prefs.edit().putBoolean("uploaded_enabled", enabled).apply();
        return true;
    }

    /** True only for the first resume of the process. */
    public static synchronized boolean isFirstResume() {
        boolean first = !resumed;
        resumed = true;
        return first;
    }
}
