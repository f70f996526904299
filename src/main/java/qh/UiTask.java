package qh;

/** Work run on the main thread (ThreadUtils.runOnUiThread): execute. */
public abstract class UiTask implements Runnable {

    public abstract void execute();

    @Override
    public void run() {
        execute();
    }
}
