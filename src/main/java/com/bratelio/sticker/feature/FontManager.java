package com.bratelio.sticker.feature;

import android.app.Application;
import android.util.Log;

/** The editor's fonts; installed in the main process's attachBaseContext. */
public final class FontManager {
    private static Application application;

    private FontManager() {
    }

    public static void installOnApplicationOnAttachBaseContext(Application app) {
        application = app;
        Log.d("FontManager", "installed");
    }
}
