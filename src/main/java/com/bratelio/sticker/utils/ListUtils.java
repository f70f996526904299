package com.bratelio.sticker.utils;

import com.bratelio.sticker.feed.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Helpers for the rows of a list. */
public final class ListUtils {
    private ListUtils() {
    }

    /** Takes the item out of the adapter's rows, which the list shows at once. */
    public static void removeItem(BaseRecyclerAdapter adapter, Object item) {
        adapter.removeItem(item);
    }

    /** A copy of the list in random order; the list itself is left as it is. */
    public static <T> List<T> shuffle(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.shuffle(copy);
        return copy;
    }
}
