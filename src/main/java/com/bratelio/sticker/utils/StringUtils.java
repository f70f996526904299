package com.bratelio.sticker.utils;

import android.text.TextUtils;

/** Null-safe string tests. */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean equalsAny(CharSequence s, CharSequence... candidates) {
        for (CharSequence c : candidates) {
            if (TextUtils.equals(s, c)) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(CharSequence s, CharSequence part) {
        return s != null && part != null && s.toString().contains(part);
    }

    public static boolean containsAny(CharSequence s, CharSequence... parts) {
        for (CharSequence p : parts) {
            if (contains(s, p)) {
                return true;
            }
        }
        return false;
    }

    public static boolean startsWith(CharSequence s, CharSequence prefix) {
        return s != null && prefix != null && s.toString().startsWith(prefix.toString());
    }
}
