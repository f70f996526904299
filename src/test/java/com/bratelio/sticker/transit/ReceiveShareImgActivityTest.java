package com.bratelio.sticker.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.bratelio.sticker.moudle.flash.FlashActivity;
import com.bratelio.sticker.moudle.main.MainActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import app.config2.DefaultConfig;
import boot.ContextInstaller;
import screens.Backend;
import share.ShareImageDialog;

/**
 * An image shared into the app (ACTION_SEND) is copied and handed to the start screen, and (open_share_from_other
 * on) past the splash to the main screen's ShareImageDialog, whose Send hands it on as content://.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveShareImgActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void sharedImageGoesToStartScreen() throws Exception {
        ContextInstaller.install(RuntimeEnvironment.getApplication());
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        ReceiveShareImgActivity activity = Robolectric.buildActivity(ReceiveShareImgActivity.class, send).setup().get();

        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FlashActivity.class.getName(), next.getComponent().getClassName());
        Uri copy = next.getParcelableExtra("shareFromOther");
        assertTrue(new File(copy.getPath()).length() == 4);
        assertTrue(activity.isFinishing());

        Map<String, Object> defaults = new HashMap<>(DefaultConfig.getDefaultRemoteConfig());
        defaults.put("open_share_from_other", true);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<FlashActivity> splash = Robolectric.buildActivity(FlashActivity.class, next).setup();
        assertTrue(Backend.await(500, () -> shadowOf(splash.get()).peekNextStartedActivity() != null));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash.get()).getNextStartedActivity()).setup();
        try {
            Backend.await(() -> main.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShareImageDialog));
            ShareImageDialog dialog = (ShareImageDialog) main.get().getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof ShareImageDialog).findFirst().get();
            Uri handed = dialog.requireArguments().getParcelable("image");
            assertEquals(4, new File(handed.getPath()).length());
            ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent out = shadowOf(main.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("content", out.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getScheme());
        } finally {
            main.pause().stop().destroy();
            splash.pause().stop().destroy();
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(DefaultConfig.getDefaultRemoteConfig());
        }
    }
}
