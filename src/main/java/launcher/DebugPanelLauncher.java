package launcher;

import android.app.Activity;

/**
 * Readies the ads for the flash screen: tells the ready listener whether ads may start, and runs
 * start's callback once the ad SDKs may be started. This build asks for no consent first, so both
 * answer at once.
 */
public class DebugPanelLauncher {

    public interface ReadyListener {
        void onReady(boolean started);
    }

    public interface Callback {
        void onComplete(boolean started, boolean skipWait);
    }

    /** What start waits for; the defaults wait for nothing. */
    public static final class Options {
    }

    public DebugPanelLauncher(Activity activity) {
    }

    /** Whether ads may be loaded at all. */
    public static boolean isAdsEnabled() {
        return true;
    }

    public static Options defaultOptions() {
        return new Options();
    }

    public void setReadyListener(ReadyListener listener) {
        listener.onReady(isAdsEnabled());
    }

    /** The splash wait is kept (skipWait false). */
    public void start(Options options, Callback callback) {
        callback.onComplete(isAdsEnabled(), false);
    }
}
