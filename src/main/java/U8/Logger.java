package U8;

import android.util.Log;

public final class Logger {
    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
