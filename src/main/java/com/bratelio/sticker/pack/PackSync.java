package com.bratelio.sticker.pack;

import android.content.Context;

import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import java.io.File;

/** Brings a pack read from the provider up to date with its sticker files. */
public final class PackSync {
    private PackSync() {
    }

    /** The pack's total size: the sum of its stickers' sizes. */
    public static void sync(Context context, StickerPack pack) {
        long total = 0L;
        for (Sticker sticker : pack.getStickers()) {
            total += sticker.getSize();
        }
        pack.setTotalSize(total);
    }

    /** Reads each sticker's size from its file in the files directory, then syncs the pack. */
    public static void verify(Context context, StickerPack pack) {
        for (Sticker sticker : pack.getStickers()) {
            sticker.setSize(new File(context.getFilesDir(), sticker.getImageFileName()).length());
        }
        sync(context, pack);
    }
}
