/*
 * Parses sticker pack JSON from a stream into StickerPack objects with their Sticker lists, using
 * android.util.JsonReader in a single forward pass. The top-level reader expects an object holding
 * store links and a sticker_packs array. Each pack is read by the per-pack reader, which in turn
 * reads its stickers. Once the whole array is read, the store links are copied onto every pack.
 * Required fields, file-name rules and empty-list checks throw IllegalStateException, while name
 * and publisher get default values.
 */
package com.bratelio.sticker.pack;

import android.text.TextUtils;
import android.util.JsonReader;

import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

abstract class StickerPackJsonParser {
    /**
     * Reads one pack object. IOException and any IllegalStateException from validation reach the
     * caller, and the reader and stream are closed either way.
     */
    static StickerPack parseStickerPack(InputStream is) throws IOException {
        try (JsonReader reader = new JsonReader(new InputStreamReader(is))) {
            return readStickerPack(reader);
        }
    }

    /**
     * Any failure here is swallowed and returns a new empty list: malformed JSON, an unknown field
     * or a failed check. Because an empty sticker_packs array also throws, an empty result always
     * means parsing failed.
     */
    static List parseStickerPacks(InputStream is) {
        try (JsonReader reader = new JsonReader(new InputStreamReader(is))) {
            return readStickerPacks(reader);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    private static StickerPack readStickerPack(JsonReader reader) throws IOException {
        String identifier = null;
        String name = null;
        String publisher = null;
        String trayImageFile = null;
        String imageDataVersion = null;
        String publisherEmail = null;
        String publisherWebsite = null;
        String privacyPolicyWebsite = null;
        String licenseAgreementWebsite = null;
        String pkgName = null;
        List stickers = null;
        boolean avoidCache = false;
        boolean animatedStickerPack = false;
        // Keys may come in any order. Keys not handled below are skipped along with their whole
        // value, so extra fields in a pack are tolerated.
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            switch (key) {
                case "identifier":
                    identifier = reader.nextString();
                    break;
                case "name":
                    name = reader.nextString();
                    break;
                case "publisher":
                    publisher = reader.nextString();
                    break;
                case "tray_image_file":
                    trayImageFile = reader.nextString();
                    break;
                case "image_data_version":
                    imageDataVersion = reader.nextString();
                    break;
                case "avoid_cache":
                    avoidCache = reader.nextBoolean();
                    break;
                case "publisher_email":
                    publisherEmail = reader.nextString();
                    break;
                case "publisher_website":
                    publisherWebsite = reader.nextString();
                    break;
                case "privacy_policy_website":
                    privacyPolicyWebsite = reader.nextString();
                    break;
                case "license_agreement_website":
                    licenseAgreementWebsite = reader.nextString();
                    break;
                case "pkg_name":
                    pkgName = reader.nextString();
                    break;
                case "animated_sticker_pack":
                    animatedStickerPack = reader.nextBoolean();
                    break;
                case "stickers":
                    stickers = readStickers(reader);
                    break;
                default:
                    reader.skipValue();
            }
        }
        // Checks run after all keys are read, so a missing key and an empty string are treated
        // alike. Only name and publisher have defaults, Pack and ME; the other required fields
        // throw.
        if (TextUtils.isEmpty(identifier)) {
            throw new IllegalStateException("identifier cannot be empty");
        }
        if (TextUtils.isEmpty(name)) {
            name = "Pack";
        }
        if (TextUtils.isEmpty(publisher)) {
            publisher = "ME";
        }
        if (TextUtils.isEmpty(trayImageFile)) {
            throw new IllegalStateException("tray_image_file cannot be empty");
        }
        if (stickers == null || stickers.size() == 0) {
            throw new IllegalStateException("sticker list is empty");
        }
        // An identifier such as a/b or x..y fails here even when every other check passed.
        if (identifier.contains("..") || identifier.contains("/")) {
            throw new IllegalStateException("identifier should not contain .. or / to prevent directory traversal");
        }
        // Reached only after validation, so a failed check leaves the reader inside the pack
        // object; the exception ends parsing anyway.
        reader.endObject();

        StickerPack stickerPack = new StickerPack(
                identifier,
                name,
                publisher,
                trayImageFile,
                imageDataVersion,
                avoidCache,
                publisherEmail,
                publisherWebsite,
                privacyPolicyWebsite,
                licenseAgreementWebsite,
                pkgName,
                animatedStickerPack);

        stickerPack.setStickers(stickers);
        return stickerPack;
    }

    private static List readStickerPacks(JsonReader reader) throws IOException {
        List stickerPacks = new ArrayList();
        reader.beginObject();
        String androidPlayStoreLink = null;
        String iosAppStoreLink = null;

        while (reader.hasNext()) {
            String key = reader.nextName();
            if ("android_play_store_link".equals(key)) {
                androidPlayStoreLink = reader.nextString();

            } else if ("ios_app_store_link".equals(key)) {
                iosAppStoreLink = reader.nextString();
            } else if ("sticker_packs".equals(key)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    stickerPacks.add(readStickerPack(reader));
                }
                reader.endArray();
            } else {
                // The top level is strict: any key other than the two store links and
                // sticker_packs aborts parsing, whereas unknown keys inside a pack are skipped.
                throw new IllegalStateException("unknown field in json: " + key);
            }
        }
        reader.endObject();

        if (stickerPacks.size() == 0) {
            throw new IllegalStateException("sticker pack list cannot be empty");
        }

        // Links are applied after the loop because they may appear after sticker_packs in the
        // JSON. Every pack gets the same pair, with null where a link was absent.
        final Iterator iterator = stickerPacks.iterator();
        while (iterator.hasNext()) {
            final StickerPack stickerPack = (StickerPack) iterator.next();
            stickerPack.setAndroidPlayStoreLink(androidPlayStoreLink);
            stickerPack.setIosAppStoreLink(iosAppStoreLink);
        }

        return stickerPacks;
    }

    private static List readStickers(JsonReader reader) throws IOException {
        reader.beginArray();
        List stickers = new ArrayList();
        while (reader.hasNext()) {
            String imageName = null;
            // Each sticker gets a fresh emoji list. If the emojis key is absent the list stays
            // empty, because the defaults below are added only when the array is present but
            // empty.
            List<String> emojis = new ArrayList<>(2);
            reader.beginObject();
            while (reader.hasNext()) {
                String key = reader.nextName();

                if ("image_file".equals(key)) {
                    imageName = reader.nextString();
                } else if ("emojis".equals(key)) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        emojis.add(reader.nextString());
                    }
                    // An emojis array of length 0 is filled with two fixed default entries, so a
                    // sticker with a present emojis array always carries at least one emoji.
                    if (CollectionUtils.isEmpty(emojis)) {
                        emojis.add("\uD83D\uDE04");
                        emojis.add("\uD83D\uDC95");
                    }
                    reader.endArray();
                } else {
                    throw new IllegalStateException("unknown field in json: " + key);
                }
            }
            reader.endObject();

            // Each file name must be non-empty, end in .webp and contain no .. or /. For example,
            // cat.webp passes, while cat.png and dir/cat.webp throw.
            if (StringUtils.isEmpty(imageName)) {
                throw new IllegalStateException("sticker image_file cannot be empty");
            }
            if (!StringUtils.endsWith(imageName, ".webp")) {
                throw new IllegalStateException("image file for stickers should be webp files, image file is: " + imageName);
            }
            if (StringUtils.contains(imageName, "..") || StringUtils.contains(imageName, "/")) {
                throw new IllegalStateException("the file name should not contain .. or / to prevent directory traversal, image file is:" + imageName);
            }


            stickers.add(new Sticker(imageName, emojis));
        }
        reader.endArray();
        return stickers;
    }
}
