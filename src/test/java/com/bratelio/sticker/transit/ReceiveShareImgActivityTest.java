package com.bratelio.sticker.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.bratelio.sticker.moudle.flash.FlashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import boot.ContextInstaller;
import screens.Backend;

/** An image shared into the app (ACTION_SEND) is copied and handed to the start screen. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveShareImgActivityTest {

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
    }
}
