package screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import core.AppContext;
import storage.KeyValueStore;

/** The backend stand-in, with the app pointed at it (as DebugUtils/UserCenter store the host and token). */
public class Backend extends ExternalResource {
    public BackendServer server;

    @Override
    protected void before() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        server = BackendServer.start();
        KeyValueStore.getInstance().put("super_api_host", server.baseUrl());
        KeyValueStore.getInstance().putWithExpire("api_authorization", 1800000L, "debug-token");
    }

    @Override
    protected void after() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Runs the main looper until a request to path has been answered (or ~10 s pass). */
    public boolean awaitRequest(String path) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (requested(path)) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    public boolean requested(String path) {
        for (String request : server.requests()) {
            if (request.contains(path)) return true;
        }
        return false;
    }

    /** The texts that show in a view tree. */
    public static String texts(android.view.View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof android.widget.TextView && view.isShown()) out.append(((android.widget.TextView) view).getText()).append('|');
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The Intent that the caller's launcher started from a plain activity. */
    public static Intent startedBy(java.util.function.Consumer<Activity> launcher) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        launcher.accept(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent;
    }
}
