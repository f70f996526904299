package app;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * The application context, taken from the running process.
 */
public final class AppContext {
    @SuppressLint("PrivateApi")
    public static Context get() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
