package com.bratelio.sticker.initializer;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/** Tells the main process from the app's other processes, and logs memory-pressure levels. */
public final class ProcessInitializer {
    private ProcessInitializer() {
    }

    public static boolean isMainProcess(Context context) {
        String name = Application.getProcessName();
        return TextUtils.isEmpty(name) || TextUtils.equals(name, context.getPackageName());
    }

    public static void onTrimMemory(int level) {
        Log.d("ProcessInitializer", "onTrimMemory " + level);
    }
}
