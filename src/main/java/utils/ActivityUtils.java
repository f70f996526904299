package utils;

import android.app.Activity;
import android.graphics.Color;
import androidx.core.view.WindowCompat;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** True when the activity is gone, finishing or destroyed. */
    public static boolean isInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** Transparent status bar, with dark icons when lightBackground. */
    public static void applyWindowStyle(Activity activity, boolean lightBackground) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView())
                .setAppearanceLightStatusBars(lightBackground);
    }
}
