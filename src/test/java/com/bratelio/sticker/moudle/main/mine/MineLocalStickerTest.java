package com.bratelio.sticker.moudle.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.room.Room;

import com.bratelio.sticker.moudle.main.mine.v3.data.LocalDatabase;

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

    @Test
    public void aStoredDatabaseAtTheDeclaredVersionKeepsItsStickers() {
        Application app = RuntimeEnvironment.getApplication();
        // mine_local.db as the app leaves it on a device: its tables, Room's identity row and a sticker, at version 3.
        String name = "mine_local_stored.db";
        app.getDatabasePath(name).getParentFile().mkdirs();
        SQLiteDatabase stored = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(name), null);
        stored.execSQL("CREATE TABLE IF NOT EXISTS `mine_local_sticker` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `anim` INTEGER NOT NULL, `classification` TEXT, `templateId` TEXT, `bgId` TEXT, `styleTid` TEXT, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        stored.execSQL("CREATE TABLE IF NOT EXISTS `mine_local_pack` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `anim` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        stored.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        stored.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a0f5cbbeef0be23356a65e308a0c5d1f')");
        stored.execSQL("INSERT INTO mine_local_sticker (id, name, anim, createTime, updateTime) VALUES (?, ?, 0, 1, 1)", new Object[]{"kept", "kept.webp"});
        stored.setVersion(3);
        stored.close();

        // Opened as LocalPackDao opens it.
        LocalDatabase db = Room.databaseBuilder(app, LocalDatabase.class, name)
                .fallbackToDestructiveMigration().allowMainThreadQueries().build();
        try {
            assertEquals(1, db.dao().getStickersById("kept").size());
        } finally {
            db.close();
            app.deleteDatabase(name);
        }
    }
}
