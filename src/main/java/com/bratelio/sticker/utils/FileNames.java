package com.bratelio.sticker.utils;

import java.util.UUID;

public final class FileNames {
    /**
     * A new unique id, e.g. for a request or a file name.
     */
    public static String createId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String generate() {
        return createId();
    }

    public static String uniqueId() {
        return createId();
    }

    public static String uniqueName() {
        return createId();
    }

    public static String newName() {
        return createId();
    }

    public static String randomUUID() {
        return createId();
    }

    public static String dirSuffix() {
        return createId();
    }

    public static String fileName() {
        return createId();
    }

    /** A unique prefix for a group of files made together. */
    public static String prefix() {
        return System.currentTimeMillis() + "_" + createId();
    }
}
