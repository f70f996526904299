package com.bratelio.sticker.utils;

import java.util.Collection;

/** Null-safe collection tests. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
