package logging;

import android.util.Log;

/** The app's log, written to Logcat under each caller's tag. */
public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void w(String tag, Throwable tr) {
        Log.w(tag, tr);
    }

    public static void w(String tag, String message, Object detail) {
        if (detail instanceof Throwable) {
            Log.w(tag, message, (Throwable) detail);
        } else {
            Log.w(tag, message + detail);
        }
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, Throwable tr) {
        Log.e(tag, String.valueOf(tr), tr);
    }

    public static void e(String tag, String message, Throwable tr) {
        Log.e(tag, message, tr);
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message, Throwable tr) {
        Log.w(tag, message, tr);
    }

    public static void warn(String tag, String message, Object... details) {
        StringBuilder sb = new StringBuilder(String.valueOf(message));
        for (Object detail : details) {
            sb.append(' ').append(detail);
        }
        Log.w(tag, sb.toString());
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, Throwable tr) {
        Log.e(tag, String.valueOf(tr), tr);
    }

    public static void error(String tag, String message, Throwable tr) {
        Log.e(tag, message, tr);
    }

    public static void logError(String tag, Throwable tr) {
        Log.e(tag, String.valueOf(tr), tr);
    }

    public static void logError(String tag, String message, Throwable tr) {
        Log.e(tag, message, tr);
    }

    public static void logException(String tag, Throwable tr) {
        Log.e(tag, String.valueOf(tr), tr);
    }

    public static void exception(String tag, Throwable tr) {
        Log.e(tag, String.valueOf(tr), tr);
    }

    public static void printStackTrace(String tag, Throwable tr) {
        Log.e(tag, String.valueOf(tr), tr);
    }

    public static void printf(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }
}
