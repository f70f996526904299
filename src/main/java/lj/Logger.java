package lj;

import android.util.Log;

public final class Logger {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t.getMessage()), t);
    }

    public static void error(String tag, Throwable t) {
        e(tag, t);
    }

    public static void logError(String tag, Throwable t) {
        e(tag, t);
    }
}
