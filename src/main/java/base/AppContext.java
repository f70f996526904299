package base;

import android.annotation.SuppressLint;
import android.content.Context;

/** The application's context, from the running process. */
public final class AppContext {
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    private AppContext() {
    }

    @SuppressLint("PrivateApi")
    public static Context get() {
        if (context == null) {
            try {
                Context app = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app != null) {
                    context = app.getApplicationContext() != null ? app.getApplicationContext() : app;
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return context;
    }

    public static Context getContext() {
        return get();
    }

    public static Context getAppContext() {
        return get();
    }
}
