package maker;

import storage.KeyValueStore;

/** The tags the user has typed for packs, kept in KeyValueStore. */
public final class TagHistory {
    private static final String KEY = "tag_history";

    private TagHistory() {
    }

    /** Records tag once; a tag already recorded is not added again. */
    public static void add(String tag) {
        KeyValueStore store = KeyValueStore.getInstance();
        if (!store.contains(KEY, tag)) {
            store.addItem(KEY, tag);
        }
    }
}
