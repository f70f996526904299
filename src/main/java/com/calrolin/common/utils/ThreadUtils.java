package com.calrolin.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The main thread's handler and a shared pool of background threads.
 */
public final class ThreadUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ScheduledExecutorService executor = Executors.newScheduledThreadPool(4);

    /**
     * A background task; an exception thrown by execute is handed to callback.
     */
    public abstract static class Task implements Runnable {
        public abstract void execute() throws Exception;

        public void callback(Exception e) {
        }

        @Override
        public final void run() {
            try {
                execute();
            } catch (Exception e) {
                callback(e);
            }
        }
    }

    /**
     * A named background task.
     */
    public abstract static class Task2 implements Runnable {
        private final String name;

        public Task2(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void executeDelayed(Runnable runnable, long delayMillis) {
        executor.schedule(runnable, Math.max(0L, delayMillis), TimeUnit.MILLISECONDS);
    }

    public static void runAsync(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Always posts to the main thread, even from it.
     */
    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Runs inline on the main thread, else posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
