package application;

import android.content.Context;

/** The application's context, from the running process. */
public final class AppContext {
    private AppContext() {
    }

    public static Context get() {
        return app.AppContext.get();
    }
}
