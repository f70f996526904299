package com.bratelio.sticker.editor.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static screens.ComposeNodes.clickable;
import static screens.Backend.await;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.editor.photo.compose.PhotoSaveEditorActivity;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import core.AppContext;
import storage.KeyValueStore;
import screens.Backend;

/** The photo sticker steps: edit -> save editor (the photo becomes a sticker with its tags), and a made pack going to WhatsApp. */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditorFlowTest {
    private Application app;
    private Uri photo;

    @Before
    public void aPhoto() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        File file = new File(app.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photo = Uri.fromFile(file);
    }

    @Test
    public void nextSendsThePhotoToTheSaveEditorWhichMakesItASticker() {
        Intent edit = new Intent(app, PhotoEditorActivity.class).putExtra("photo_url", photo.toString());
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, edit).setup().get();
        findText(editor.getWindow().getDecorView(), app.getString(R.string.next)).performClick();
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoSaveEditorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(photo.toString(), started.getStringExtra("photo_url"));
        assertEquals("editor", started.getStringExtra("portal"));

        started.putStringArrayListExtra("photo_tags", new ArrayList<>(Arrays.asList("cat")));
        PhotoSaveEditorActivity save = Robolectric.buildActivity(PhotoSaveEditorActivity.class, started).setup().get();
        assertTrue(await(() -> clickable(save, app.getString(R.string.photo_save)) != null));
        clickable(save, app.getString(R.string.photo_save)).getAction().invoke();
        assertTrue(await(save::isFinishing));

        String[] made = app.getFilesDir().list((dir, name) -> name.startsWith("sticker_photo_"));
        assertEquals(1, made.length);
        assertTrue(KeyValueStore.getInstance().getString("info_" + made[0]).contains("cat"));
    }

    @Test
    public void aMadePackShowsAndGoesToWhatsApp() throws Exception {
        for (String name : new String[]{"tray.webp", "a.webp", "b.webp", "c.webp"}) {
            try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), name))) {
                out.write(new byte[]{1, 2, 3, 4});
            }
        }
        StickerPack pack = new StickerPack("Cats", "tray.webp",
                Arrays.asList(new Sticker("a.webp"), new Sticker("b.webp"), new Sticker("c.webp")));
        StickerPackLoader.addStickerPack(app, pack);
        Backend.installApp("com.whatsapp");

        Intent open = new Intent(app, PhotoPackActivity.class).putExtra("pack_id", pack.getIdentifier());
        PhotoPackActivity screen = Robolectric.buildActivity(PhotoPackActivity.class, open).setup().get();
        View add = screen.findViewById(R.id.pack_add_whatsapp);
        assertTrue(await(add::isEnabled));
        assertEquals("Cats", ((TextView) screen.findViewById(R.id.pack_name)).getText().toString());

        add.performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent enable = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(pack.getIdentifier(), enable.getStringExtra("sticker_pack_id"));

        // The maker's copy of the screen shows the same pack.
        Activity makerCopy = Robolectric.buildActivity(com.bratelio.sticker.moudle.maker.photo.PhotoPackActivity.class,
                new Intent(open).setClass(app, com.bratelio.sticker.moudle.maker.photo.PhotoPackActivity.class)).setup().get();
        assertTrue(await(() -> makerCopy.findViewById(R.id.pack_add_whatsapp).isEnabled()));
        assertEquals("Cats", ((TextView) makerCopy.findViewById(R.id.pack_name)).getText().toString());
    }

    @Test
    public void theOldSaveScreenOpensOnTheSaveView() {
        Intent intent = new Intent(app, PhotoSaveActivity.class).putExtra("photo_url", photo.toString());
        PhotoSaveActivity screen = Robolectric.buildActivity(PhotoSaveActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.getSupportFragmentManager().getFragments().get(0) instanceof pack.PhotoSaveFragment);
        assertTrue(findText(screen.getWindow().getDecorView(), app.getString(R.string.new_stickers)) != null);
        // The photo loads and Save turns on (no Compose work is left pending for the next test).
        assertTrue(await(() -> clickable(screen, app.getString(R.string.photo_save)) != null));
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
