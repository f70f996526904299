package com.bratelio.sticker.pack;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import app.brand.BrandHelper;

import com.bratelio.sticker.pojo.PackOnlineInfo;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.utils.StringUtils;

import app.di.ServiceLocator;

import app.remoteconfig.StickerConfig;

import logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class StickerPackLoader {

    public static Uri addStickerPack(Context context, StickerPack stickerPack) {
        // The pack goes through BrandHelper.addPresetSticker before it is serialized, so any
        // change that call makes ends up in the stored JSON.
        BrandHelper.addPresetSticker(stickerPack);

        Uri providerUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(ServiceLocator.get(StickerConfig.class).getAuthority()).build();
        ContentValues contentValues = new ContentValues();
        // If serialization throws, the exception is only logged and the insert still runs with no
        // pack_json value.
        try {
            Logger.d("StickerPackLoader", "addStickerPack: " + stickerPack.toJson().toString());
            contentValues.put("pack_json", stickerPack.toJson().toString());
        } catch (Exception e) {
            Logger.w("StickerPackLoader", e);
        }
        return context.getContentResolver().insert(providerUri, contentValues);
    }

    public static boolean deleteStickerPack(Context context, StickerPack stickerPack) {
        Uri providerUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(ServiceLocator.get(StickerConfig.class).getAuthority()).build();
        // The identifier is sent as the selection string, not in the path. The result is true only
        // when the provider reports exactly one deleted row.
        return context.getContentResolver().delete(providerUri, stickerPack.getIdentifier(), null) == 1;
    }

    private static ArrayList cursorToStickerPacks(Cursor cursor) {
        ArrayList stickerPackList = new ArrayList();
        try {
            // Each column is looked up by name with getColumnIndexOrThrow, so a missing column
            // throws. Any exception ends the loop and is logged, and the packs read so far are
            // returned.
            cursor.moveToFirst();
            do {
                final String identifier = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_identifier"));
                final String name = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_name"));
                final String publisher = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher"));
                final String trayImageFile = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_icon"));
                final String publisherEmail = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher_email"));
                final String publisherWebsite = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher_website"));
                final String privacyPolicyWebsite = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_privacy_policy_website"));
                final String licenseAgreementWebsite = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_license_agreement_website"));
                final String packName = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_pkg_name"));
                final String imageDataVersion = cursor.getString(cursor.getColumnIndexOrThrow("image_data_version"));
                // Flags are stored as numbers: any positive short means true, and 0 means false.
                final boolean avoidCache = cursor.getShort(cursor.getColumnIndexOrThrow("whatsapp_will_not_cache_stickers")) > 0;
                final boolean animatedStickerPack = cursor.getShort(cursor.getColumnIndexOrThrow("animated_sticker_pack")) > 0;
                final StickerPack stickerPack = new StickerPack(identifier, name, publisher, trayImageFile, imageDataVersion, avoidCache, publisherEmail, publisherWebsite, privacyPolicyWebsite, licenseAgreementWebsite, packName, animatedStickerPack);

                // Store links are not read from the cursor but rebuilt from the identifier by
                // PackOnlineInfo.
                String androidPlayStoreLink = PackOnlineInfo.create(identifier).getAndroidUrl();
                String iosAppStoreLink = PackOnlineInfo.create(identifier).getIOSUrl();
                stickerPack.setAndroidPlayStoreLink(androidPlayStoreLink);
                stickerPack.setIosAppStoreLink(iosAppStoreLink);

                stickerPackList.add(stickerPack);

            } while (cursor.moveToNext());

        } catch (Exception e) {
            Logger.e("StickerPackLoader", "fetchFromContentProvider: ", e);
        } finally {
            try {
                // The cursor is closed in every case, and a failure to close is ignored so it
                // cannot replace the returned list.
                cursor.close();
            } catch (Exception e) {

            }
        }

        return stickerPackList;
    }

    private static List queryStickers(String identifier, ContentResolver contentResolver) {
        String[] projection = new String[]{"sticker_file_name", "sticker_emoji"};
        Uri stickersForAuthorityUri = getStickersUri(identifier);

        Cursor cursor = contentResolver.query(stickersForAuthorityUri, projection, null, null, null);
        List stickers = new ArrayList();
        // A null cursor or one with zero rows gives an empty list without failing.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                final String imageFileName = cursor.getString(cursor.getColumnIndexOrThrow("sticker_file_name"));
                final String imageFileEmoji = cursor.getString(cursor.getColumnIndexOrThrow("sticker_emoji"));
                // The emoji column holds one comma-separated string, so "a,b" becomes the list [a,
                // b]. Arrays.asList returns a fixed-size list.
                stickers.add(new Sticker(imageFileName, Arrays.asList(imageFileEmoji.split(","))));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return stickers;
    }

    public static byte[] readStickerAssetBytes(String identifier, String fileName, ContentResolver contentResolver) throws IOException {
        Uri fileUri = getAssetUri(identifier, fileName);
        try (InputStream inputStream = contentResolver.openInputStream(fileUri)) {
            try (ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
                // A null stream from the resolver becomes an IOException naming
                // identifier/fileName, and both try blocks still close their resources.
                if (inputStream == null) {
                    throw new IOException("cannot read sticker asset:" + identifier + "/" + fileName);
                }
                int read;
                // Copies the stream in 16 KB chunks (1024 * 16 = 16384 bytes) until read returns
                // -1. A 40000-byte file therefore needs at least three reads, 16384 + 16384 +
                // 7232, before the final -1.
                byte[] data = new byte[1024 * 16];
                while ((read = inputStream.read(data, 0, data.length)) != -1) {
                    buffer.write(data, 0, read);
                }
                return buffer.toByteArray();
            }
        }
    }

    public static StickerPack getStickerPack(Context context, String identifier) {
        final ContentResolver contentResolver = context.getContentResolver();
        // Queries all packs and filters in memory, so every pack row becomes an object even though
        // only one is wanted.
        final Cursor cursor = contentResolver.query(StickerContentProvider.STICKER_PACK_URI, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        final ArrayList<StickerPack> stickerPacks = cursorToStickerPacks(cursor);
        for (StickerPack stickerPack : stickerPacks) {
            if (StringUtils.isEqual(identifier, stickerPack.getIdentifier())) {
                stickerPack.setStickers(loadStickers(context, stickerPack));
                try {
                    // Stickers are loaded only for the matching pack. If PackSync.sync throws
                    // anything, the pack is dropped and null is returned, the same as when nothing
                    // matches.
                    PackSync.sync(context, stickerPack);
                    return stickerPack;
                } catch (Throwable e) {
                    return null;
                }
            }
        }
        return null;
    }

    public static ArrayList getStickerPacks(Context context) {
        final ContentResolver contentResolver = context.getContentResolver();
        final Cursor cursor = contentResolver.query(StickerContentProvider.STICKER_PACK_URI, null, null, null, null);
        if (cursor == null) {
            // A null cursor yields a new, empty, modifiable list.
            return new ArrayList(Collections.EMPTY_LIST);
        }
        final ArrayList<StickerPack> stickerPacks = cursorToStickerPacks(cursor);
        for (StickerPack stickerPack : stickerPacks) {
            stickerPack.setStickers(loadStickers(context, stickerPack));
            // Here a PackSync failure is not caught and reaches the caller, unlike in
            // getStickerPack.
            PackSync.sync(context, stickerPack);
        }
        return stickerPacks;
    }

    private static List loadStickers(Context context, StickerPack stickerPack) {
        List stickers = queryStickers(stickerPack.getIdentifier(), context.getContentResolver());
        Iterator iterator = stickers.iterator();
        while (iterator.hasNext()) {
            final Sticker sticker = (Sticker) iterator.next();
            try {
                byte[] bytes = readStickerAssetBytes(stickerPack.getIdentifier(), sticker.getImageFileName(), context.getContentResolver());
                // Size is the asset's full byte length, so each sticker file is read completely.
                // On a read failure the size keeps whatever value Sticker starts with.
                sticker.setSize(bytes.length);
            } catch (IOException | IllegalArgumentException e) {
                Logger.d("StickerPackLoader", e.getMessage());
            }
        }
        return stickers;
    }

    public static Uri getAssetUri(String identifier, String fileName) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(ServiceLocator.get(StickerConfig.class).getAuthority())
                .appendPath("stickers_asset")
                .appendPath(identifier)
                .appendPath(fileName)
                .build();
    }

    public static Uri getFileUri(String fileName) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(ServiceLocator.get(StickerConfig.class).getAuthority())
                .appendPath("stickers_file")
                .appendPath(fileName)
                .build();
    }

    private static Uri getStickersUri(String identifier) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(ServiceLocator.get(StickerConfig.class).getAuthority())
                .appendPath("stickers")
                .appendPath(identifier)
                .build();
    }

    /**
     * A null pack takes the branch that sends no values: it only calls the provider's update on
     * the root URI and returns null.
     */
    public static Uri notifyStickerPacksChanged(Context context) {
        return updateStickerPack(context, null);
    }

    public static Uri updateStickerPack(Context context, StickerPack stickerPack) {
        Uri providerUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(ServiceLocator.get(StickerConfig.class).getAuthority()).build();
        if (stickerPack == null) {
            context.getContentResolver().update(providerUri, null, null, null);
            return null;
        } else {
            BrandHelper.addPresetSticker(stickerPack);

            ContentValues contentValues = new ContentValues();
            try {
                // Above Android 10 (Q), each update stamps the current time as the image data
                // version and clears avoid-cache, so the version changes on every update. On Q and
                // lower, both values are kept as they are.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    stickerPack.setImageDataVersion(String.valueOf(System.currentTimeMillis()));
                    stickerPack.setAvoidCache(false);
                }
                Logger.d("StickerPackLoader", "updateStickerPack: " + stickerPack.toJson().toString());
                contentValues.put("pack_json", stickerPack.toJson().toString());
            } catch (Exception e) {
                Logger.w("StickerPackLoader", e);
            }
            // Success means exactly one updated row and returns metadata/<identifier> under the
            // provider authority; any other count returns null.
            if (context.getContentResolver().update(providerUri, contentValues, null, null) != 1) {
                return null;
            } else {
                return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(ServiceLocator.get(StickerConfig.class).getAuthority()).appendPath("metadata").appendPath(stickerPack.getIdentifier()).build();
            }
        }
    }

}
