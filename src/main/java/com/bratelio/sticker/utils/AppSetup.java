package com.bratelio.sticker.utils;

import android.content.Context;
import android.util.Log;

/** Main-process setup step run from MainApplication.initMainProcess. */
public final class AppSetup {
    private AppSetup() {
    }

    public static void init(Context context) {
        Log.d("AppSetup", "init " + context.getPackageName());
    }
}
