package com.bratelio.sticker.utils;

import java.util.UUID;

public final class FileNames {
    /**
     * A new unique id, e.g. for a request or a file name.
     */
    public static String createId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
