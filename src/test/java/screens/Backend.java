package screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.calrolin.uc.User;
import com.calrolin.uc.UserCenter;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import backend.BackendServer;
import core.AppContext;
import storage.KeyValueStore;

/** The backend stand-in, with the app pointed at it (as DebugUtils/UserCenter store the host and token). */
public class Backend extends ExternalResource {
    /** The server of the Backends made with keep: one for the whole run. */
    private static BackendServer kept;
    private final boolean keep;
    private int firstRequest;
    private boolean signedIn;
    public BackendServer server;

    public Backend() {
        this(false);
    }

    /**
     * keep: one server for the whole run, the GIF host too (Tenor's client, TenorApiProvider, takes
     * its host once, on first use, so the host it took must keep answering).
     */
    public Backend(boolean keep) {
        this.keep = keep;
    }

    @Override
    protected void before() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        Providers.start();
        if (keep && kept == null) kept = BackendServer.start();
        server = keep ? kept : BackendServer.start();
        firstRequest = server.requests().size();
        KeyValueStore.getInstance().put("super_api_host", server.baseUrl());
        if (keep) KeyValueStore.getInstance().put("super_gif_host", server.baseUrl());
        KeyValueStore.getInstance().putWithExpire("api_authorization", 1800000L, "debug-token");
        clearTapGuards();
    }

    @Override
    protected void after() {
        shadowOf(Looper.getMainLooper()).idle();
        if (signedIn) UserCenter.getInstance().signOut();
        if (!keep) server.stop();
    }

    /** Signs a user of the stand-in in (a Google login, as UserCenter keeps it) until the test ends. */
    public void signIn(String id) {
        // What Firebase's init provider does when a device starts the app; signing in and out need it.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder()
                    .setApplicationId("1:1:android:1").setProjectId("sticker").setApiKey("key").build());
        }
        User user = new User();
        user.setId(id);
        user.setProviderId("google.com");
        UserCenter.getInstance().setUser(true, user);
        signedIn = true;
    }

    /** Runs the main looper until a request to path has been answered (or ~20 s pass). */
    public boolean awaitRequest(String path) throws InterruptedException {
        if (!await(() -> requested(path))) return false;
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** Whether a request to path came in since the test began. */
    public boolean requested(String path) {
        List<String> requests = server.requests();
        return requests.subList(firstRequest, requests.size()).stream().anyMatch(r -> r.contains(path));
    }

    /** Lets background work run and the main looper catch up until done holds (or ~20 s pass); whether it holds. */
    public static boolean await(BooleanSupplier done) {
        return await(0, done);
    }

    /** As await(done), with the main looper's clock moved on by clockMs each round (for delayed posts, Compose frames). */
    public static boolean await(long clockMs, BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 20000; ; ) {
            if (clockMs > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockMs));
            else shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Forgets the last tap of the app's double-tap guards (ViewUtils.isFastClick,
     * setDebouncedClickListener): they keep its real time in a static, so a tap soon after
     * another one (this test's or an earlier test's) would be dropped.
     */
    public static void clearTapGuards() {
        try {
            for (Class<?> guard : new Class<?>[]{ui.ViewUtils.class, Class.forName("com.bratelio.sticker.utils.ClickDebounceUtilKt")}) {
                Field last = guard.getDeclaredField("lastClickTime");
                last.setAccessible(true);
                last.setLong(null, 0L);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
