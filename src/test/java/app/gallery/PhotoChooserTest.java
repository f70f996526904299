package app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import core.AppContext;

/** Choosing a photo: the system picker's image, cropped to the size asked for. */
@RunWith(RobolectricTestRunner.class)
public class PhotoChooserTest {
    private AppCompatActivity activity;
    private PhotoChooser chooser;

    private void startHost() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        activity = controller.create().get();
        chooser = new PhotoChooser(() -> activity, () -> activity, () -> null,
                () -> activity.getSupportFragmentManager(), activity);
        controller.start().resume().visible();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cropsThePickedPhotoToTheAskedSize() throws Exception {
        startHost();
        File photo = new File(activity.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AtomicReference<Uri> chosen = new AtomicReference<>();
        chooser.choose(128, 128, uri -> {
            chosen.set(uri);
            return kotlin.Unit.INSTANCE;
        });

        ShadowActivity host = shadowOf(activity);
        Intent pick = host.getNextStartedActivityForResult().intent;
        host.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        ShadowActivity.IntentForResult crop = host.getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        Activity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        chooser.onActivityResult(crop.requestCode, shadowOf(cropScreen).getResultCode(),
                shadowOf(cropScreen).getResultIntent());
        idle();

        assertNotNull(chosen.get());
        assertTrue(new File(chosen.get().getPath()).exists());
        Bitmap result = BitmapFactory.decodeFile(chosen.get().getPath());
        assertEquals(128, result.getWidth());
        assertEquals(128, result.getHeight());
        assertEquals(Color.GREEN, result.getPixel(64, 64));
    }

    @Test
    public void aCancelledPickGivesNoPhoto() {
        startHost();
        AtomicReference<Uri> chosen = new AtomicReference<>(Uri.EMPTY);
        chooser.choose(128, 128, uri -> {
            chosen.set(uri);
            return kotlin.Unit.INSTANCE;
        });

        ShadowActivity host = shadowOf(activity);
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();

        assertNull(chosen.get());
    }
}
