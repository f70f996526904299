package schedule;

import app.priviza.PriviZaHelper;

/**
 * Schedules the worker-mode background task after a delay: PriviZaHelper's unique "fat_man" work
 * on WorkManager (the worker twin of LittleBoyService).
 */
public final class TaskScheduler {
    private TaskScheduler() {
    }

    public static void schedule(long delayMillis) {
        PriviZaHelper.start(delayMillis);
    }
}
