package com.bratelio.sticker.base;

import android.app.Activity;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** Remembers the last resumed activity. */
public final class ActivityTracker {
    private static WeakReference<Activity> resumed = new WeakReference<>(null);

    private ActivityTracker() {
    }

    /** Activities between register and unregister (their onCreate and onDestroy). */
    private static final Set<Activity> registered = Collections.newSetFromMap(new WeakHashMap<>());

    public static void register(Activity activity) {
        registered.add(activity);
    }

    public static void unregister(Activity activity) {
        registered.remove(activity);
    }

    public static void onResumed(Activity activity) {
        resumed = new WeakReference<>(activity);
    }
}
