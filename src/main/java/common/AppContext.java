package common;

import android.content.Context;

/** The application context, installed by ContextInstaller in attachBaseContext. */
public final class AppContext {
    private static Context context;

    private AppContext() {
    }

    public static void init(Context app) {
        context = app.getApplicationContext() != null ? app.getApplicationContext() : app;
    }

    public static Context getAppContext() {
        return context;
    }
}
