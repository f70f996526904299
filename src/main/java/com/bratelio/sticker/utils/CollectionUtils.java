package com.bratelio.sticker.utils;

import java.util.Collection;
import java.util.Collections;

/** Null-safe collection tests. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int sizeOf(Collection<?> collection) {
        return size(collection);
    }

    public static boolean contains(Collection<?> collection, Object item) {
        return collection != null && collection.contains(item);
    }

    /** Copies every item of source (if any) into target. */
    public static <T> void copyInto(Collection<? extends T> source, Collection<T> target) {
        if (source != null && target != null) {
            target.addAll(source);
        }
    }

    /** Drops the null entries of the collection in place. */
    public static void removeNulls(Collection<?> collection) {
        if (collection != null) {
            collection.removeAll(Collections.singleton(null));
        }
    }

    public static void removeNullItems(Collection<?> collection) {
        removeNulls(collection);
    }

    public static void removeNullElements(Collection<?> collection) {
        removeNulls(collection);
    }

    public static void sanitize(Collection<?> collection) {
        removeNulls(collection);
    }

    public static void trimNulls(Collection<?> collection) {
        removeNulls(collection);
    }

    public static void prune(Collection<?> collection) {
        removeNulls(collection);
    }

    public static void process(Collection<?> collection) {
        removeNulls(collection);
    }

    public static void clean(Collection<?> collection) {
        removeNulls(collection);
    }
}
