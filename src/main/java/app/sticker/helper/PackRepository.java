package app.sticker.helper;

import storage.KeyValueStore;

/**
 * What the device keeps about each pack by its id, such as whether and how it was reported.
 */
public final class PackRepository {
    private PackRepository() {
    }

    /** state 3: reported; 10: reported for copyright. */
    public static void markReported(String packId, int state) {
        KeyValueStore.getInstance().putInt("pack_report_state_" + packId, state);
    }
}
