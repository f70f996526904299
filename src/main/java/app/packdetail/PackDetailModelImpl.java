/*
 * Backs the pack detail screen with one local StickerPack and one OnlineStickerPack, either of
 * which may be null; most getters prefer the local pack and fall back to the online one or to the
 * current user. Two hub listeners turn PackDownloadHub events into OperationCallback calls:
 * packCallback drives uploadListeners for publishing the local pack, and onlineCallback drives
 * detailListeners for downloading the online pack. Both events and loadPack replace the shared
 * pack fields, so getters reflect the latest event. Call loadPack before the getters and
 * registerListeners before actions whose results arrive as events, then unregisterListeners when
 * done.
 */
package app.packdetail;

import androidx.fragment.app.FragmentActivity;

import app.core.StickerConfig;
import com.bratelio.sticker.R;
import core.AppContext;
import core.PackFlags;
import app.sticker.helper.DownloadManagerHolder;
import app.sticker.helper.PackDownloadHub;
import app.sticker.helper.PackRepository;
import app.sticker.loader.LocalPackDao;
import logging.Logger;
import files.StickerFile;
import collect.ConcurrentSet;

import api.sticker.PackApi;

import android.net.Uri;
import android.text.TextUtils;

import com.calrolin.common.utils.AppUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.OnlineUserInfo;
import com.bratelio.sticker.pojo.PojoUtils;
import com.bratelio.sticker.pojo.Rating;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.utils.ArrayUtils;
import com.bratelio.sticker.utils.BlockingUtils;
import com.bratelio.sticker.utils.CollectionUtils;
import app.sticker.helper.DateUtils;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.UriUtils;

import app.brand.LocalStickerHelper;
import app.brand.PackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PackDetailModelImpl implements PackDetailModel {

    private static final String TAG = "PackDetailMdl";

    /**
     * Receives events from packCallback about publishing the local pack; uploadPrivatePack also
     * adds a temporary entry here for the length of its wait.
     */
    private final Set uploadListeners = Collections.synchronizedSet(new ConcurrentSet());
    /**
     * Receives events from onlineCallback about downloading the online pack.
     */
    private final Set detailListeners = Collections.synchronizedSet(new ConcurrentSet());
    private StickerPack localPack;
    private OnlineStickerPack onlinePack;
    private String source;
    /**
     * Volatile because uploadPrivatePack writes it around a wait while other code may read it
     * through isUploading.
     */
    private volatile boolean uploading;
    /**
     * Changed only by applyWhitelist; it keeps its last value when a whitelist refresh finds no
     * matching pack.
     */
    private boolean whitelisted;

    /**
     * Relays hub events for the local pack to uploadListeners, mapping each failure kind to its
     * own error code and message.
     */
    private PackDownloadHub.DownloadListener packCallback = new PackDownloadHub.DownloadListener() {
        @Override
        public boolean isCurrentPack(StickerPack updatePack) {
            StickerPack current = getLocalPack();
            return PojoUtils.isEquals(current, updatePack);
        }

        @Override
        public void onStart(final StickerPack pack) {
            Logger.log(TAG, "onStart: ");
            for (PackDownloadHub.OperationCallback callback : copyListeners(uploadListeners)) {
                callback.onStart();
            }
        }

        @Override
        public void onProcess(StickerPack downloadPack, long progress, long max) {
            Logger.log(TAG, "onProcess: ");
            for (PackDownloadHub.OperationCallback callback : copyListeners(uploadListeners)) {
                callback.onProgress(progress, max);
            }
        }

        @Override
        public void onUploadFailed(final StickerPack pack) {
            Logger.log(TAG, "onUploadFailed: ");
            for (PackDownloadHub.OperationCallback callback : copyListeners(uploadListeners)) {
                callback.onError(3, "upload failed");
            }
        }

        @Override
        public void onFailed(final StickerPack pack, final Throwable throwable) {
            Logger.log(TAG, "onFailed: ");
            for (PackDownloadHub.OperationCallback callback : copyListeners(uploadListeners)) {
                // The throwable's message is passed on as is and may be null.
                callback.onError(4, throwable.getMessage());
            }

        }

        @Override
        public void onRequestPermissionFailed(final StickerPack pack) {
            Logger.log(TAG, "onRequestPermissionFailed: ");
            for (PackDownloadHub.OperationCallback callback : copyListeners(uploadListeners)) {
                callback.onError(1, "permission deny");
            }

        }

        @Override
        public void onUploadSucceeded(final StickerPack pack, final OnlineStickerPack onlinePack) {
            Logger.log(TAG, "onUploadSucc: " + onlinePack.toString());
            // The uploaded result becomes the model's online pack before listeners are told, so
            // getters called from onSuccess already see it.
            PackDetailModelImpl.this.onlinePack = onlinePack;
            for (PackDownloadHub.OperationCallback callback : copyListeners(uploadListeners)) {
                callback.onSuccess();
            }
        }
    };

    /**
     * Relays hub events for the online pack to detailListeners; every failure kind reaches
     * listeners as code 0 with a null message.
     */
    private PackDownloadHub.PackDownloadListener onlineCallback = new PackDownloadHub.PackDownloadListener() {
        @Override
        public boolean isCurrentPack(final OnlineStickerPack pack) {
            return PojoUtils.isEquals(getOnlinePack(), pack);
        }

        @Override
        public void onStart(final OnlineStickerPack pack) {
            Logger.log(TAG, "onStart: ");
            for (PackDownloadHub.OperationCallback callback : copyListeners(detailListeners)) {
                callback.onStart();
            }
        }

        @Override
        public void onProcess(final OnlineStickerPack pack, final long progress, final long max) {
            Logger.log(TAG, "onProcess: ");
            for (PackDownloadHub.OperationCallback callback : copyListeners(detailListeners)) {
                callback.onProgress(progress, max);
            }
        }

        @Override
        public void onDownloadFailed(final OnlineStickerPack pack) {
            Logger.log(TAG, "onDownloadFailed: ");
            for (PackDownloadHub.OperationCallback callback : copyListeners(detailListeners)) {
                callback.onError(0, null);
            }
        }

        @Override
        public void onSuccess(final OnlineStickerPack onlinePack, final StickerPack package2) {
            Logger.log(TAG, "onSuccess: ");
            // A finished download swaps in the installed local pack, so getId, getName and the
            // other getters switch to local data from here on.
            localPack = package2;
            for (PackDownloadHub.OperationCallback callback : copyListeners(detailListeners)) {
                callback.onSuccess();
            }
        }

        @Override
        public void onFailed(final OnlineStickerPack pack, final Throwable throwable) {
            Logger.log(TAG, "onFailed: ");
            for (PackDownloadHub.OperationCallback callback : copyListeners(detailListeners)) {
                callback.onError(0, null);
            }
        }

        @Override
        public void onRequestPermissionFailed(OnlineStickerPack pack) {
            Logger.log(TAG, "onRequestPermissionFailed: ");
            for (PackDownloadHub.OperationCallback callback : copyListeners(detailListeners)) {
                callback.onError(0, null);
            }
        }

    };

    /**
     * Dispatch loops run over this copy, so a listener added or removed during a callback, as
     * uploadPrivatePack does, does not change the running loop.
     */
    private Set<PackDownloadHub.OperationCallback> copyListeners(Set set) {
        return new HashSet(set);
    }

    @Override
    public void addDetailListener(PackDownloadHub.OperationCallback listener) {
        detailListeners.add(listener);
    }

    @Override
    public void registerListeners() {
        DownloadManagerHolder.getInstance().getSession().addListener(packCallback);
        DownloadManagerHolder.getInstance().getSession().addListener(onlineCallback);
        // Refresh is asked for only after both listeners are attached.
        DownloadManagerHolder.getInstance().getSession().refresh();
    }

    @Override
    public void addUploadListener(PackDownloadHub.OperationCallback listener) {
        uploadListeners.add(listener);
    }

    @Override
    public void refreshWhitelist(PackDownloadHub.OperationCallback callback) {
        if (localPack == null) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        // When the helper responds, applyWhitelist copies the whitelist state into localPack and
        // completes the callback.
        PackHelper.updateLocalWhitelist((apply -> applyWhitelist(callback, apply)), localPack);
    }

    @Override
    public String getFormattedTime() {
        // Both this and the counters below need the online pack and give an empty or zero value
        // without it.
        if (onlinePack == null) {
            return "";
        }
        return DateUtils.formatTimestamp(onlinePack.getTimestamp());
    }

    @Override
    public int getDownloadCount() {
        if (onlinePack == null) {
            return 0;
        }
        return (int) onlinePack.getdCount();
    }

    @Override
    public StickerPack getLocalPack() {
        return localPack;
    }

    @Override
    public boolean isPublishedByMe() {
        // 只有本地已上传的才判断是否是自己上传
        PackFlags flags = PackRepository.getPackFlags(getId());
        if (!flags.published) {
            return false;
        }
        String authorId = getAuthorId();
        return StringUtils.isEqual(authorId, UserCenter.getInstance().getUserId());
    }

    @Override
    public Rating getRating() {
        if (onlinePack != null) {
            return onlinePack.getRating();
        }
        return null;
    }

    @Override
    public void sharePack(FragmentActivity fragmentManager) {
        if (onlinePack == null) {
            return;
        }
        // The screen source is stored in the online pack's extras just before sharing.
        onlinePack.getExtras().putExtra("source", source);
        DownloadManagerHolder.getInstance().getSession().shareOnlinePack(fragmentManager, onlinePack);
    }

    @Override
    public void loadPack(String data) {
        // The cached object decides the path: an online pack also looks up a local copy by its
        // identifier, which may be null; a local pack is taken directly; any other object leaves
        // both fields unchanged.
        Object obj = AppContext.loadCached(data);
        if (obj instanceof OnlineStickerPack) {
            onlinePack = (OnlineStickerPack) obj;
            localPack = StickerPackLoader.getStickerPack(AppContext.getContext(), onlinePack.getIdentifier());
        } else if (obj instanceof StickerPack) {
            localPack = (StickerPack) obj;
            // With either theme style on, stickers whose file name contains "empty" are removed
            // from the cached pack's own sticker list, not from a copy.
            if (StickerConfig.themeStyle.isEnabled() || StickerConfig.themeStyle.isAlternateTheme()) {
                // 过滤掉空表情图片
                Iterator<Sticker> stickerIterator = localPack.getStickers().iterator();
                while (stickerIterator.hasNext()) {
                    Sticker sticker = stickerIterator.next();
                    if (StringUtils.contains(sticker.getImageFileName(), "empty")) {
                        stickerIterator.remove();
                    }
                }
            }
            // The "from" extra defaults to "local"; only a case-insensitive "wa" sends the pack
            // through prepareWhatsAppPack.
            if (StringUtils.isEqualIgnoreCase((String) localPack.getExtras().getExtra("from", "local"), "wa")) {
                prepareWhatsAppPack(localPack);
            }
        }
        if (localPack != null) {
            // The stored publisher value is replaced by the name from the repository's user info
            // for this pack and publisher.
            OnlineUserInfo userInfo = PackRepository.getUserInfo(localPack.getIdentifier(), localPack.getPublisher());
            localPack.setPublisher(userInfo.getName());
        }
        DownloadManagerHolder.getInstance().getSession().refresh();
    }

    @Override
    public boolean isUploading() {
        return uploading;
    }

    @Override
    public void setSource(String source) {
        Logger.log(TAG, "setSource: " + source);
        this.source = source;
    }

    @Override
    public void unregisterListeners() {
        // Callbacks are cleared before the hub listeners are removed, so events still arriving
        // reach no callbacks.
        uploadListeners.clear();
        detailListeners.clear();
        DownloadManagerHolder.getInstance().getSession().removeListener(packCallback);
        DownloadManagerHolder.getInstance().getSession().removeListener(onlineCallback);
    }

    @Override
    public boolean isFromPushSource() {
        return StringUtils.startsWith(source, "push");
    }

    @Override
    public int getLikeCount() {
        if (onlinePack == null) {
            return 0;
        }
        return (int) onlinePack.getlCount();
    }

    @Override
    public List getPreviewImages() {
        // Order is: optional preset cover, then stickers from the local pack, or online originals
        // when there is no local pack; with neither pack the list is empty.
        List previewImages = new ArrayList<>();
        if (localPack != null) {
            if (StickerConfig.themeStyle.isAlternateTheme() || StickerConfig.themeStyle.isEnabled()) {
                Set<String> localIds = LocalPackDao.getLocalPackIds();
                if (localIds.contains(localPack.getIdentifier())) {
                    // 本地预置包在最前面加一张资源图片
                    Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.preset_pack_cover)).build();
                    previewImages.add(uri);
                }
            }
            for (Sticker sticker : localPack.getStickers()) {
                Uri uri = StickerPackLoader.getAssetUri(localPack.getIdentifier(), sticker.getImageFileName());
                previewImages.add(uri);
            }
        } else if (onlinePack != null) {
            for (OnlineStickerPack.Sticker sticker : onlinePack.getStickers()) {
                Uri uri = UriUtils.parseUri(sticker.getOriginal());
                previewImages.add(uri);
            }
        }
        // remove brand preset images
        List<Uri> removes = new ArrayList<>();
        for (Uri uri : (List<Uri>) previewImages) {
            if (StringUtils.contains(uri.toString(), "brand_preset")) {
                removes.add(uri);
            }
        }
        previewImages.removeAll(removes);
        return previewImages;
    }

    @Override
    public String[] getTags() {
        if (onlinePack == null || CollectionUtils.isEmpty(onlinePack.getTags())) {
            return new String[]{};
        }
        // Null or empty tags give an empty array rather than null.
        return (String[]) ArrayUtils.toArray(onlinePack.getTags(), String.class);
    }

    @Override
    public boolean isWhitelisted() {
        return whitelisted;
    }

    @Override
    public String getId() {
        // Falls back to an empty string when neither pack is set; PackRepository lookups and
        // loadLocalInfo then get that empty id.
        String data = "";
        if (localPack != null) {
            data = localPack.getIdentifier();
        } else if (onlinePack != null) {
            data = onlinePack.getIdentifier();
        }
        return data;
    }

    @Override
    public String getName() {
        String data = "";
        if (localPack != null) {
            data = localPack.getName();
        } else if (onlinePack != null) {
            data = onlinePack.getName();
        }
        return data;
    }

    @Override
    public OnlineStickerPack getOnlinePack() {
        return onlinePack;
    }

    @Override
    public boolean isEditorSource() {
        return StringUtils.isEqual(source, "editor");
    }

    @Override
    public boolean isInstalled() {
        return StickerPackLoader.deleteStickerPack(AppContext.getContext(), localPack);
    }

    @Override
    public boolean isFavorited() {
        PackFlags flags = PackRepository.getPackFlags(getId());
        return flags.favorited;
    }

    @Override
    public void uploadPrivatePack(FragmentActivity fragmentManager, PackDownloadHub.OperationCallback callback) {
        if (localPack == null) {
            return;
        }
        // The caller's thread blocks on this one-count waiter until the temporary listener sees
        // success or error, or until 20000 ms pass.
        final BlockingUtils.CountDownWaiter blocker = BlockingUtils.createWaiter(1);

        uploading = true;
        PackDownloadHub.Listener actionCallback = new PackDownloadHub.Listener() {

            @Override
            public void onSuccess() {
                Logger.log(TAG, "upload private pack SUCCESS");
                callback.onSuccess();
                blocker.countDown();

            }

            @Override
            public void onError(int error, String message) {
                Logger.log(TAG, "upload private pack FAILED");
                callback.onError(error, message);
                blocker.countDown();

            }
        };
        // The temporary listener is added before publishing starts so the hub's result, relayed by
        // packCallback, reaches it; it is removed after the wait whether or not a result came.
        uploadListeners.add(actionCallback);
        ThreadUtils.runTask(new ThreadUtils.Callback() {
            @Override
            public void callback(Exception e) {
                PackDownloadHub packDownloadHub = DownloadManagerHolder.getInstance().getSession();
                // Publishing happens on a ThreadUtils task while this thread waits, using the
                // local pack current at that moment.
                packDownloadHub.publishPack(fragmentManager, getLocalPack(), true, false, "PackDetail");
            }
        });
        blocker.await(20 * 1000);
        // After a timeout the upload may still be running, but the flag is cleared and the
        // callback gets nothing more.
        uploading = false;
        uploadListeners.remove(actionCallback);
    }

    @Override
    public boolean isUgcPack() {
        // A local pack counts as UGC only with the "ugc_" id prefix; with no local pack, having
        // any online pack is enough.
        if (localPack != null) {
            return StringUtils.startsWith(localPack.getIdentifier(), "ugc_");
        }
        return onlinePack != null;
    }

    @Override
    public Uri getTrayImageUri() {
        Uri uri = null;
        if (localPack != null) {
            uri = StickerPackLoader.getAssetUri(localPack.getIdentifier(), localPack.getTrayImageFile());
        } else if (onlinePack != null) {
            uri = UriUtils.parseUri(onlinePack.getTrayImageFile());
        }
        return uri;
    }

    @Override
    public String getShortId() {
        if (onlinePack != null) {
            return onlinePack.getShortId();
        }
        return "";
    }

    @Override
    public String getPublisherName() {
        if (localPack != null) {
            return localPack.getPublisher();
        }
        if (onlinePack != null && onlinePack.getAuthorInfo() != null) {
            return onlinePack.getAuthorInfo().getName();
        }
        // With neither a local pack nor online author info, the current user's name is shown.
        return UserCenter.getInstance().getCurrentUser().getName();
    }

    @Override
    public void markAsDownloaded() {
        if (onlinePack == null) {
            return;
        }
        // Sets allow-search to false for this pack through PackApi; the local state becomes 300
        // only when the call returns a response, and canUpdate and canDelete test that state.
        OnlineStickerPack response = PackApi.changePackAllowSearch(onlinePack.getIdentifier(), false);
        if (response == null) {
            return;
        }
        onlinePack.setState(300);
    }

    @Override
    public OnlineStickerPack fetchOnlinePack() {
        if (onlinePack != null) {
            return onlinePack;
        }
        // The result is stored even when null, so a later call tries the network again; the
        // request uses the screen source and a 5000 ms timeout.
        onlinePack = PackApi.loadPackInfo(getId(), source, 5 * 1000);
        return onlinePack;
    }

    @Override
    public boolean canUpdate() {
        // First rule: an online pack whose state is not 300 and whose author differs from the
        // current user is always updatable. Example: state 100, author "a", current user "b" gives
        // true without looking at the local pack.
        if ((onlinePack != null && onlinePack.getState() != 300)
                && !StringUtils.isEqual(UserCenter.getInstance().getCurrentUser().getId(), getAuthorId())) {
            return true;
        }
        // Otherwise a local pack is updatable when published or installed, or when favorited and
        // its publisher equals the current user's id; with no local pack at all the answer is
        // true.
        if (localPack != null) {
            PackFlags flags = PackRepository.getPackFlags(localPack.getIdentifier());
            if (flags.published) {
                return true;
            }
            if (flags.installed) {
                return true;
            }
            return flags.favorited && TextUtils.equals(UserCenter.getInstance().getCurrentUser().getId(), localPack.getPublisher());
        }
        return true;
    }

    @Override
    public boolean canDelete() {
        // Same rules as canUpdate except that being installed alone does not allow deletion.
        if ((onlinePack != null && onlinePack.getState() != 300)
                && !StringUtils.isEqual(UserCenter.getInstance().getCurrentUser().getId(), getAuthorId())) {
            return true;
        }
        if (localPack != null) {
            PackFlags flags = PackRepository.getPackFlags(localPack.getIdentifier());
            if (flags.published) {
                return true;
            }
            return flags.favorited && TextUtils.equals(UserCenter.getInstance().getCurrentUser().getId(), localPack.getPublisher());
        }
        return true;
    }

    @Override
    public boolean isHidden() {
        String packId = getId();
        // Tests flag 2 in the repository for the current id.
        return PackRepository.hasFlag(packId, 2);
    }

    @Override
    public void refreshPack(FragmentActivity fragmentManager) {
        if (localPack == null) {
            return;
        }
        // Upload listeners are told the operation started before any network work, so the screen
        // can show progress at once.
        packCallback.onStart(localPack);
        // A pack with an online copy is first re-enabled for search on a background task;
        // otherwise it is published directly on the calling thread.
        if (PackRepository.hasOnlineCopy(localPack.getIdentifier())) {
            ThreadUtils.runTask(new ThreadUtils.Task() {
                private OnlineStickerPack fetchedPack;

                @Override
                public void callback(Exception e) {
                    PackDownloadHub packDownloadHub = DownloadManagerHolder.getInstance().getSession();
                    // fetchedPack is set in execute and read here; when it is null the pack is
                    // published again, and otherwise the fetched pack is fed to packCallback as if
                    // an upload had succeeded.
                    if (fetchedPack == null) {
                        packDownloadHub.publishPack(fragmentManager, getLocalPack(), false, false, "PackDetail");
                    } else {
                        packCallback.onUploadSucceeded(getLocalPack(), fetchedPack);
                    }
                }

                @Override
                public void execute() {
                    fetchedPack = PackApi.changePackAllowSearch(getLocalPack().getIdentifier(), true);
                }
            });
        } else {
            PackDownloadHub packDownloadHub = DownloadManagerHolder.getInstance().getSession();
            packDownloadHub.publishPack(fragmentManager, localPack, false, false, "PackDetail");
        }
    }

    @Override
    public int getShareCount() {
        if (onlinePack == null) {
            return 0;
        }
        return (int) onlinePack.getsCount();
    }

    @Override
    public void loadLocalInfo() {
        // Reloads the local pack by the current id and overwrites localPack even when the lookup
        // returns null.
        if (StringUtils.isEmpty(getId())) {
            return;
        }
        localPack = StickerPackLoader.getStickerPack(AppContext.getContext(), getId());
        if (localPack != null) {
            // Publisher and avatar are both replaced from the repository's user info.
            OnlineUserInfo userInfo = PackRepository.getUserInfo(localPack.getIdentifier(), localPack.getPublisher());
            localPack.setPublisher(userInfo.getName());
            localPack.setAvatar(userInfo.getAvatar());
        }
    }

    @Override
    public String getAuthorId() {
        if (onlinePack != null && onlinePack.getAuthorInfo() != null) {
            return onlinePack.getAuthorInfo().getId();
        }
        // Falls back to the current user's id when there is no online author info.
        return UserCenter.getInstance().getCurrentUser().getId();
    }

    @Override
    public String getFormattedSize() {
        if (localPack != null) {
            // Sizes are formatted with Android's short file size formatter; the local size is
            // preferred.
            return android.text.format.Formatter.formatShortFileSize(AppContext.getContext(), localPack.getTotalSize());
        } else if (onlinePack != null) {
            return android.text.format.Formatter.formatShortFileSize(AppContext.getContext(), onlinePack.getTotalSize());
        }
        return "";
    }

    private void applyWhitelist(PackDownloadHub.OperationCallback callback, List apply) {
        // The callback completes in both branches; an empty or null result leaves localPack and
        // whitelisted as they were.
        if (CollectionUtils.isEmpty(apply)) {
            if (callback != null) {
                callback.onComplete();
            }
        } else {
            for (StickerPack perk : (List<StickerPack>) apply) {
                // Only an entry whose identifier equals the local pack's updates its whitelist
                // flag and the cached whitelisted field.
                if (StringUtils.isEqual(perk.getIdentifier(), localPack.getIdentifier())) {
                    localPack.setIsWhitelisted(perk.isWhitelisted());
                    whitelisted = localPack.isWhitelisted();
                }
            }
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    private void prepareWhatsAppPack(StickerPack whatsAppPack) {
        // Whether the pack already exists decides between update and add once all stickers are
        // converted.
        boolean added = StickerPackLoader.getStickerPack(AppContext.getContext(), whatsAppPack.getIdentifier()) != null;
        for (Sticker sticker : whatsAppPack.getStickers()) {
            String src = sticker.getExtras().getStringExtra("src_path");
            // Stickers without a "src_path" extra keep their file name and size, and add nothing
            // to the total.
            if (!StringUtils.isEmpty(src)) {
                String hash = AppUtils.fileMd5(new File(src));
                // The stored name is built from the MD5 of the source file, so identical source
                // images map to the same webp name.
                String webp = "sticker_wa_" + hash + ".webp";
                LocalStickerHelper.saveStickerFromPath(src, hash, false);
                sticker.setImageFileName(webp);
                sticker.setSize(StickerFile.fromPath(src).getSize());
                // Sizes are added onto the existing total. Example: a total of 0 with stickers of
                // 10 and 20 bytes ends at 30.
                whatsAppPack.setTotalSize(whatsAppPack.getTotalSize() + sticker.getSize());
                // Only the first converted sticker sets the tray image, because the tray is no
                // longer empty after that.
                if (StringUtils.isEmpty(whatsAppPack.getTrayImageFile())) {
                    whatsAppPack.setTrayImageFile(LocalStickerHelper.convertWebpToPng(webp));
                }
            }
        }
        if (added) {
            StickerPackLoader.updateStickerPack(AppContext.getContext(), whatsAppPack);
        } else {
            StickerPackLoader.addStickerPack(AppContext.getContext(), whatsAppPack);
        }
    }

}
