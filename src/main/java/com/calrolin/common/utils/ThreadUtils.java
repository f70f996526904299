package com.calrolin.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The main thread's handler and a shared pool of background threads. The pool grows as needed: a
 * task may wait for tasks it started (an ad placement's load waits for its ads' loads), so a fixed
 * number of threads could all be held by waiting tasks.
 */
public final class ThreadUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ThreadFactory daemons = runnable -> {
        Thread thread = new Thread(runnable, "ThreadUtils");
        thread.setDaemon(true);
        return thread;
    };
    /** Tasks go in with submit: what one throws ends it alone (kept in its Future), as before. */
    private static final ExecutorService executor = Executors.newCachedThreadPool(daemons);
    /** Hands delayed tasks to the pool when they are due. */
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(daemons);

    /**
     * Told on the main thread that a task has ended: e is null, or what the task threw.
     */
    public abstract static class Callback {
        public abstract void callback(Exception e);
    }

    /**
     * Runs execute on a background thread, then callback on the main thread.
     */
    public abstract static class Task extends Callback implements Runnable {
        public abstract void execute() throws Exception;

        @Override
        public void callback(Exception e) {
        }

        @Override
        public final void run() {
            Exception error = null;
            try {
                execute();
            } catch (Exception e) {
                error = e;
            }
            final Exception result = error;
            mainHandler.post(() -> callback(result));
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

        /** Runs onRun, unless a subclass runs its work in run itself. */
        @Override
        public void run() {
            onRun();
        }

        public void onRun() {
        }
    }

    public abstract static class NamedTask extends Task2 {
        public NamedTask(String name) {
            super(name);
        }
    }

    /**
     * A Task runs in the background first; a bare Callback is just told on the main thread.
     */
    public static void runTask(Callback callback) {
        if (callback instanceof Task) {
            execute((Task) callback);
        } else {
            mainHandler.post(() -> callback.callback(null));
        }
    }

    public static void submit(Runnable runnable) {
        execute(runnable);
    }

    public static void execute(Runnable runnable) {
        executor.submit(runnable);
    }

    public static void executeDelayed(Runnable runnable, long delayMillis) {
        timer.schedule(() -> executor.submit(runnable), Math.max(0L, delayMillis), TimeUnit.MILLISECONDS);
    }

    public static void runAsync(Runnable runnable) {
        executor.submit(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        executor.submit(runnable);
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

    public static void runOnUi(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public static void runOnMain(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public static void postOnUiThread(Runnable runnable) {
        post(runnable);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    public static void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    public static void runOnUiDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    public static void postOnUiDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    public static void runOnBackground(Runnable runnable) {
        execute(runnable);
    }

    public static void runOnWorker(Runnable runnable) {
        execute(runnable);
    }

    /** Queues the task on the worker pool behind what is already waiting there. */
    public static void runOnWorkerLater(Runnable runnable) {
        execute(runnable);
    }

    public static void executeIo(Runnable runnable) {
        execute(runnable);
    }
}
