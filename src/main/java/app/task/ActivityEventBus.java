package app.task;

import java.util.ArrayList;
import java.util.List;

/** Holds the subscriptions of one owner, to cancel them together. */
public class ActivityEventBus {
    private final List<CompeteTask> tasks = new ArrayList<>();
    private boolean disposed;

    public synchronized void dispatch(CompeteTask task) {
        if (disposed) {
            task.dispose();
        } else {
            tasks.add(task);
        }
    }

    public void post(CompeteTask task) {
        dispatch(task);
    }

    public void add(CompeteTask task) {
        dispatch(task);
    }

    /** Cancels every held subscription, and keeps taking new ones. */
    public synchronized void clear() {
        for (CompeteTask task : tasks) {
            task.dispose();
        }
        tasks.clear();
    }

    public synchronized boolean isDisposed() {
        return disposed;
    }

    /** Cancels every held subscription; later ones are cancelled as they come. */
    public synchronized void unregister() {
        disposed = true;
        for (CompeteTask task : tasks) {
            task.dispose();
        }
    }

    public void dispose() {
        unregister();
    }

    public synchronized void release() {
        tasks.clear();
    }
}
