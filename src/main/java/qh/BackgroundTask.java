package qh;

/** Work run on a background thread (ThreadUtils.runInBackground). */
public abstract class BackgroundTask implements Runnable {
}
