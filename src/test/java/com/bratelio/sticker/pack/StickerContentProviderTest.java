package com.bratelio.sticker.pack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import core.AppContext;

/** WhatsApp reads a pack that the app wrote through the provider, and its sticker files. */
@RunWith(RobolectricTestRunner.class)
public class StickerContentProviderTest {
    private static final Uri ROOT = Uri.parse("content://com.bratelio.sticker.stickercontentprovider");

    @Test
    public void whatsAppReadsAWrittenPack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(context);
        byte[] image = {1, 2, 3, 4};
        for (String name : new String[]{"tray.webp", "a.webp", "b.webp", "c.webp"}) {
            try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
                out.write(image);
            }
        }
        StickerPack pack = new StickerPack("Cats", "tray.webp", Arrays.asList(
                new Sticker("a.webp", Arrays.asList("😀", "😺")), new Sticker("b.webp"), new Sticker("c.webp")));
        ContentValues values = new ContentValues();
        values.put("pack_json", pack.toJson().toString());
        ContentResolver resolver = context.getContentResolver();
        Uri inserted = resolver.insert(ROOT, values);
        assertEquals(StickerContentProvider.STICKER_PACK_URI.buildUpon().appendPath(pack.getIdentifier()).build(), inserted);

        try (Cursor packs = resolver.query(StickerContentProvider.STICKER_PACK_URI, null, null, null, null)) {
            assertEquals(1, packs.getCount());
            packs.moveToFirst();
            assertEquals("Cats", packs.getString(packs.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals("tray.webp", packs.getString(packs.getColumnIndexOrThrow("sticker_pack_icon")));
        }
        Uri stickersUri = ROOT.buildUpon().appendPath("stickers").appendPath(pack.getIdentifier()).build();
        try (Cursor stickers = resolver.query(stickersUri, null, null, null, null)) {
            assertEquals(3, stickers.getCount());
            stickers.moveToFirst();
            assertEquals("a.webp", stickers.getString(0));
            assertEquals("😀,😺", stickers.getString(1));
        }
        Uri asset = ROOT.buildUpon().appendPath("stickers_asset").appendPath(pack.getIdentifier()).appendPath("b.webp").build();
        try (InputStream in = resolver.openInputStream(asset)) {
            assertArrayEquals(image, in.readAllBytes());
        }

        assertEquals(1, resolver.delete(ROOT, pack.getIdentifier(), null));
        try (Cursor packs = resolver.query(StickerContentProvider.STICKER_PACK_URI, null, null, null, null)) {
            assertEquals(0, packs.getCount());
        }
    }

    @Test
    public void aPackWithoutStickersIsRefused() {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(context);
        ContentValues values = new ContentValues();
        values.put("pack_json", new StickerPack("Empty", "tray.webp", Arrays.<Sticker>asList()).toJson().toString());
        assertNull(context.getContentResolver().insert(ROOT, values));
    }
}
