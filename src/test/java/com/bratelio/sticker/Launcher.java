package com.bratelio.sticker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import backend.BackendServer;
import core.AppContext;
import storage.KeyValueStore;

/**
 * The program's start as a device would do it, for a person to run (not part of the test suite):
 * Robolectric creates the Application the manifest names; this starts the backend stand-in, points
 * the app at it, launches the manifest's launcher activity (or the Intent given by the properties
 * below), lets the main looper run, prints the texts that show and saves target/launch.png.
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
            KeyValueStore.getInstance().put("super_api_host", server.baseUrl());
            KeyValueStore.getInstance().put("super_gif_host", server.baseUrl());
            Activity activity = Robolectric.buildActivity(activityClass(intent()), intent()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            printTexts(root);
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

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof RootForTest) {
            printTexts(((RootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The texts of a Compose screen. */
    private static void printTexts(SemanticsNode node) {
        List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (texts != null) {
            for (AnnotatedString text : texts) System.out.println(text.getText());
        }
        for (SemanticsNode child : node.getChildren()) printTexts(child);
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
