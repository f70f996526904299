package tasks;

import logging.Logger;

public final class BackgroundTasks {
    private BackgroundTasks() {
    }

    public static void start(boolean mainProcess) {
        Logger.d("BackgroundTasks", "start main=" + mainProcess);
    }
}
