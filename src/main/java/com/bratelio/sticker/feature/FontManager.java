package com.bratelio.sticker.feature;

import android.app.Application;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import com.bratelio.sticker.moudle.maker.TextStyle;

/** The editor's fonts; installed in the main process's attachBaseContext. */
public final class FontManager {
    private static Application application;

    private FontManager() {
    }

    public static void installOnApplicationOnAttachBaseContext(Application app) {
        application = app;
        Log.d("FontManager", "installed");
    }

    /**
     * Loads the editor's fonts off the main thread, so an editor that opens next finds them in
     * the resources' font cache. A font that fails to load is skipped.
     */
    public static void loadFont() {
        if (application == null) {
            return;
        }
        new Thread(() -> {
            for (int resId : TextStyle.getFontResIdArray()) {
                try {
                    ResourcesCompat.getFont(application, resId);
                } catch (RuntimeException e) {
                    Log.w("FontManager", "font " + resId + " failed", e);
                }
            }
        }, "FontManager").start();
    }
}
