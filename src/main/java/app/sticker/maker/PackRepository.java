package app.sticker.maker;

import android.util.Pair;

import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.StickerPack;

import java.util.List;

import core.AppContext;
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

    /** The pack added last, or null when none was added or it is gone. */
    public static StickerPack getLastPack() {
        List<String> ids = KeyValueStore.getInstance().getArray(ACTIVATED);
        return ids.isEmpty() ? null : StickerPackLoader.getStickerPack(AppContext.getContext(), ids.get(0));
    }

    /** The id and tray image of the pack added last, or null. */
    public static Pair<String, String> getLastAdded() {
        StickerPack pack = getLastPack();
        return pack == null ? null : new Pair<>(pack.getIdentifier(), pack.getTrayImageFile());
    }

    /** Stored links, newest first. */
    public static List<String> getLinks() {
        return KeyValueStore.getInstance().getArray("pop_links");
    }

    /** The WhatsApp sticker files the user took, as WaStickerManager records them. */
    public static List<String> getFilePaths() {
        return KeyValueStore.getInstance().getArray("download_wasticker_paths");
    }
}
