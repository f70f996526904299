package app.task;

/** A subscription that can be cancelled. */
public interface CompeteTask {
    void dispose();

    boolean isDisposed();
}
