package app.sticker.helper;

import android.os.AsyncTask;

import api.sticker.PackApi;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.pojo.OnlineUserInfo;
import com.calrolin.uc.UserCenter;
import core.PackFlags;
import storage.KeyValueStore;
import upload.PackUploadCallback;

import java.util.List;

import java.util.List;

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

    /**
     * From the lists kept by id: WhatsApp refused it ("pack_add_damage_ids"), it was downloaded
     * ("download_packs"), published ("upload_packs") or added to WhatsApp ("activated_pack_ids").
     * Nothing marks a pack as made here or liked, so those stay false.
     */
    public static PackFlags getPackFlags(String packId) {
        KeyValueStore store = KeyValueStore.getInstance();
        return new PackFlags(!store.getArray("pack_add_damage_ids").contains(packId),
                store.getArray("download_packs").contains(packId), false,
                store.getArray("upload_packs").contains(packId), false,
                store.getArray("activated_pack_ids").contains(packId));
    }

    /** Ids of the packs the user hid from the lists. */
    public static List<String> getHiddenIds() {
        return KeyValueStore.getInstance().getArray("hidden_pack_ids");
    }

    /** Whether the pack was published from here, and whether it was downloaded. */
    public static app.common.PackFlags findFlags(String packId) {
        return new app.common.PackFlags(hasOnlineCopy(packId),
                KeyValueStore.getInstance().getArray("download_packs").contains(packId));
    }

    /**
     * Whether the user did operation op (2 like, 3 report, 4 share) on the pack; a report that
     * markReported recorded counts too.
     */
    public static boolean isOperated(String packId, int op) {
        if (op == 3 && KeyValueStore.getInstance().getInt("pack_report_state_" + packId, 0) != 0) {
            return true;
        }
        return KeyValueStore.getInstance().containsItem("pack_operated_" + op, packId);
    }

    /** Marks operation op done on the pack, or undone when it was done. */
    public static void toggleOperated(String packId, int op) {
        if (KeyValueStore.getInstance().containsItem("pack_operated_" + op, packId)) {
            KeyValueStore.getInstance().removeItem("pack_operated_" + op, packId);
        } else {
            KeyValueStore.getInstance().addItem("pack_operated_" + op, packId);
        }
    }

    public static void markUploaded(String packId) {
        KeyValueStore.getInstance().addToArray("upload_packs", packId);
    }

    /** Marks that a pack has been made on this device. */
    public static void setGenerated(boolean generated) {
        KeyValueStore.getInstance().put("pack_generated", generated);
    }

    /** Tells the pack lists to load again when next shown. */
    public static void setNeedRefresh(boolean needRefresh) {
        KeyValueStore.getInstance().put("pack_need_refresh", needRefresh);
    }

    /**
     * Who is shown as a pack's publisher: the user (publisher name and photo) for a pack published
     * from here ("upload_packs"), else the publisher given, with no avatar.
     */
    public static OnlineUserInfo getUserInfo(String packId, String publisher) {
        if (KeyValueStore.getInstance().getArray("upload_packs").contains(packId)) {
            return new OnlineUserInfo(UserCenter.getInstance().getPublisherName(), UserCenter.getInstance().getPhotoUrl());
        }
        return new OnlineUserInfo(publisher, null);
    }

    /** Whether the pack was published from here, so the server holds a copy ("upload_packs"). */
    public static boolean hasOnlineCopy(String packId) {
        return KeyValueStore.getInstance().getArray("upload_packs").contains(packId);
    }

    /** Records that operation op was done on the pack here (4: shared). */
    public static void recordShare(String packId, int op) {
        KeyValueStore.getInstance().addToArray("pack_op_" + op, packId);
    }

    /** Whether operation op was recorded for the pack here (2: hidden). */
    public static boolean hasFlag(String packId, int op) {
        return KeyValueStore.getInstance().getArray("pack_op_" + op).contains(packId);
    }

    /**
     * Uploads a local pack: registers it on the server (PackApi.uploadPack, searchable unless hidden), then
     * sends its zip (PackApi.exportPackZip) off the calling thread. The listener gets the server's pack, or
     * failure code 0 when the server refused it.
     */
    public static void uploadPack(StickerPack pack, boolean hidden, UploadListener listener) {
        PackApi.uploadPack(null, pack, hidden, null, new PackUploadCallback() {
            @Override
            public void onResult(boolean refresh, boolean hasMore, List<?> packs) {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> PackApi.exportPackZip(pack, "Upload"));
                listener.onSuccess((OnlineStickerPack) packs.get(0));
            }

            @Override
            public void onFailed(String msg) {
                listener.onFailed(0);
            }
        });
    }

    /** Told how the upload of a pack goes: its progress, the uploaded pack, or a failure code. */
    public interface UploadListener {
        void onSuccess(OnlineStickerPack pack);

        default void onProgress(int progress) {
        }

        default void onFailed(int code) {
        }
    }
}
