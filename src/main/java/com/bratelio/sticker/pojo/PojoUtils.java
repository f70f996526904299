package com.bratelio.sticker.pojo;

import android.text.TextUtils;

/**
 * Compares packs, local or online, by their identifier.
 */
public class PojoUtils {

    public static boolean isEquals(Object a, Object b) {
        if (a == null || b == null) {
            return false;
        }
        return TextUtils.equals(identifierOf(a), identifierOf(b));
    }

    private static String identifierOf(Object pack) {
        if (pack instanceof StickerPack) {
            return ((StickerPack) pack).getIdentifier();
        }
        if (pack instanceof OnlineStickerPack) {
            return ((OnlineStickerPack) pack).getIdentifier();
        }
        return null;
    }
}
