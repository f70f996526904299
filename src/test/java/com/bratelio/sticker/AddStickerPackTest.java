package com.bratelio.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.brand.WaHelper;
import com.bratelio.sticker.pojo.StickerPack;
import core.AppContext;
import storage.KeyValueStore;
import screens.Backend;

/** A pack goes to WhatsApp with its ENABLE_STICKER_PACK intent; WhatsApp's answer comes back to the screen. */
@RunWith(RobolectricTestRunner.class)
public class AddStickerPackTest {

    /** A screen that adds packs, as the pack screens do. */
    public static class PackScreen extends AddStickerPackActivity {
    }

    /** The app's start (a signed-in user and its token), which the added pack's report to the backend needs. */
    @Rule
    public Backend backend = new Backend();

    private Application app;
    private StickerPack pack;

    @Before
    public void aPackWithItsTray() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "tray_cats.png"))) {
            Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pack = new StickerPack("cats", "Cats", "me", "tray_cats.png", "1", false, "", "", "", "", "", false);
    }

    @Test
    public void theEnableIntentLeavesAndWhatsAppsOkMarksThePackAdded() throws Exception {
        Backend.installApp("com.whatsapp");
        PackScreen screen = Robolectric.buildActivity(PackScreen.class).setup().get();

        assertTrue(WaHelper.addStickerPack(screen, pack, "Test"));

        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent enable = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.getAction());
        assertEquals("cats", enable.getStringExtra("sticker_pack_id"));
        assertEquals("Cats", enable.getStringExtra("sticker_pack_name"));
        assertEquals(app.getPackageName() + ".stickercontentprovider", enable.getStringExtra("sticker_pack_authority"));

        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals("cats", KeyValueStore.getInstance().getArray("activated_pack_ids").get(0));
        assertTrue(backend.awaitRequest("POST /v1/r/p/packs/cats/operation"));
    }

    @Test
    public void withoutWhatsAppNothingLeaves() {
        PackScreen screen = Robolectric.buildActivity(PackScreen.class).setup().get();

        assertFalse(WaHelper.addStickerPack(screen, pack, "Test"));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
