package com.bratelio.sticker.utils;

import java.util.Locale;

public final class ColorUtils {
    private ColorUtils() {
    }

    /** A colour channel (0..255) as two upper-case hex digits, e.g. 8 gives "08". */
    public static String toHex(int value) {
        String hex = Integer.toHexString(value).toUpperCase(Locale.ROOT);
        return hex.length() == 1 ? "0" + hex : hex;
    }
}
