package screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.calrolin.uc.UserCenter;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import backend.BackendServer;
import core.AppContext;
import storage.KeyValueStore;

/** The backend stand-in, with the app pointed at it (as DebugUtils.setSuperApiHost stores the host). */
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
        startUser();
        clearTapGuards();
    }

    @Override
    protected void after() {
        shadowOf(Looper.getMainLooper()).idle();
        if (signedIn) {
            // Logged out, the app is back to an anonymous user, as after a log-out in Settings.
            UserCenter.getInstance().signOut();
            startUser();
        }
        if (!keep) server.stop();
    }

    /**
     * What the splash does before the first screen: the user is restored (signed in anonymously at first) and
     * its API token fetched off the main thread, which Firebase's listeners need running; then the first user
     * sync (UserSync's) is let end, as a sync in flight drops any other.
     */
    private static void startUser() {
        UserCenter.getInstance().restoreUser();
        Thread token = new Thread(UserCenter.getInstance()::getApiAuthorization);
        token.start();
        await(() -> !token.isAlive());
        await(() -> KeyValueStore.getInstance().getBoolean("user_synced", false));
    }

    /**
     * Logs in through the app's login sheet (UserCenter.showLoginDialog, as the screens open it) with the
     * Google Sign-In stand-in's account, until the test ends; the user's id. The app has registered the user
     * with the stand-in (UserApi.registUser's PUT of the user).
     */
    public String logIn() throws Exception {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        AppCompatActivity activity = host.setup().get();
        UserCenter.showLoginDialog(activity.getSupportFragmentManager(), 0, "Mine", null);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("user_login");
        sheet.requireView().findViewById(com.bratelio.sticker.R.id.google_button).performClick();
        answerSignIn(activity);
        if (!await(() -> UserCenter.getInstance().isNormalLogin())) throw new AssertionError("not logged in");
        host.pause().stop().destroy();
        String id = UserCenter.getInstance().getUserId();
        if (!awaitRequest("PUT /v1/r/u/users/" + id)) throw new AssertionError("not registered");
        return id;
    }

    /**
     * Answers the Google sign-in screen that the activity started for its result, as the screen (the
     * stand-in's SignInHubActivity) does; the user stays signed in until the test ends.
     */
    public void answerSignIn(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(SignInHubActivity.class, started.intent).create().get();
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        signedIn = true;
    }

    /** Installs an app of that package on the device (e.g. com.whatsapp, which the app sends stickers to). */
    public static void installApp(String packageName) {
        android.content.pm.PackageInfo app = new android.content.pm.PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new android.content.pm.ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /** Writes small WebP pictures under those names in the app's files folder, where its own stickers are kept. */
    public static void stickerFiles(String... names) throws IOException {
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), name))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.WEBP, 100, out);
            }
        }
    }

    /** Gives the stand-in's stickers to the user (as their author), so that the user's sticker lists hold them. */
    public void giveStickers(String userId, String... ids) throws IOException {
        for (String id : ids) put("/v1/r/s/stickers/" + id, "{\"authorId\":\"" + userId + "\"}");
    }

    private void put(String path, String json) throws IOException {
        HttpURLConnection put = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Authorization", "Bearer test");
        put.setRequestProperty("Content-Type", "application/json");
        put.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        if (put.getResponseCode() != 200) throw new IOException(put.getResponseCode() + " for " + path);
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

    /** Puts ad in the ad manager's cache, as a network's fill for its placement would (no network fills here). */
    public static void cacheFill(ads.AdWrapper ad) {
        try {
            Field hubField = ads.manager.AdManager.class.getDeclaredField("listenerHub");
            hubField.setAccessible(true);
            Object hub = hubField.get(ads.manager.AdManager.getInstance());
            java.lang.reflect.Method cacheAd = hub.getClass().getDeclaredMethod("cacheAd", ads.AdInfo.class, ads.AdWrapper.class);
            cacheAd.setAccessible(true);
            cacheAd.invoke(hub, ad.getAdInfo(), ad);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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

    /** The first row of the list that a holder of the type shows, or null. */
    public static android.view.View row(androidx.recyclerview.widget.RecyclerView list, Class<?> holder) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holder.isInstance(list.getChildViewHolder(list.getChildAt(i)))) return list.getChildAt(i);
        }
        return null;
    }

    /** Whether a cell's picture and its text both show with a size (over 1 px each way) and neither lies on the other. */
    public static boolean apart(android.view.View picture, android.view.View text) {
        android.graphics.Rect[] r = {place(picture), place(text)};
        for (int i = 0; i < 2; i++) {
            if (!(i == 0 ? picture : text).isShown() || r[i].width() < 2 || r[i].height() < 2) return false;
        }
        return !android.graphics.Rect.intersects(r[0], r[1]);
    }

    /** Whether a control shows, with a size its parents do not clip away, and no other shown text of its window lies on it (so a user can see and tap it). */
    public static boolean apart(android.view.View control) {
        android.graphics.Rect seen = new android.graphics.Rect();
        return control.isShown() && control.getGlobalVisibleRect(seen) && seen.width() > 1 && seen.height() > 1
                && !textOn(control.getRootView(), control, place(control));
    }

    private static android.graphics.Rect place(android.view.View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        return new android.graphics.Rect(xy[0], xy[1], xy[0] + view.getWidth(), xy[1] + view.getHeight());
    }

    private static boolean textOn(android.view.View view, android.view.View control, android.graphics.Rect at) {
        if (view == control || !view.isShown()) return false;
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).length() > 0 && android.graphics.Rect.intersects(at, place(view))) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) if (textOn(((android.view.ViewGroup) view).getChildAt(i), control, at)) return true;
        }
        return false;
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
