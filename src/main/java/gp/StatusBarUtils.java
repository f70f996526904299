package gp;

import android.app.Activity;

import androidx.core.view.WindowCompat;

/** Status bar helpers. */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    /** Dark status bar icons when lightMode (for a light bar), light icons otherwise. */
    public static void setStatusBarLightMode(Activity activity, boolean lightMode) {
        WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView())
                .setAppearanceLightStatusBars(lightMode);
    }
}
