package analytics;

import java.util.Map;

/**
 * Logs named events through the delegate that MainApplication sets in onCreate. Events logged
 * before a delegate is set are dropped.
 */
public final class Analytics {
    private static volatile Delegate delegate;

    private Analytics() {
    }

    public static void logEvent(String name, Map<String, ?> params) {
        Delegate d = delegate;
        if (d != null) {
            d.logEvent(name, params);
        }
    }

    public interface Delegate {
        void logEvent(String name, Map<String, ?> params);
    }

    public static final class Setup {
        private Setup() {
        }

        public static void setDelegate(Delegate d) {
            delegate = d;
        }
    }
}
