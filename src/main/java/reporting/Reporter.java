package reporting;

/** Error reporting through the delegate that MainApplication sets in onCreate. */
public final class Reporter {
    private static volatile Delegate delegate;

    private Reporter() {
    }

    public static void setDelegate(Delegate d) {
        delegate = d;
    }

    public interface Delegate {
        void report(Throwable t);
    }
}
