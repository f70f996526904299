package app.sticker.maker;

import java.util.List;

import storage.KeyValueStore;

/** The packs the user added to WhatsApp, newest first. */
public final class PackRepository {
    private static final String ACTIVATED = "activated_pack_ids";

    private PackRepository() {
    }

    public static void markActivated(String packId) {
        List<String> ids = KeyValueStore.getInstance().getArray(ACTIVATED);
        ids.remove(packId);
        ids.add(0, packId);
        KeyValueStore.getInstance().putArray(ACTIVATED, ids.toArray());
    }
}
