package com.calrolin.common.utils;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {
    private static final ExecutorService background = Executors.newCachedThreadPool();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static void runInBackground(Runnable task) {
        background.execute(task);
    }

    /** Runs now when already on the main thread, else posts to it. */
    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            main.post(task);
        }
    }
}
