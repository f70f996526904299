package tasks;

import logging.Logger;

public final class StartupTasks {
    private StartupTasks() {
    }

    public static void run() {
        Logger.d("StartupTasks", "run");
    }
}
