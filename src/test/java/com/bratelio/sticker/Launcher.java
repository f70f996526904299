package com.bratelio.sticker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import backend.BackendServer;
import core.AppContext;
import screens.Providers;
import storage.KeyValueStore;

/**
 * The program's start as a device would do it, for a person to run (not part of the test suite):
 * Robolectric creates the Application the manifest names; this starts the manifest's content providers
 * (as Android does at a process's start), starts the backend stand-in, points the app at it, launches the
 * manifest's launcher activity (or the Intent given by the properties below), answers a permission request
 * as a user's Allow, follows the activities of this app that the screen starts (the splash hands on to the
 * main screen), lets the main looper and background work run until the screen stops changing, prints the
 * texts that show and saves target/launch.png.
 *
 * <pre>
 * mvn -o -q test -Dtest=Launcher [-Dlaunch.component=CLASS] [-Dlaunch.action=ACTION]
 *     [-Dlaunch.data=URI] [-Dlaunch.extras=key=value,...] [-Dlaunch.stream=IMAGE_FILE]
 * </pre>
 * launch.stream sends the image the way another app shares one (ACTION_SEND, image/*).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            AppContext.init(RuntimeEnvironment.getApplication());
            Providers.start();
            KeyValueStore.getInstance().put("super_api_host", server.baseUrl());
            KeyValueStore.getInstance().put("super_gif_host", server.baseUrl());
            Activity activity = settle(Robolectric.buildActivity(activityClass(intent()), intent()).setup()).get();
            View root = activity.getWindow().getDecorView();
            System.out.print(texts(root, new StringBuilder()));
            screenshot(root, new File("target/launch.png"));
        } finally {
            server.stop();
        }
    }

    private static Intent intent() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = new Intent(System.getProperty("launch.action", Intent.ACTION_MAIN));
        intent.setPackage(pkg);
        String data = System.getProperty("launch.data");
        if (data != null) intent.setData(Uri.parse(data));
        String stream = System.getProperty("launch.stream");
        if (stream != null) {
            intent.setAction(Intent.ACTION_SEND).setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(stream).getAbsoluteFile()));
        }
        for (String pair : System.getProperty("launch.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        if (Intent.ACTION_MAIN.equals(intent.getAction())) intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return intent;
    }

    /**
     * Runs the main looper and background work until the screen's texts stay the same for 5 s (at most 60 s),
     * answering a permission request as Allow and following the activities of this app that are started.
     */
    private static ActivityController<? extends Activity> settle(ActivityController<? extends Activity> screen) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowActivity.PermissionsRequest answered = null;
        String shown = "";
        long changed = System.currentTimeMillis();
        for (long end = changed + 60000; System.currentTimeMillis() < end && System.currentTimeMillis() - changed < 5000; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
            ShadowActivity.PermissionsRequest request = shadowOf(screen.get()).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                shadowOf(app).grantPermissions(request.requestedPermissions);
                screen.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                System.out.println("started " + next.getComponent().getClassName());
                screen.pause();
                ActivityController<? extends Activity> started = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
                screen.stop();
                if (screen.get().isFinishing()) screen.destroy();
                screen = started;
            }
            String texts = texts(screen.get().getWindow().getDecorView(), new StringBuilder()).toString();
            if (!texts.equals(shown)) {
                shown = texts;
                changed = System.currentTimeMillis();
            }
        }
        return screen;
    }

    /** The activity given, else the one the manifest declares for the Intent. */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        String name = System.getProperty("launch.component");
        if (name == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) throw new IllegalStateException("the manifest declares no activity for " + intent);
            name = info.activityInfo.name;
        }
        return (Class<? extends Activity>) Class.forName(name);
    }

    /** The texts that show, a line each. */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof RootForTest) {
            texts(((RootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** The texts of a Compose screen. */
    private static void texts(SemanticsNode node, StringBuilder out) {
        List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (texts != null) {
            for (AnnotatedString text : texts) out.append(text.getText()).append('\n');
        }
        for (SemanticsNode child : node.getChildren()) texts(child, out);
    }

    private static void screenshot(View root, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
