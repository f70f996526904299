/*
 * Runs the sticker pack detail screen. It reads pack state from a PackDetailModel, pushes it to a
 * PackDetailView, and turns user actions into model calls, tracked events and ad requests; the
 * actions are add, delete, download, share, like, rate, report, edit and upload. createModel must
 * run before any other method, since nearly every path dereferences the model field. Public *Async
 * entry points post private run* wrappers to the main thread. attachCallbacks registers two
 * PackDownloadHub listeners on the model, and detachCallbacks removes the three ad listeners and
 * unregisters the model's listeners. A "download_count" value in KeyValueStore decides whether a
 * download goes ahead or the user is blocked and a reward ad is preloaded.
 */
package app.packdetail;

import items.PackListItem;

import app.login.ContentOpener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import com.calrolin.common.utils.RandomUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.detail.StickerPreviewAdapter;
import com.bratelio.sticker.moudle.detail.PackInfoSupplyActivity;
import com.bratelio.sticker.moudle.report.ReportPageActivity;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ToastUtils;

import app.brand.ShareHelper;
import app.brand.WaHelper;

import app.sticker.filter.ReportDialog;
import app.sticker.helper.PackDownloadHub;
import app.sticker.helper.PackRepository;
import app.config2.ConfigLoader;
import analytics.EventTracker;
import app.core.StickerConfig;
import files.StickerFile;
import api.sticker.PackApi;
import sharelink.ShareLinkHelper;
import event.EventBuilder2;
import storage.KeyValueStore;
import rating.RatingStore;
import logging.Logger;
import core.AppContext;
import app.feature.FeatureFlag;
import ads.manager.AdManager;
import ads.config.AdPlacements;
import ads.AdInfo;
import ads.AdWrapper;
import aderror.AdError2;
import adlistener.AdListener2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import app.mvp.BasePresenter;
import app.mvp.PresenterLifecycle;

public class PackDetailPresenter extends BasePresenter<PackDetailView> implements PresenterLifecycle {
    /**
     * Assigned only in createModel; until then every method that touches it throws a
     * NullPointerException.
     */
    private PackDetailModel model;
    /**
     * Makes onPackLoaded send "Noti_Pack_Detail_Show" at most once per presenter, however often
     * the pack reloads.
     */
    private boolean showReported;
    /**
     * Cleared at the end of insertPackIntoFeed; nothing in this class sets it to true.
     */
    private AtomicBoolean feedReordering = new AtomicBoolean(false);
    /**
     * Starts false, so the first refreshAfterReward call only flips it and returns; later calls do
     * the reload.
     */
    private AtomicBoolean reloadHandled = new AtomicBoolean(false);

    public PackDetailPresenter(PackDetailView view) {
        super(view);
    }

    /**
     * Reorders the passed list in place so the sticker matching the tray icon comes first, but
     * only while the theme style flag is on. Example: with [res:/a, x/1.webp, x/2.webp] and icon
     * y/2.png, the key is "2" and the match at 2 moves to index 1, giving [res:/a, x/2.webp,
     * x/1.webp].
     */
    private void sortStickerUris(List<Uri> list, Uri uri) {
        if (!(StickerConfig.themeStyle.isEnabled()))
            return;
        //去掉空占位
        for (int j = list.size() - 1; j >= 0; j--) {
            // The loop walks backwards so that remove(j) never shifts an entry that has not been
            // checked yet.
            if (list.get(j).toString().contains("empty_sticker")) {
                list.remove(j);
            }
        }
        // After placeholders are gone, an empty list or a missing tray icon leaves the order
        // unchanged.
        if (CollectionUtils.isEmpty(list) || uri == null)
            return;

        try {
            // The icon's file name minus ".png" is compared with each sticker's file name minus
            // ".webp", so "abc.png" matches "abc.webp".
            String pack = StickerFile.of(uri.getPath()).getName().replace(".png", "");
            // A leading "res:/" entry keeps its first slot, and the match is inserted right after
            // it.
            boolean showOffset = StringUtils.startsWith(list.get(0).toString(), "res:/");
            int index = 0;
            if (showOffset) {
                index = 1;
            }

            int matchIndex = -1;
            Uri match = null;
            for (int j = 0; j < list.size(); j++) {
                Uri local = list.get(j);
                String name = StickerFile.of(local.getPath()).getName().replace(".webp", "");
                if (StringUtils.equals(pack, name)) {

                    matchIndex = j;
                    match = local;
                    break;
                }
            }
            // remove(Object) drops the first equal element, which is the one at matchIndex because
            // the search breaks on its first hit.
            if (matchIndex >= 0) {
                list.remove(match);
                list.add(index, match);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Static accessor that the inner PackDownloadCallback uses to reach the model.
     */
    static PackDetailModel getModel(PackDetailPresenter packDetailPresenter) {
        return packDetailPresenter.model;
    }

    /**
     * Static hook through which the loadWhitelist listener refreshes the action buttons.
     */
    static void onStickersReady(PackDetailPresenter packDetailPresenter) {
        packDetailPresenter.updateStickerList();
    }

    /**
     * Upload-side listener, registered through addUploadListener. Each callback reaches the view
     * only while it is attached and the model reports no upload in progress.
     */
    private class PackDownloadCallback extends PackDownloadHub.Listener {

        @Override
        public void onProgress(long transferred, long total) {
            if (isViewAttached() && !model.isUploading()) {
                runOnView(view -> view.showProgress(transferred, total));
            }
        }

        @Override
        public void onError(int resultCode, String message) {
            if (isViewAttached() && !model.isUploading()) {
                runOnView(view -> view.showStatus(resultCode));
            }
        }

        @Override
        public void onStart() {
            if (isViewAttached() && !model.isUploading()) {
                runOnView(PackDetailView::showNoContent);
            }
        }

        @Override
        public void onSuccess() {
            if (isViewAttached() && !model.isUploading()) {
                runOnView(PackDetailView::clearSelection);
                Context context = getContext();
                // A pack with no online counterpart ends after clearing the selection, without
                // opening the supply screen.
                if (getView() == null || context == null || getModel(PackDetailPresenter.this).getOnlinePack() == null) {
                    return;
                }

                try {
                    // The intent carries only a key; the pack itself is put into AppContext under
                    // "supply_pack_" plus the model id (id 42 gives "supply_pack_42") for
                    // PackInfoSupplyActivity to read.
                    Intent intent = new Intent(context, PackInfoSupplyActivity.class);
                    String key = "supply_pack_" + model.getId();
                    intent.putExtra("supply_pack_key", key);
                    AppContext.put(key, model.getOnlinePack());
                    context.startActivity(intent);
                } catch (Exception e) {
                    Logger.e("PackDetailPtr","onSuccess: ",e);
                }
            }
        }
    }

    /**
     * Shows success first. A whitelisted pack then gets only a toast, and otherwise the local
     * pack, if any, is tracked and handed to WaHelper with the "detail" source.
     */
    private void addPackToLibrary() {
        PackDetailView view = getView();
        view.showSuccess();

        if (model.isWhitelisted()) {
            ToastUtils.showShort(AppContext.get(), R.string.sticker_detail_toast_exist_to_head);
            return;
        }

        StickerPack localPack = model.getLocalPack();
        if (localPack == null) {
            return;
        }
        EventTracker.sendMap("PackDetail_Add", EventBuilder2.builder().put("type", localPack.getType()).build());

        WaHelper.addStickerPack(getContext(), localPack, "detail");
    }

    /**
     * Reports the delete together with the whitelist state, then ties the loading indicator to
     * whether the model says the pack is installed.
     */
    private void onPackDeleted() {
        EventTracker.sendMap("PackDetail_Del_Succ", EventBuilder2.builder().put("is_added", String.valueOf(model.isWhitelisted())).build());
        PackDetailView view = getView();
        view.setLoadingVisible(model.isInstalled());
    }

    /**
     * Loads the pack for the given source, reports the open, renders the view, starts the
     * whitelist refresh and the reward and open-time ad preloads. When canDelete holds, it fetches
     * the online pack and renders a second time.
     */
    private void openPack(String source) {
        model.loadPack(source);

        WaHelper.isWaToDownloadEnabled(Boolean.TRUE);
        // The value -1 marks "no online pack" in the event; otherwise the flags become 1 or 0, so
        // an HD pack that is not animated sends isHd "1" and isAnim "0".
        int isHd = -1;
        int isAnim = -1;

        OnlineStickerPack onlinePack = model.getOnlinePack();
        if (onlinePack != null) {
            isHd = onlinePack.getIsHD() ? 1 : 0;
            isAnim = onlinePack.getAnim() ? 1 : 0;
        }

        EventTracker.sendMap(
                "PackDetail_Open",
                EventBuilder2.builder(getContext())
                        .put("id", model.getId())
                        .put("isHd", String.valueOf(isHd))
                        .put("isAnim", String.valueOf(isAnim))
                        .build()
        );

        refreshView();
        loadWhitelist();
        showRewardAdIfNeeded();
        logPackOpen();
        if (model.canDelete()) {
            model.fetchOnlinePack();
            refreshView();
        }
    }

    /**
     * The run* methods are the bodies that the public *Async methods post through
     * ThreadUtils.runOnMain.
     */
    private void runAddPack() {
        addPackToLibrary();
    }

    private void runDeletePack() {
        onPackDeleted();
    }

    private void runOpenPack(String source) {
        openPack(source);
    }

    private void runInsertPack() {
        insertPackIntoFeed();
    }

    private void runRefreshStickers() {
        refreshStickers();
    }

    private void runRefreshAfterReward() {
        refreshAfterReward();
    }

    /**
     * Kotlin callback for ReportDialog: a confirmed report finishes the hosting activity. It
     * returns null in place of a Unit value.
     */
    private Unit onReportConfirmed(Boolean isConfirm) {
        if (isConfirm) {
            runOnActivity(Activity::finish);
        }
        return null;
    }

    private void runSharePack(int channel) {
        sharePack(channel);
    }

    /**
     * Rebuilds the adapter from view.getActionMenu() so that one pack-detail entry sits at
     * position 0. Every existing PackListItem is removed first, then a TYPE_PACK_DETAIL item built
     * from the online pack, with the local pack attached, is inserted at the top.
     */
    private void insertPackIntoFeed() {
        PackDetailView view = getView();
        if (view == null || view.getActionMenu() == null) {
            return;
        }

        StickerPreviewAdapter feedItems = view.getActionMenu();
        // The scan walks a reversed copy, so removing from the adapter's own list below never
        // disturbs this loop.
        List<Object> reversed = new ArrayList<>(feedItems.getItems());
        Collections.reverse(reversed);

        List<PackListItem> toRemove = new ArrayList<>();
        for (Object item : reversed) {
            if (!(item instanceof PackListItem)) {
                continue;
            }

            PackListItem state = (PackListItem) item;
            toRemove.add(state);
            Collections.reverse(toRemove);
        }

        if (!toRemove.isEmpty()) {
            // removeAll drops every element equal to any collected item, whatever order toRemove
            // ends up in.
            feedItems.getItems().removeAll(toRemove);
        }

        OnlineStickerPack onlinePack = model.getOnlinePack();
        PackListItem newState = new PackListItem(onlinePack, PackListItem.TYPE_PACK_DETAIL, 0);
        newState.setLocalPack(model.getLocalPack());

        feedItems.addItem(0, newState);
        feedItems.notifyDataChanged();
        feedReordering.set(false);
    }

    /**
     * Makes no log entry; it preloads "spb1", and also "pdd1" when the first value of
     * AdPlacements.getPreloadPair() is true.
     */
    private void logPackOpen() {
        boolean shouldPreload = AdPlacements.getPreloadPair().first;
        if (shouldPreload) {
            AdManager.getInstance().preloadAds(
                    AdPlacements.get("spb1"),
                    AdPlacements.get("pdd1")
            );
        } else {
            AdManager.getInstance().preloadAds(AdPlacements.get("spb1"));
        }
    }

    /**
     * Marks the pack downloaded in the model before recomputing the buttons, so the buttons see
     * the new state.
     */
    private void refreshStickers() {
        model.markAsDownloaded();
        updateStickerList();
    }

    /**
     * Returns quietly when the view is detached, which makes it safe for asynchronous callbacks.
     * It passes eight model flags and a sticker count to the view.
     */
    private void updateStickerList() {
        if (!isViewAttached()) {
            return;
        }

        List<Uri> images = model.getPreviewImages();
        Uri icon = model.getTrayImageUri();
        sortStickerUris(images, icon);
        int validImageCount = 0;
        if (!images.isEmpty()) {
            // A leading "res:/" entry is not a sticker, so five images starting with one give
            // validImageCount 4.
            boolean startsWithRes = StringUtils.startsWith(images.get(0).toString(), "res:/");
            validImageCount = images.size() - (startsWithRes ? 1 : 0);
        }

        PackDetailView view = getView();
        view.updateActionButtons(
                model.isWhitelisted(),
                model.canDelete(),
                model.isFavorited(),
                model.isPublishedByMe(),
                model.isHidden(),
                model.isUgcPack(),
                validImageCount,
                model.isEditorSource()
        );
    }

    /**
     * Skips the first call, then reloads local info and re-renders on each later call.
     */
    private void refreshAfterReward() {
        if (reloadHandled.compareAndSet(false, true)) {
            return;
        }

        model.loadLocalInfo();
        refreshView();
    }

    /**
     * Shares through the button id passed as channel. A pack with no online copy is first uploaded
     * privately when canUpdate is false, or fetched online otherwise; a link is built when the
     * stored one is invalid. The time_used value in the success event runs from the start value
     * set below.
     */
    private void sharePack(int channel) {
        runOnView(view -> view.showMessage(500L, AppContext.get().getResources().getString(R.string.prepare_send)));
        EventTracker.track("Base_Share_Pack_Start");
        long start = System.currentTimeMillis();

        OnlineStickerPack onlinePack = model.getOnlinePack();
        FragmentActivity context = getContext();

        // With neither an online nor a local pack, the dialog is dismissed and a "no local pack"
        // failure is reported.
        if (onlinePack == null) {
            StickerPack localPack = model.getLocalPack();
            if (localPack == null) {
                runOnView(PackDetailView::dismissDialog);
                EventTracker.sendMap(
                        "Base_Share_Pack_Failed_0",
                        EventBuilder2.builder().put("reason", "no local pack").build()
                );
                return;
            }

            if (!model.canUpdate()) {
                // Only the upload's onError is overridden here; it closes the dialog and shows the
                // result code.
                model.uploadPrivatePack(context, new PackDownloadHub.Listener() {
                    @Override
                    public void onError(int resultCode, String message) {
                        runOnView(view -> {
                            view.dismissDialog();
                            view.showStatus(resultCode);
                        });
                    }
                });
            } else {
                model.fetchOnlinePack();
            }

            // The pack is read again after the upload or fetch; if it is still null, the method
            // returns and sends nothing.
            onlinePack = model.getOnlinePack();
            if (onlinePack == null) {
                return;
            }
        }

        PackApi.operatePack(onlinePack.getIdentifier(), PackApi.PackOperation.fromCode(4));
        File shareImage = null;
        // Only the WhatsApp and generic share buttons get a generated image; any other channel
        // passes null.
        if (channel == R.id.btnWhatsapp || channel == R.id.btnShare) {
            shareImage = ShareHelper.createPackImage(
                    model.getName(),
                    model.getPublisherName(),
                    model.getPreviewImages()
            );
        }

        String shareLink = onlinePack.getShareLink();
        if (ShareLinkHelper.isValidLink(shareLink)) {
            ShareHelper.sendPack(
                    context,
                    channel,
                    shareImage,
                    onlinePack.getShareLink(),
                    onlinePack.getShortId()
            );

            EventTracker.sendMap(
                    "Base_Share_Pack_Succ",
                    EventBuilder2.builder()
                            .put("time_used", EventBuilder2.formatDuration(System.currentTimeMillis() - start))
                            .put("channel", ShareHelper.getShareChannelName(channel))
                            .build()
            );
            runOnView(view -> view.dismissDialog());
        } else {
            // The built link is stored on the pack in every case, but it is sent to the server
            // only when the pair's first value is true.
            Pair<Boolean, String> result = ShareLinkHelper.buildLink(
                    ShareLinkHelper.ShareLinkType.PACK,
                    onlinePack.getIdentifier(),
                    onlinePack.getShortId()
            );

            onlinePack.setShareLink(result.second);
            if (result.first) {
                PackApi.updateShareLink(onlinePack);
            }
            EventTracker.sendMap(
                    "Base_Share_Pack_Succ",
                    EventBuilder2.builder()
                            .put("time_used", EventBuilder2.formatDuration(System.currentTimeMillis() - start))
                            .put("channel", ShareHelper.getShareChannelName(channel))
                            .build()
            );

            ShareHelper.sendPack(
                    context,
                    channel,
                    shareImage,
                    onlinePack.getShareLink(),
                    onlinePack.getShortId()
            );

            // The share is recorded in PackRepository only on this path, where a new link was
            // built.
            PackRepository.recordShare(onlinePack.getIdentifier(), 4);
            runOnView(view -> view.dismissDialog());
        }
    }

    /**
     * Users with role 100 get an error toast; anyone else has the model refresh the pack with the
     * current activity.
     */
    public void uploadPack() {
        if (UserCenter.getInstance().getCurrentUser().getRole() == 100) {
            ToastUtils.showError(AppContext.get(), "You are blocked upload pack, please contact manager");
            return;
        }

        model.refreshPack(getContext());
    }

    /**
     * Each call registers new listener instances, so this belongs once per attach, paired with
     * detachCallbacks.
     */
    @Override
    public void attachCallbacks() {
        model.registerListeners();
        model.addUploadListener(new PackDownloadCallback());
        model.addDetailListener(new PackRetryCallback());
    }

    @Override
    public void detachCallbacks() {
        // All three ad listeners are removed before the banner auto-refresh stops, so late ad
        // results no longer reach the view.
        AdManager.getInstance().removeListener(rewardAdListener);
        AdManager.getInstance().removeListener(nativeAdListener);
        AdManager.getInstance().removeListener(bannerAdListener);
        model.unregisterListeners();
        AdManager.getInstance().stopAutoRefreshAsync(AdPlacements.get("pdb1"));
    }

    public void addPackAsync() {
        ThreadUtils.runOnMain(this::runAddPack);
    }

    /**
     * Does no removal itself; it reports "PackDetail_Del" and asks the view to show the local pack
     * with its whitelist state.
     */
    public void removePackFromLibrary() {
        EventTracker.sendMap("PackDetail_Del", EventBuilder2.builder().put("is_added", String.valueOf(model.isWhitelisted())).build());
        PackDetailView view = getView();
        view.showLocalPack(model.getLocalPack(), model.isWhitelisted());
    }

    public void deletePackAsync() {
        ThreadUtils.runOnMain(this::runDeletePack);
    }

    /**
     * Example: with a configured maximum of 3 and a normal login, the limit is 5. A stored count
     * of 5 blocks the download (when rewards are allowed and the user is not pro), while 4 lets
     * model.sharePack run.
     */
    public void onDownloadClicked() {
        PackDetailView view = getView();
        if (model.isFromPushSource()) {
            EventTracker.track("Noti_Pack_Detail_Dld");
        }

        // A pack that cannot be deleted, or is favorited, only gets the loading view and skips the
        // quota check.
        if (!model.canDelete() || model.isFavorited()) {
            view.showLoading();
            return;
        }

        long limit = ConfigLoader.getInstance().getMaxPackDownloadCount();
        if (UserCenter.getInstance().isNormalLogin()) {
            limit += 2L;
        }

        boolean blocked = ConfigLoader.getInstance().isAllowReward()
                && !UserCenter.getInstance().isProUser()
                && KeyValueStore.getInstance().getLong("download_count") >= limit;
        if (blocked) {
            view.showFailure();
        } else {
            model.sharePack(getContext());
        }
    }


    /**
     * Does nothing without a local pack; otherwise it opens the editor with the pack under the key
     * "sticker_pack".
     */
    public void editPack() {
        StickerPack pack = model.getLocalPack();
        if (pack == null) {
            return;
        }

        EventTracker.sendMap(
                "PackDetail_Edit",
                EventBuilder2.builder().put("is_added", String.valueOf(model.isWhitelisted())).build()
        );

        ContentOpener.openPackEditor(
                getContext(),
                "PackDetail",
                Collections.singletonMap("sticker_pack", pack)
        );
    }

    public List<Uri> getStickers() {
        return model.getPreviewImages();
    }

    /**
     * The source is stored on every call, even when the show event has already been sent.
     */
    public void onPackLoaded(String source) {
        model.setSource(source);
        if (showReported || !model.isFromPushSource()) {
            return;
        }

        showReported = true;
        EventTracker.track("Noti_Pack_Detail_Show");
    }

    public void openPackAsync(String source) {
        ThreadUtils.runOnMain(() -> runOpenPack(source));
    }

    public boolean isFromNotification() {
        return model.isFromPushSource();
    }

    /**
     * Like the other async entry points, this one runs on the main thread.
     */
    public void insertPackAsync() {
        ThreadUtils.runOnMain(this::runInsertPack);
    }

    /**
     * Also called from the banner listener's onAdShown, so a shown banner triggers a preload of
     * the next one.
     */
    public void showBannerAd() {
        AdManager.getInstance().preloadAds(AdPlacements.get("pdb1"));
    }

    public void showNativeAd() {
        AdManager.getInstance().preloadAds(AdPlacements.get("pdn2"));
    }

    /**
     * Stops banner auto-refresh and removes the banner listener; banners stay off until
     * loadBannerAd runs again.
     */
    @Override
    public void onPageShown() {
        AdManager.getInstance().stopAutoRefreshAsync(AdPlacements.get("pdb1"));
        AdManager.getInstance().removeListener(bannerAdListener);
    }

    /**
     * Preloads the reward placement "pdr1" when the stored count has reached the configured
     * maximum, for non-pro users and packs that are not favorited. This limit has none of the +2
     * that onDownloadClicked adds for logged-in users.
     */
    public void showRewardAdIfNeeded() {
        long downloadCount = KeyValueStore.getInstance().getLong("download_count");
        long limit = ConfigLoader.getInstance().getMaxPackDownloadCount();
        boolean shouldPreload = downloadCount >= limit
                && !UserCenter.getInstance().isProUser()
                && !model.isFavorited();
        if (shouldPreload) {
            AdManager.getInstance().preloadAds(AdPlacements.get("pdr1"));
        }
    }

    public void refreshStickersAsync() {
        ThreadUtils.runOnMain(this::runRefreshStickers);
    }

    /**
     * Returns without loading when "pdn2" is enabled and the pack can be deleted and is favorited.
     * Otherwise it loads "pdb1" and schedules auto-refresh, passing the same interval for both
     * timing arguments.
     */
    public void loadBannerAd() {
        if (ConfigLoader.getInstance().isAdPdn2Enabled()
                && model.canDelete()
                && model.isFavorited()) {
            return;
        }

        AdInfo banner = AdPlacements.get("pdb1");
        AdManager.getInstance().loadAdWithListener(banner, bannerAdListener);
        AdManager.getInstance().scheduleAutoRefreshAsync(
                banner,
                AdPlacements.getRefreshInterval(),
                AdPlacements.getRefreshInterval()
        );
    }

    /**
     * Shows a 100 ms message; the dialog closes once rewardAdListener reports a load or a failure.
     */
    public void loadRewardAd() {
        PackDetailView view = getView();
        view.showMessage(100L, "Load Reward Video");
        AdInfo reward = AdPlacements.get("pdr1");
        AdManager.getInstance().loadAdWithListener(reward, rewardAdListener);
    }

    /**
     * Sorts the previews, sends the full pack info to the view, then updates the buttons. Unlike
     * updateStickerList, it does not check that the view is attached.
     */
    public void refreshView() {
        List<Uri> images = model.getPreviewImages();
        Uri icon = model.getTrayImageUri();
        sortStickerUris(images, icon);

        PackDetailView view = getView();
        view.showPackInfo(
                model.getName(),
                model.getPublisherName(),
                icon,
                model.getFormattedSize(),
                images,
                model.getFormattedTime(),
                model.getAuthorId(),
                model.getId(),
                model.getShortId(),
                model.getLikeCount(),
                model.getDownloadCount(),
                model.getShareCount(),
                model.getTags(),
                model.getRating()
        );

        updateStickerList();
    }

    public void refreshAfterRewardAsync() {
        ThreadUtils.runOnMain(this::runRefreshAfterReward);
    }

    /**
     * Stores the online pack in AppContext under "report_online_pack". Themed styles show
     * ReportDialog, others start ReportPageActivity with request code 222, and the click is
     * tracked either way.
     */
    public void reportPack() {
        OnlineStickerPack onlinePack = model.getOnlinePack();
        if (onlinePack == null) {
            return;
        }

        AppContext.put("report_online_pack", onlinePack);
        FragmentActivity context = getContext();
        FeatureFlag style = StickerConfig.themeStyle;
        if (style.isEnabled() || style.isAlternateTheme()) {
            ReportDialog.show(context.getSupportFragmentManager(), this::onReportConfirmed);
        } else {
            context.startActivityForResult(
                    ReportPageActivity.IntentFactory.intentForStickerPack(context, onlinePack),
                    222
            );
        }

        EventTracker.track("PackDetail_Report_Clicked");
    }

    /**
     * Likes the online pack (as the pack list does): the server hears only a first like; the count
     * shown goes up, or down when the pack was liked already.
     */
    public void toggleLike() {
        OnlineStickerPack onlinePack = model.getOnlinePack();
        if (onlinePack == null) {
            return;
        }
        boolean liked = PackRepository.hasFlag(onlinePack.getIdentifier(), 2);
        if (!liked) {
            PackApi.operatePack(onlinePack.getIdentifier(), PackApi.PackOperation.LIKE);
        }
        onlinePack.setlCount(liked ? onlinePack.getlCount() - 1 : onlinePack.getlCount() + 1);
        PackRepository.recordShare(onlinePack.getIdentifier(), 2);
        refreshView();
    }

    /** Keeps the user's star score for the pack and sends it to the server. */
    public void submitRating(int score) {
        OnlineStickerPack onlinePack = model.getOnlinePack();
        if (onlinePack == null) {
            return;
        }
        RatingStore.setScore(onlinePack.getIdentifier(), score);
        // The two tag arguments are null; only the score goes with the STAR operation.
        PackApi.operatePackWithTags(onlinePack.getIdentifier(), PackApi.PackOperation.STAR, null, null, score);
    }

    public void sharePackAsync(int channel) {
        ThreadUtils.runOnMain(() -> runSharePack(channel));
    }

    /**
     * Must run before every other method, since they all use the model it creates.
     */
    @Override
    public void createModel() {
        model = new PackDetailModelImpl();
    }

    /**
     * When the whitelist refresh completes, the listener recomputes the action buttons through
     * onStickersReady.
     */
    public void loadWhitelist() {
        model.refreshWhitelist(new PackDownloadHub.Listener() {
            @Override
            public void onComplete() {
                onStickersReady(PackDetailPresenter.this);
            }
        });
    }

    /**
     * Detail-side listener, registered through addDetailListener. Only onSuccess checks that the
     * view is attached.
     */
    private class PackRetryCallback extends PackDownloadHub.Listener {

        private void retryDownload() {
            runOnView(view -> {
                view.resetView();
                view.showLoading();
            });
        }

        @Override
        public void onProgress(long transferred, long total) {
            runOnView(view -> view.showUploadProgress(transferred, total));
        }

        @Override
        public void onError(int resultCode, String message) {
            runOnView(PackDetailView::showEmptyState);
        }

        @Override
        public void onStart() {
            runOnView(PackDetailView::onRefreshComplete);
        }

        @Override
        public void onSuccess() {
            if (!isViewAttached()) {
                return;
            }

            runOnView(PackDetailView::showRetry);
            // After the retry view, the view is reset and shows loading again after a random delay
            // between 1000 and 2000 ms.
            ThreadUtils.postDelayed(this::retryDownload,RandomUtils.range(1000L,2000L));
        }
    }

    private final AdListener2 bannerAdListener = new AdListener2() {
        @Override
        public void onAdLoadFailed(AdInfo adInfo, boolean isAutoRefresh, AdError2 error) {
            // Failures during auto-refresh are ignored. A failed manual load schedules
            // auto-refresh with a first attempt after 2000 ms, then repeats at the configured
            // interval.
            if (isAutoRefresh) {
                return;
            }

            Logger.d("PackDetailPtr", "onAdLoadFailed: " + adInfo.getPid());
            AdManager.getInstance().scheduleAutoRefreshAsync(
                    adInfo,
                    2000L,
                    AdPlacements.getRefreshInterval()
            );
        }

        @Override
        public void onAdShown(AdWrapper ad) {
            showBannerAd();
        }

        @Override
        public void onAdLoaded(AdInfo adInfo, AdWrapper ad, boolean isAutoRefresh) {
            runOnView(view -> view.showDownloadResult(ad));
        }
    };

    private final AdListener2 nativeAdListener = new AdListener2() {
        @Override
        public void onAdShown(AdWrapper ad) {
            showNativeAd();
        }

        @Override
        public void onAdLoaded(AdInfo adInfo, AdWrapper ad, boolean isAutoRefresh) {
            runOnView(view -> view.showDownloadState(ad));
        }
    };

    private final AdListener2 rewardAdListener = new AdListener2() {
        @Override
        public void onAdLoadFailed(AdInfo adInfo, boolean isAutoRefresh, AdError2 error) {
            runOnView(PackDetailView::dismissDialog);
            ToastUtils.showInfo(AppContext.get(), "Load Reward Video failed, Please try again!");
        }

        // A reward code of 1 thanks the user, tracks success and increments the stored
        // "download_count". A code of 2 shows a failure toast and tracks "failed_" plus params'
        // "code" ({code: 3} gives "failed_3", no params gives "failed_0"). Any other code is
        // ignored.
        @Override
        public void onAdEvent(AdWrapper ad, int reward, Map params) {
            if (reward != 1) {
                if (reward != 2) {
                    return;
                }
                ToastUtils.showLong(AppContext.get(), R.string.load_reward_failed_try_again);
                Object code = 0;
                if (params != null && params.containsKey("code")) {
                    code = params.get("code");
                }

                EventTracker.sendMap(
                        "PackDetail_Reward_Failed",
                        EventBuilder2.builder().put("reason", "failed_" + code).build()
                );
                return;
            }

            ToastUtils.showLong(AppContext.get(), R.string.load_reward_success_thanks);
            EventTracker.track("PackDetail_Reward_Succ");
            KeyValueStore.getInstance().increment("download_count");
        }

        @Override
        public void onAdLoaded(AdInfo adInfo, AdWrapper ad, boolean isAutoRefresh) {
            runOnView(view -> {
                view.dismissDialog();
                view.showUploadResult(ad);
            });
        }
    };
}
