package app.util;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * The application context, taken from the running process.
 */
public final class AppContext {
    private AppContext() {
    }

    @SuppressLint("PrivateApi")
    public static Context getContext() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app.getApplicationContext() != null ? app.getApplicationContext() : app;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
