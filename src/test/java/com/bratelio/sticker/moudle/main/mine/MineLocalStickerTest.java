package com.bratelio.sticker.moudle.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.compose.runtime.snapshots.SnapshotStateList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import app.sticker.loader.LocalPackDao;
import core.AppContext;

/** A picked image saved as the user's own sticker: a webp in the files directory and a row of mine_local.db. */
@RunWith(RobolectricTestRunner.class)
public class MineLocalStickerTest {

    @Test
    public void pickedImageIsSavedAsAStickerAndRecorded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        File picked = new File(app.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SnapshotStateList<Uri> images = new SnapshotStateList<>();
        images.add(Uri.fromFile(picked));

        Uri saved = CutImageSaveCoroutineKt.cutImageSaveCoroutine(images, null);

        assertEquals(Uri.fromFile(picked), saved);
        File[] files = app.getFilesDir().listFiles((dir, name) -> name.startsWith("sticker_gallery_"));
        assertEquals(1, files.length);
        String name = files[0].getName();
        // The row goes through the app's own Room database (a process-wide singleton, as on a device).
        assertEquals(name, LocalPackDao.getLocalSticker(name.substring(0, name.lastIndexOf('.'))).getName());
        // Compose's snapshot manager posted the list's change to the main looper; let it run (not left for the next test).
        ShadowLooper.idleMainLooper();
    }
}
