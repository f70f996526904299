package vl;

/**
 * StatusDetailActivity calls init() once its views and fragment are set up. Nothing in the
 * program says what it prepares (it takes no argument and nothing reads a result of it), so it
 * holds no state and does nothing.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static void init() {
    }
}
