package com.bratelio.sticker.base;

import android.app.Activity;
import java.lang.ref.WeakReference;

/** Remembers the last resumed activity. */
public final class ActivityTracker {
    private static WeakReference<Activity> resumed = new WeakReference<>(null);

    private ActivityTracker() {
    }

    public static void onResumed(Activity activity) {
        resumed = new WeakReference<>(activity);
    }
}
