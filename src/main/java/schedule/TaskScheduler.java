package schedule;

import logging.Logger;

/** Schedules the worker-mode background task after a delay. */
public final class TaskScheduler {
    private TaskScheduler() {
    }

    public static void schedule(long delayMillis) {
        Logger.d("TaskScheduler", "schedule in " + delayMillis);
    }
}
