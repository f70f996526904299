package com.bratelio.sticker.utils;

import java.lang.reflect.Array;
import java.util.Collection;

/** Array helpers. */
public class ArrayUtils {
    /** The collection's items, in order, in a new array of the given item type. */
    public static Object[] toArray(Collection<?> items, Class<?> type) {
        return items.toArray((Object[]) Array.newInstance(type, items.size()));
    }
}
