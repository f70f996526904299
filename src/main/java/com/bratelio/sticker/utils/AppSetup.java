package com.bratelio.sticker.utils;

import android.content.Context;
import android.util.Log;

import ads.manager.AdManager;

/** Main-process setup step run from MainApplication.initMainProcess. */
public final class AppSetup {
    private AppSetup() {
    }

    public static void init(Context context) {
        Log.d("AppSetup", "init " + context.getPackageName());
        // The image pipeline that every SimpleDraweeView needs, and the ad manager that every
        // screen looks up with AdManager.getInstance().
        ImageLoader.ensureInitialized(context);
        AdManager.createInstance();
    }
}
