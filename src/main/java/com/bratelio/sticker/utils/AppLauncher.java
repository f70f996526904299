package com.bratelio.sticker.utils;

import android.content.Context;
import android.content.Intent;

/** Opens another app on the device by its package name. */
public final class AppLauncher {

    private AppLauncher() {
    }

    /** Starts the app's launcher screen in a new task; an app that is not installed is not opened. */
    public static void launch(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
