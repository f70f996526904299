package boot;

import android.app.Application;
import core.AppContext;

/** Installs the application context into the app-wide holders, in every process. */
public final class ContextInstaller {
    private ContextInstaller() {
    }

    public static void install(Application application) {
        AppContext.init(application);
    }
}
