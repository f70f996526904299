package app.view;

import android.os.Build;

/**
 * Layout facts shared by the screens.
 */
public final class LayoutUtils {
    private LayoutUtils() {
    }

    /** Screens draw under a translucent status bar from KitKat on, so content is padded below it. */
    public static boolean isImmersive() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
