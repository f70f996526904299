package com.bratelio.sticker.pack;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import app.di.ServiceLocator;
import app.remoteconfig.StickerConfig;
import logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The app's sticker packs, as StickerPackLoader writes them (pack_json values) and WhatsApp reads
 * them: metadata (all packs), metadata/{id}, stickers/{id}, and the image files under
 * stickers_asset/{id}/{file} and stickers_file/{file}. Packs are kept in contents.json (read by
 * StickerPackJsonParser); their images are files in the app's files directory.
 */
public class StickerContentProvider extends ContentProvider {
    private static final String METADATA = "metadata";
    private static final String STICKERS = "stickers";
    private static final String STICKERS_ASSET = "stickers_asset";
    private static final String STICKERS_FILE = "stickers_file";
    private static final String CONTENTS_FILE = "contents.json";

    private static final int METADATA_CODE = 1;
    private static final int METADATA_CODE_FOR_SINGLE_PACK = 2;
    private static final int STICKERS_CODE = 3;
    private static final int STICKERS_ASSET_CODE = 4;
    private static final int STICKERS_FILE_CODE = 5;

    /** All packs; the authority is StickerConfig's, that of this provider in the manifest. */
    public static final Uri STICKER_PACK_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority(ServiceLocator.get(StickerConfig.class).getAuthority()).appendPath(METADATA).build();

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        String authority = STICKER_PACK_URI.getAuthority();
        matcher.addURI(authority, METADATA, METADATA_CODE);
        matcher.addURI(authority, METADATA + "/*", METADATA_CODE_FOR_SINGLE_PACK);
        matcher.addURI(authority, STICKERS + "/*", STICKERS_CODE);
        matcher.addURI(authority, STICKERS_ASSET + "/*/*", STICKERS_ASSET_CODE);
        matcher.addURI(authority, STICKERS_FILE + "/*", STICKERS_FILE_CODE);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (matcher.match(uri)) {
            case METADATA_CODE:
                return packCursor(uri, readPacks());
            case METADATA_CODE_FOR_SINGLE_PACK:
                StickerPack pack = findPack(uri.getLastPathSegment());
                return packCursor(uri, pack == null ? java.util.Collections.<StickerPack>emptyList()
                        : java.util.Collections.singletonList(pack));
            case STICKERS_CODE:
                MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
                StickerPack owner = findPack(uri.getLastPathSegment());
                if (owner != null) {
                    for (Sticker sticker : owner.getStickers()) {
                        cursor.addRow(new Object[]{sticker.getImageFileName(), TextUtils.join(",", sticker.getEmojis())});
                    }
                }
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private Cursor packCursor(Uri uri, List<StickerPack> packs) {
        MatrixCursor cursor = new MatrixCursor(new String[]{
                "sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher", "sticker_pack_icon",
                "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email",
                "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
                "sticker_pack_license_agreement_website", "image_data_version",
                "whatsapp_will_not_cache_stickers", "animated_sticker_pack", "sticker_pack_pkg_name"});
        for (StickerPack pack : packs) {
            JSONObject json = pack.toJson();
            cursor.addRow(new Object[]{pack.getIdentifier(), pack.getName(), pack.getPublisher(),
                    pack.getTrayImageFile(), "", "", json.optString("publisher_email"),
                    json.optString("publisher_website"), pack.getPrivacyPolicyWebsite(),
                    pack.getLicenseAgreementWebsite(), pack.getImageDataVersion(), pack.isAvoidCache() ? 1 : 0,
                    pack.isAnimatedStickerPack() ? 1 : 0, json.optString("pkg_name")});
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        int code = matcher.match(uri);
        if (code != STICKERS_ASSET_CODE && code != STICKERS_FILE_CODE) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        String fileName = uri.getLastPathSegment();
        if (TextUtils.isEmpty(fileName) || fileName.contains("..")) {
            throw new FileNotFoundException("bad file name: " + fileName);
        }
        File file = new File(getContext().getFilesDir(), fileName);
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY),
                0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(Uri uri) {
        String authority = STICKER_PACK_URI.getAuthority();
        switch (matcher.match(uri)) {
            case METADATA_CODE:
                return "vnd.android.cursor.dir/vnd." + authority + "." + METADATA;
            case METADATA_CODE_FOR_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd." + authority + "." + METADATA;
            case STICKERS_CODE:
                return "vnd.android.cursor.dir/vnd." + authority + "." + STICKERS;
            case STICKERS_ASSET_CODE:
            case STICKERS_FILE_CODE:
                return "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /** Adds the pack of the pack_json value, or replaces the pack with its identifier. */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        StickerPack pack = parsePack(values);
        if (pack == null) {
            return null;
        }
        List<StickerPack> packs = readPacks();
        packs.remove(findPack(packs, pack.getIdentifier()));
        packs.add(pack);
        return writePacks(packs) ? STICKER_PACK_URI.buildUpon().appendPath(pack.getIdentifier()).build() : null;
    }

    /** Removes the pack whose identifier is the selection; the count of packs removed. */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<StickerPack> packs = readPacks();
        StickerPack pack = findPack(packs, selection);
        return pack != null && packs.remove(pack) && writePacks(packs) ? 1 : 0;
    }

    /** Replaces the pack of the pack_json value; without values, only tells readers that packs changed. */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (values == null) {
            getContext().getContentResolver().notifyChange(STICKER_PACK_URI, null);
            return 0;
        }
        StickerPack pack = parsePack(values);
        List<StickerPack> packs = readPacks();
        StickerPack old = pack == null ? null : findPack(packs, pack.getIdentifier());
        if (old == null) {
            return 0;
        }
        packs.set(packs.indexOf(old), pack);
        return writePacks(packs) ? 1 : 0;
    }

    private StickerPack parsePack(ContentValues values) {
        String json = values == null ? null : values.getAsString("pack_json");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return StickerPackJsonParser.parseStickerPack(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            Logger.e("StickerContentProvider", "parsePack: ", e);
            return null;
        }
    }

    private StickerPack findPack(String identifier) {
        return findPack(readPacks(), identifier);
    }

    private static StickerPack findPack(List<StickerPack> packs, String identifier) {
        for (StickerPack pack : packs) {
            if (TextUtils.equals(pack.getIdentifier(), identifier)) {
                return pack;
            }
        }
        return null;
    }

    private synchronized List<StickerPack> readPacks() {
        File file = new File(getContext().getFilesDir(), CONTENTS_FILE);
        if (!file.exists()) {
            return new java.util.ArrayList<>();
        }
        try (InputStream in = new FileInputStream(file)) {
            return StickerPackJsonParser.parseStickerPacks(in);
        } catch (IOException e) {
            Logger.e("StickerContentProvider", "readPacks: ", e);
            return new java.util.ArrayList<>();
        }
    }

    private synchronized boolean writePacks(List<StickerPack> packs) {
        JSONArray array = new JSONArray();
        for (StickerPack pack : packs) {
            array.put(pack.toJson());
        }
        File file = new File(getContext().getFilesDir(), CONTENTS_FILE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new JSONObject().put("sticker_packs", array).toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger.e("StickerContentProvider", "writePacks: ", e);
            return false;
        }
        getContext().getContentResolver().notifyChange(STICKER_PACK_URI, null);
        return true;
    }
}
