package screens;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The host's part of a process's start that Robolectric leaves out (its issue 8461): Android creates the
 * manifest's content providers, highest initOrder first, before the first screen (Firebase's, ML Kit's and
 * androidx.startup's init providers among them). Once a run: the libraries' state (FirebaseApp, MlKitContext,
 * androidx.startup's AppInitializer) stays from test to test, as in one process.
 */
public final class Providers {
    private static boolean started;

    private Providers() {
    }

    public static void start() {
        if (started) return;
        started = true;
        Application app = RuntimeEnvironment.getApplication();
        try {
            ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            Arrays.sort(providers, (a, b) -> b.initOrder - a.initOrder);
            for (ProviderInfo info : providers) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
