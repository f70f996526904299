package app.context;

import android.content.Context;

/** The application context, installed by ContextInstaller. */
public final class AppContext {
    private AppContext() {
    }

    public static Context get() {
        return common.AppContext.getAppContext();
    }

    public static Context getContext() {
        return common.AppContext.getAppContext();
    }
}
