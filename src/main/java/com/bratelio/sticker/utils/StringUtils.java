package com.bratelio.sticker.utils;

/** Null-safe string tests; a null text counts as empty and matches nothing. */
public final class StringUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** Any value: null, or one whose text is empty. */
    public static boolean isEmpty(Object value) {
        return value == null || value.toString().isEmpty();
    }

    public static boolean isEmptyText(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    public static boolean isNull(Object value) {
        return value == null;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEqual(String a, String b) {
        return equals(a, b);
    }

    public static boolean isSame(String a, String b) {
        return equals(a, b);
    }

    public static boolean isEqualTo(String a, String b) {
        return equals(a, b);
    }

    public static boolean areEqual(String a, String b) {
        return equals(a, b);
    }

    public static boolean matches(String a, String b) {
        return equals(a, b);
    }

    public static boolean isTextEqual(CharSequence a, CharSequence b) {
        return equals(a == null ? null : a.toString(), b == null ? null : b.toString());
    }

    public static boolean isEqualIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean equalsAny(String text, String... candidates) {
        for (String candidate : candidates) {
            if (equals(text, candidate)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOneOf(String text, String... candidates) {
        return equalsAny(text, candidates);
    }

    public static boolean startsWith(String text, String prefix) {
        return text != null && prefix != null && text.startsWith(prefix);
    }

    public static boolean endsWith(String text, String suffix) {
        return text != null && suffix != null && text.endsWith(suffix);
    }

    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }

    public static boolean isPlaceholder(String text, String part) {
        return contains(text, part);
    }

    public static boolean containsAny(String text, String... parts) {
        for (String part : parts) {
            if (contains(text, part)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSdcardPath(String path, String... roots) {
        return containsAny(path, roots);
    }

    public static String trim(String text) {
        return text == null ? null : text.trim();
    }

    public static String valueOf(Object value) {
        return String.valueOf(value);
    }

    /** The name as shown; a missing name shows as empty. */
    public static String nonNull(String text) {
        return text == null ? "" : text;
    }

    public static String formatName(String name) {
        return nonNull(name);
    }

    public static String format(String name) {
        return nonNull(name);
    }

    public static String toDisplayText(String name) {
        return nonNull(name);
    }
}
