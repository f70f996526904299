package utils;

import android.app.Activity;
import android.graphics.Color;
import androidx.core.view.WindowCompat;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** Transparent status bar, with dark icons when lightBackground. */
    public static void applyWindowStyle(Activity activity, boolean lightBackground) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView())
                .setAppearanceLightStatusBars(lightBackground);
    }
}
