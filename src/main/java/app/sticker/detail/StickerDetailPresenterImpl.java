/*
 * Presenter for the sticker detail page: it drives a StickerDetailView model and pushes results to
 * a StickerDetailScreen, running model reads and downloads on background threads through
 * ThreadUtils and posting UI work through runOnView and runOnActivity. loadStickerInfo fills the
 * share area according to the runtime type of the current sticker, then refreshes state, the local
 * list and the reward ad. A download goes through loadData into downloadPackInternal, which can
 * stop at an installed-app check, a brand check, an already-saved path or a reward gate keyed on
 * the stored "hd_sticker_download_count". Two ad listeners are kept: adListener for the pack
 * placement named by packId, and rewardAdListener for "pdr1".
 */
package app.sticker.detail;

import app.sharepanel.SelectionBottomSheet;
import app.sharepanel.StickerShareDialog;

import app.sticker.helper.LocalFileHelper;
import app.sticker.helper.StickerHelper;

import app.feature.FeatureFlag;

import com.bratelio.sticker.R;
import fragment.StickerMenuSheet;

import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity;

import app.sticker.filter.ReportDialog;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Pair;
import android.webkit.URLUtil;

import androidx.fragment.app.FragmentActivity;

import app.rate.MenuAction;
import app.rate.RatePrompter;

import app.push.PushSource;

import analytics.EventTracker;

import app.brand.DownloadCountHelper;
import app.brand.DownloadDialogHelper;
import app.brand.GifProvider;
import app.brand.LocalStickerHelper;
import app.brand.PackBoxHelper;
import app.brand.StickerFeatureGate;
import app.brand.WaHelper;
import app.brand.WhitelistCheck;

import app.config2.ConfigLoader;
import app.config2.RemoteConfigKey;

import app.core.StickerConfig;

import app.listener.ListListenerAdapter;

import app.search2.TenorReportStore;

import app.report2.ItemClickReporter;

import ads.AdInfo;
import ads.AdWrapper;
import ads.manager.AdManager;

import ads.config.AdPlacements;

import adlistener.AdListener2;

import aderror.AdError2;

import events.EventBuilder;
import event.EventBuilder2;

import loader.PackLoader;

import files.StickerFile;

import core.AppContext;

import storage.KeyValueStore;

import logging.Logger;

import app.mvp.BasePresenter;

import com.calrolin.common.data.ModelParser;
import com.calrolin.common.utils.RandomUtils;
import com.calrolin.common.utils.ThreadUtils;

import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.moudle.detail.SimpleSticker;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.opener.OpenStickerDetailParams;
import com.bratelio.sticker.pojo.MixSticker;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerMix;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.pojo.VirtualSticker;
import com.bratelio.sticker.pojo.WASticker;
import com.bratelio.sticker.utils.BlockingUtils;
import com.bratelio.sticker.utils.SafStickerHelper;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ToastUtils;
import com.bratelio.sticker.utils.UriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/**
 * Presenter of the sticker detail page.
 */
public class StickerDetailPresenterImpl extends BasePresenter<StickerDetailScreen> implements StickerDetailController {
    /*** Params of visible page. */
    private OpenStickerDetailParams params;
    /**
     * Placement key read by getPackItem; refreshPackId sets it to the view's category, or back to
     * "sdb1" when the category is empty.
     */
    private String packId = "sdb1";

    /**
     * Created once per presenter and attached to the model again on every refreshUi call.
     */
    private final ListListenerAdapter listListener = new StickerListListener(this);

    /**
     * Listener for the pack placement: a close preloads the next ad, a load failure with fail
     * false schedules an auto-refresh after 2000 ms, and a successful load shows the ad in the
     * view.
     */
    private final AdListener2 adListener = new AdListener2() {
        @Override
        public void onAdClosed(AdWrapper adW) {
            preloadPackAd();
        }

        @Override
        public void onAdLoadFailed(AdInfo item, boolean fail, AdError2 code) {
            // When the fail flag is true, nothing is logged and no retry is scheduled.
            if (fail) return;
            Logger.debug("StickerDetailPtrImpl", "onAdLoadFailed: " + item.getPid());
            AdManager.getInstance().scheduleAutoRefreshAsync(item, 2000L, AdPlacements.getDefaultDelay());
        }

        @Override
        public void onAdLoaded(AdInfo item, AdWrapper adW, boolean load) {
            runOnView(view -> {
                view.showAd(adW);
            });
        }
    };

    /**
     * A single instance is kept, so detachCallbacks removes the same object that hideKeyboard
     * registered.
     */
    private final AdListener2 rewardAdListener = new RewardAdListener(this);
    /**
     * Null until createModel runs. Methods here dereference it without a null check, so
     * createModel has to be called first.
     */
    private StickerDetailView model;

    public StickerDetailPresenterImpl(StickerDetailScreen view) {
        super(view);
    }

    @Override
    public void createModel() {
        model = new StickerDownloadModelImpl();
    }

    /**
     * The list listener is set on the model by refreshUi, and the ad listeners when their ads load.
     */
    @Override
    public void attachCallbacks() {
    }

    // Lets the list listener read the model.
    static StickerDetailView getModel(StickerDetailPresenterImpl presenter) {
        return presenter.model;
    }

    /**
     * Removes both ad listeners and stops the pack ad auto-refresh; onResume also removes
     * adListener.
     */
    @Override
    public void detachCallbacks() {
        model.clearCache();
        AdManager.getInstance().removeListener(rewardAdListener);
        AdManager.getInstance().removeListener(adListener);
        AdManager.getInstance().stopAutoRefreshAsync(getPackItem());
    }

    /**
     * Runs as the "Sticker.Load" task. It reads the model's current item and, by its runtime type,
     * passes the share URI, author, time, network flag and the model's lock, selection, whitelist
     * and item list to the view, followed by the display values for showSticker. The audio flag
     * matters only for a WASticker, where model.getWaSticker() replaces the item. An item of none
     * of the five checked types skips the view calls but still reaches the follow-up steps.
     * preloadAds runs at once on the calling thread and does not wait for the task.
     */
    public void loadStickerInfo(boolean audio) {
        ThreadUtils.execute(new ThreadUtils.Task2("Sticker.Load") {
            @Override
            public void run() {
                Object data = model.getData();
                StickerDetailScreen view = getView();
                // With no view the whole task ends, including the state refresh and the reward
                // preload below.
                if (view == null) return;
                if (data instanceof WASticker) {
                    WASticker item = (WASticker) data;
                    if (audio) {
                        item = model.getWaSticker();
                    }
                    view.shareSticker(StickerFile.fromPath(item.getPath()).toUri(), item.getAuthor(), item.getCreateTime(),
                            model.isNetworkAvailable(), model.isLocked(), model.isSelected(), model.isBoxPackWhitelisted(), model.getItems(),
                            null, null);
                    view.showSticker(false, null, 0L, 0L, 0L);
                } else if (data instanceof OnlineSticker) {
                    OnlineSticker item = (OnlineSticker) data;
                    view.shareSticker(UriUtils.parseUri(item.getUrl()), item.getAuthorName(), item.getCreateTime(),
                            model.isNetworkAvailable(), model.isLocked(), model.isSelected(), model.isBoxPackWhitelisted(), model.getItems(),
                            item.getId(), item.getShortId());
                    view.showSticker(true, item, item.getThumbup(), item.getFavor(), item.getCreateTime());
                } else if (data instanceof VirtualSticker) {
                    VirtualSticker item = (VirtualSticker) data;
                    // For virtual, mix and simple stickers the network flag is the inverse of
                    // URLUtil.isNetworkUrl on the path, so a local path gives true and an http or
                    // https URL gives false.
                    view.shareSticker(UriUtils.parseUri(item.getPath()), "", 0L,
                            !URLUtil.isNetworkUrl(item.getPath()), model.isLocked(), model.isSelected(), model.isBoxPackWhitelisted(), model.getItems(),
                            null, null);
                    view.showSticker(false, null, 0L, 0L, 0L);
                } else if (data instanceof MixSticker) {
                    MixSticker item = (MixSticker) data;
                    view.shareSticker(item.generateStickerUri(), "", 0L,
                            !URLUtil.isNetworkUrl(item.getPath()), model.isLocked(), model.isSelected(), model.isBoxPackWhitelisted(),
                            model.getItems(), null, null);
                    // Mix and simple stickers show zero counts and the current time as their
                    // creation time.
                    view.showSticker(true, null, 0L, 0L, System.currentTimeMillis());
                } else if (data instanceof SimpleSticker) {
                    SimpleSticker item = (SimpleSticker) data;
                    view.shareSticker(item.getUri(), "", 0L,
                            !URLUtil.isNetworkUrl(item.getUri().toString()), model.isLocked(), model.isSelected(), model.isBoxPackWhitelisted(),
                            model.getItems(), null, null);
                    view.showSticker(true, null, 0L, 0L, System.currentTimeMillis());
                }
                // These run after the view calls, on the same task: startLoading moves to another
                // thread, refreshStickerState may reload the local list and the model, and
                // preloadRewardAd may preload "pdr1".
                startLoadingAsync();
                refreshStickerState();
                preloadRewardAd();
            }
        });

        preloadAds();
    }

    private void preloadAds() {
        AdManager.getInstance().preloadAds(AdPlacements.getPlacement("sdd1"));
        AdManager.getInstance().preloadAds(AdPlacements.getPlacement("ssd1"));
    }

    private void startLoadingAsync() {
        ThreadUtils.runAsync(() -> startLoading());
    }

    private void startLoading() {
        // The flag is read away from the UI and then applied as the view's refreshing state
        // through runOnView.
        boolean waDownload = WaHelper.isWaToDownloadEnabled(true);
        runOnView(view -> view.setRefreshing(waDownload));
    }

    public void preloadPackAd() {
        AdManager.getInstance().preloadAds(getPackItem());
    }

    private AdInfo getPackItem() {
        return AdPlacements.getPlacement(packId);
    }

    /**
     * Preloads "pdr1" only when three conditions hold: the model is locked, the user is not pro,
     * and the stored count is 0 or more. A count of -1, which RewardAdListener stores after a
     * reward, skips the preload.
     */
    public void preloadRewardAd() {
        // 如果是HD资源，预先去加载一次激励视频广告
        boolean pdr = model.isLocked();
        if (pdr && !UserCenter.getInstance().isProUser() && KeyValueStore.getInstance().getLong("hd_sticker_download_count") >= 0) {
            AdManager.getInstance().preloadAds(AdPlacements.getPlacement("pdr1"));
        }
    }

    @Override
    public void showError(String message) {
        // The message is stored as the model's source, which the download task later reads to
        // choose between no pack, the box pack and the model's own pack.
        model.setSource(message);
    }

    /**
     * Called from both download paths once the saved or collected state is known. The model is
     * read before the view is checked.
     */
    public void updateViewInfo() {
        String title = model.getTitle();
        String message = model.getKeyword();

        StickerDetailScreen screen = getView();
        if (screen == null) return;
        screen.setCategory(title);
        screen.showMessage(message);
    }

    @Override
    public void setLoading(boolean loading) {
        // Moves to a background thread, which then starts the "Sticker.Load" task, with loading
        // passed through as the audio flag.
        ThreadUtils.runAsync(() -> applyLoadStickerInfoAsync(loading));
    }

    private void applyLoadStickerInfoAsync(boolean loading) {
        applyLoadStickerInfo(loading);
    }

    @Override
    public boolean isVisible() {
        return model.isReady();
    }

    private void applyLoadStickerInfo(boolean audio) {
        loadStickerInfo(audio);
    }

    @Override
    public void openDetail(OpenStickerDetailParams p) {
        // Kept for setTitle's push_source lookup and for the analysis item that
        // downloadPackInternal reports.
        this.params = p;
        model.openDetail(p);
    }

    @Override
    public void onStickerAdded(MixSticker item) {
        model.addSticker(item);
    }

    @Override
    public void refreshUi() {
        // Attaching the listener before reload lets the reload's results and errors reach
        // StickerListListener.
        model.setListener(listListener);
        model.reload();
    }

    @Override
    public void onResume() {
        // After resume the pack ad is neither listened to nor refreshed until dismiss registers it
        // again.
        AdManager.getInstance().removeListener(adListener);
        AdManager.getInstance().stopAutoRefreshAsync(getPackItem());
    }

    @Override
    public Object getArguments() {
        return model.getTag();
    }

    @Override
    public boolean isDownloading() {
        return model.isPremium();
    }

    @Override
    public boolean isFavorite() {
        return model.isEditable();
    }

    public void removeSticker() {
        // Does nothing when the model has no online sticker. Otherwise the id is passed to
        // LocalStickerHelper's report list and the activity finishes.
        OnlineSticker data = getOnlineSticker();
        if (data != null) {
            LocalStickerHelper.addStickersToReport(data.getId());
            runOnActivity(activity -> ((Activity) activity).finish());
        }
    }

    @Override
    public boolean isChecked() {
        // Returns false for items that are neither online nor virtual, and true without showing a
        // menu when there is no activity. Otherwise the first matching menu is shown and true is
        // returned: the two-item sheet when the theme flag is on, the StickerMenuSheet for an
        // online sticker on StickerDetailActivity, or the virtual-sticker sheet when getTenorId()
        // is non-empty. Any other case returns false.
        FragmentActivity activity = getContext();
        Object item = model.getData();
        boolean online = item instanceof OnlineSticker;
        if (!online && !(item instanceof VirtualSticker)) {
            return false;
        }
        if (activity == null) return true;

        if (online) {
            OnlineSticker sticker = (OnlineSticker) item;
            FeatureFlag style = StickerConfig.themeStyle;
            if (style.isEnabled() || style.isAlternateTheme()) {
                // The sticker is placed in AppContext under "report_online_sticker" before the
                // sheet opens; the StickerDetailActivity path below sets the same key.
                AppContext.put("report_online_sticker", sticker);
                ArrayList<String> list = new ArrayList<>();
                list.add("Report");
                list.add("Cancel");
                SelectionBottomSheet sheet = new SelectionBottomSheet();
                sheet.setItems(list);
                // Index 0 is "Report", which opens the confirm dialog; index 1 is "Cancel", which
                // dismisses the sheet.
                sheet.setOnItemSelected(index -> onMenuItemSelected(sheet, index));
                sheet.show(activity.getSupportFragmentManager(), "show");
                EventTracker.track("StickerDetail_More_Click");
                return true;
            }
        }

        if (online) {
            OnlineSticker sticker = (OnlineSticker) item;
            if (activity instanceof StickerDetailActivity) {
                AppContext.put("report_online_sticker", sticker);
                StickerMenuSheet popup = StickerMenuSheet.Companion.create(false, true);
                popup.setPrimaryAction(() -> reportOnlineSticker(sticker));
                popup.setShareAction(() -> shareFromDetail());
                popup.addAction(() -> blockSticker(sticker));
                popup.addAction(() -> hideCurrentSticker());
                popup.show(activity.getSupportFragmentManager(), "pack_menu");
                EventTracker.track("StickerDetail_More_Click");
                return true;
            }
        }

        if (item instanceof VirtualSticker) {
            VirtualSticker sticker = (VirtualSticker) item;
            if (activity instanceof StickerDetailActivity) {
                String tenorId = sticker.getTenorId();
                // An empty id shows no menu, and the method falls through to return false.
                if (!StringUtils.isEmpty(tenorId)) {
                    StickerMenuSheet popup = StickerMenuSheet.Companion.create(false, false);
                    popup.setPrimaryAction(() -> shareVirtualSticker(tenorId, sticker));
                    popup.addAction(() -> reportTenorSticker(tenorId));
                    popup.show(activity.getSupportFragmentManager(), "sticker_menu");
                    EventTracker.track("StickerDetail_More_Click");
                    return true;
                }
            }
        }
        return false;
    }

    private Unit reportTenorSticker(String tenorId) {
        // String.replace removes every occurrence of the prefix, not only a leading one, before
        // the id is stored. The page is then closed.
        tenorId = tenorId.replace("sticker_tenor_", "");
        TenorReportStore.INSTANCE.addReportId(tenorId);
        runOnActivity(activity -> ((Activity) activity).finish());
        return Unit.INSTANCE;
    }

    private Unit onMenuItemSelected(SelectionBottomSheet sheet, Integer index) {
        if (index == 0) {
            runOnActivity(activity -> showConfirmDialog(activity));
        } else if (index == 1) {
            sheet.dismiss();
        }
        return null;
    }

    private void showConfirmDialog(FragmentActivity activity) {
        // onCloseConfirmed finishes the activity only when the dialog reports success.
        ReportDialog.show(activity.getSupportFragmentManager(), this::onCloseConfirmed);
    }

    private Unit onCloseConfirmed(Boolean success) {
        if (success) {
            runOnActivity(activity -> ((Activity) activity).finish());
        }
        return null;
    }

    private Unit reportOnlineSticker(OnlineSticker sticker) {
        EventTracker.sendMap("StickerDetail_ShareDlg_Feature_Click", EventBuilder2.paramsOf("portal", "Report"));
        // The cast holds because isChecked offers this action only when the activity is a
        // StickerDetailActivity.
        runOnActivity(activity ->
                ((StickerDetailActivity) activity).reportSticker(sticker));
        return Unit.INSTANCE;
    }

    private Unit shareVirtualSticker(String tenorId, VirtualSticker sticker) {
        // Passes the id and the item URL to the activity's reportContent. This sheet is built only
        // for a StickerDetailActivity.
        runOnActivity(activity -> ((StickerDetailActivity) activity).reportContent(tenorId, sticker.getItemUrl()));
        return Unit.INSTANCE;
    }

    @Override
    public boolean isEnabled() {
        return model.isExpired();
    }

    @Override
    public void onVirtualStickerChanged(VirtualSticker item) {
        model.addVirtualSticker(item);
    }

    @Override
    public void showToast(String id) {
        model.removeSticker(id);
    }

    public OnlineSticker getOnlineSticker() {
        return model.getOnlineSticker();
    }

    @Override
    public Pair getPairResult() {
        return model.getDownloadProgress();
    }

    public Object getCurrentSticker() {
        return model.getData();
    }

    @Override
    public void onPageShown() {
        onResume();
    }

    public boolean isBoxPackEnabled() {
        return model.isOnline();
    }

    private String getStickerTypeLabel(String name) {
        // Maps a source name to an event label by substring. "mixsticker" is checked before
        // "meme", and anything else, including the "diy" source that sendToMaker starts with,
        // gives "DIY".
        if (StringUtils.contains(name, "mixsticker")) {
            return "MixSticker";
        } else if (StringUtils.contains(name, "meme")) {
            return "MEME";
        }
        return "DIY";
    }

    @Override
    public void setTitle(String type) {
        // author is empty when there is no online sticker. portal is the caller's type, for
        // example "StickerDetail" from shareFromDetail.
        EventBuilder2.ParamsBuilder params = EventBuilder2.builder()
                .put("lang", String.valueOf(ConfigLoader.getInstance().getContentLangOrDefault()))
                .put("author", getOnlineSticker() == null ? "" : getOnlineSticker().getAuthorTypeName())
                .put("portal", type);

        // push_source is added only when params were set through openDetail and the resolved key
        // is non-empty.
        String source = this.params == null ? null : PushSource.resolveSourceKey(this.params.getExternalSource());
        if (!StringUtils.isEmpty(source)) {
            params.put("push_source", source);
        }

        EventTracker.sendMap("StickerDetail_Share_Click", params.build());
        // The click event is sent on the calling thread; the share work itself runs on another
        // thread.
        ThreadUtils.runAsync(this::shareStickerAsync);
    }

    @Override
    public void dismiss() {
        updatePackId();
        AdInfo item = getPackItem();
        // Registers adListener for the pack placement and schedules auto-refresh with a 0 ms first
        // delay, while the failure path in adListener waits 2000 ms.
        AdManager.getInstance().loadAdWithListener(item, adListener);
        AdManager.getInstance().scheduleAutoRefreshAsync(item, 0L, AdPlacements.getDefaultDelay());
    }

    private void updatePackId() {
        runOnView(view -> refreshPackId(view));
    }

    private void refreshPackId(StickerDetailScreen view) {
        String category = view.getCategory();

        if (!StringUtils.isEmpty(category)) {
            this.packId = category;
        } else {
            this.packId = "sdb1";
        }
    }

    @Override
    public void setVisible(boolean download) {
        // Always passes a null config. With a null config a saved model takes the saved-state
        // path, and the final PackLoader save step is skipped.
        loadData(download, null);
    }

    @Override
    public void hideKeyboard() {
        // Shows progress 100 with the loading label, then registers rewardAdListener; its load
        // callbacks dismiss that loading state.
        getView().onProgress(100L, "Load Reward Video");
        AdManager.getInstance().loadAdWithListener(AdPlacements.getPlacement("pdr1"), rewardAdListener);
    }

    @Override
    public void showLoading() {
        ThreadUtils.runAsync(this::sendToMakerAsync);
    }

    @Override
    public void loadData(boolean dialog, DownloadConfig config) {
        // Runs downloadPackInternal off the calling thread, which also keeps its sleeps and
        // blocking waits off the caller.
        ThreadUtils.runAsync(() -> downloadPackInternalAsync(dialog, config));
    }

    private void downloadPackInternalAsync(boolean dialog, DownloadConfig config) {
        downloadPackInternal(dialog, config);
    }

    @Override
    public void setPackName(String title) {
        model.setName(title);
    }

    @Override
    public void onBack() {
        ThreadUtils.runAsync(this::loadStickerListAsync);
    }

    private void loadStickerListAsync() {
        fillStickerList();
    }

    private void fillStickerList() {
        // Under scoped storage the list is shown empty through showStickers. When the feature gate
        // is off, setStickers gets an empty list. Local stickers are loaded only when neither case
        // applies.
        if (SafStickerHelper.isScopedStorageEnabled()) {
            getView().showStickers(Collections.EMPTY_LIST, true);
            return;
        }
        if (!StickerFeatureGate.isEnabled()) {
            getView().setStickers(Collections.EMPTY_LIST, true, true);
            return;
        }
        List list = model.loadLocalStickers();
        getView().setStickers(list, true, model.hasLocalStickers());
    }

    private void sendToMaker() {
        Object data = model.getData();
        // Only items that are a ModelParser are sent. Online mixes and MixStickers add flag 64 and
        // keep the source "diy". A VirtualSticker that is not a WASticker uses the GIF provider
        // id, and every other type keeps "diy". The label comes from getStickerTypeLabel on that
        // source.
        if (data instanceof ModelParser) {
            ToolsMakerProcess process = ToolsMakerProcess.getInstance();
            boolean mix = data instanceof OnlineStickerMix;
            String source = "diy";
            if (!mix && !(data instanceof MixSticker)) {
                if (!(data instanceof WASticker) && data instanceof VirtualSticker) {
                    source = GifProvider.getProviderId();
                }
            } else {
                process.addFlags(64);
            }
            process.openSticker(getContext(), null, (ModelParser) data, source, getStickerTypeLabel(source), null);
        }
    }

    private void sendToMakerAsync() {
        sendToMaker();
    }

    /**
     * Decides the outcome in stages and returns at the first stage that ends it: no supported app
     * installed (unless waDownload), a brand sticker, an already-saved item with no config, then
     * the reward gate. Only after all of these is the "Sticker.Download" task started. The method
     * runs on the thread that loadData chose and sleeps on the saved path. view and activity are
     * read once here and used later, including inside the task.
     */
    private void downloadPackInternal(boolean initialize, DownloadConfig config) {
        OpenStickerDetailParams current = this.params;
        // When present, the server analysis item is reported on every call, before any of the
        // checks run.
        if (current != null && current.getServerAnalysisItem() != null) {
            ItemClickReporter.INSTANCE.addItem(this.params.getServerAnalysisItem());
        }
        final boolean waDownload = WaHelper.isWaToDownloadEnabled(false);
        StickerDetailScreen view = getView();
        FragmentActivity activity = getContext();
        // When waDownload is off, at least one of the three package checks must pass. If none
        // does, the view shows the OOPS state and the empty screen.
        if (!waDownload) {
            PackageManager manager = activity.getPackageManager();
            if (!WhitelistCheck.isWhatsAppEnabled(manager) && !WhitelistCheck.isWhatsAppBusinessEnabled(manager) && !WhitelistCheck.isGbWhatsAppInstalled(manager)) {
                view.onLoadSuccess();
                view.setCallback(DownloadDialogHelper.DownloadState.OOPS);
                view.showEmpty();
                return;
            }
        }

        // A published item is refused with a toast and an event, and the page is hidden.
        if (model.isPublished()) {
            ToastUtils.show(AppContext.get(), "can not download brand sticker");
            EventTracker.track("Base_Download_Brand_Sticker");
            view.onPageHidden();
            return;
        }

        // Saved item with no config: wait the configured time, refresh the titles, and pause a
        // random 1000 to 2000 ms when the switch value % 10 is not 1. For example, 21 skips the
        // pause and 20 takes it.
        if (model.isSaved() && config == null) {
            view.onLoadSuccess();
            waitRemainTime();
            view.onLoadFailed();
            updateViewInfo();
            if (ConfigLoader.getInstance().getSimulatePackTimeFromSwitch() % 10 != 1) {
                Logger.debug("StickerDetailPtrImpl", "downloadPack: RC控制PDD、SDD延时 A方案");
                BlockingUtils.waitFor(RandomUtils.randomInt(1000, 2000));
            }
            // With waDownload the saved path ends at SUCCESS and favorite true, without touching
            // any pack.
            if (waDownload) {
                view.setCallback(DownloadDialogHelper.DownloadState.SUCCESS);
                view.setFavorite(true);
                return;
            }
            boolean empty = model.isBoxPackWhitelisted();
            // The box pack is kept only while previewing; otherwise the model's own pack replaces
            // it.
            StickerPack pack = PackBoxHelper.getBoxPack(model.isExpired());
            if (!model.isPreviewing()) {
                pack = model.getStickerPack();
            }

            // pack2 means a pack exists and either the add-strategy flag is on or the item is not
            // whitelisted; pack3 adds back interception. For example, with a pack, the flag off
            // and the item whitelisted, pack2 and pack3 are false, so the view gets SUCCESS and
            // setFavorite(true) and no pack is added.
            boolean pack2 = pack != null && (RemoteConfigKey.BOX_PACK_ADD_STRATEGY.isEnabled() || !empty);
            boolean pack3 = view.shouldInterceptBack() && pack2;
            // When back is intercepted, there is no pack and the item is not whitelisted, the
            // result is setLiked(true).
            if (view.shouldInterceptBack() && pack == null && !empty) {
                view.setLiked(true);
                return;
            }
            // With interception the add must succeed, and a failed add ends in setLiked(true).
            // Without interception the later add ignores its result.
            if (pack3 && !WaHelper.addStickerPack(activity, pack, "box")) {
                view.setLiked(true);
                return;
            }

            if (empty && !pack3) {
                view.setCallback(DownloadDialogHelper.DownloadState.SUCCESS);
            }
            if (pack2 && !pack3) {
                WaHelper.addStickerPack(activity, pack, "box");
            }
            view.setFavorite(empty);
            return;
        }

        // Reward gate. With the theme flag on and not forced, it needs initialize, model.isAdded()
        // and a non-pro user; otherwise it needs isAllowReward, initialize and a non-pro user. In
        // both cases a stored count of 0 or more sends the view to setLiked(false) and onRetry
        // instead of downloading. After a reward RewardAdListener stores -1, so the retry passes.
        FeatureFlag style = StickerConfig.themeStyle;
        if (style.isEnabled() && !style.isForced()) {
            if (initialize && model.isAdded() && !UserCenter.getInstance().isProUser()) {
                long count = KeyValueStore.getInstance().getLong("hd_sticker_download_count");
                if (count >= 0) {
                    view.setLiked(false);
                    view.onRetry();
                    return;
                }
            }
        } else {
            if (ConfigLoader.getInstance().isAllowReward() && initialize && !UserCenter.getInstance().isProUser()) {
                long count = KeyValueStore.getInstance().getLong("hd_sticker_download_count");
                if (count >= 0) {
                    view.setLiked(false);
                    view.onRetry();
                    return;
                }
            }
        }

        ThreadUtils.execute(new ThreadUtils.Task2("Sticker.Download") {
            @Override
            public void run() {
                // Inside the task, if model.isCollected() is false only setLiked(true) is posted.
                // Otherwise a pack is chosen, the waits are applied and one of two completion
                // branches runs.
                runOnView(screen -> screen.onLoadSuccess());
                long tm = System.currentTimeMillis();
                if (model.isCollected()) {
                    // duration measures only the isCollected() call and is compared with the
                    // configured sticker time further down.
                    long duration = System.currentTimeMillis() - tm;
                    if (model.isLocked()) {
                        // A locked item resets the count to 0, so the next download of a locked
                        // item meets the reward gate again.
                        KeyValueStore.getInstance().put("hd_sticker_download_count", 0);
                    }

                    runOnView(screen -> screen.onLoadFailed());
                    tm = System.currentTimeMillis();
                    String source = model.getSource();
                    StickerPack pack;
                    // No source means no pack; a boxed source uses the box pack and any other
                    // source uses the model's pack. showError can set this source.
                    if (source == null) {
                        pack = null;
                    } else if (!PackBoxHelper.isStickerBoxed(source)) {
                        pack = model.getStickerPack();
                    } else {
                        pack = PackBoxHelper.getBoxPack(model.isExpired());
                    }
                    long newDuration = System.currentTimeMillis() - tm;
                    updateViewInfo();

                    // When the switch value % 10 is not 1, a pack lookup that took 1 to 999 ms is
                    // padded to a random total of about 1000 to 2000 ms. For example, a 300 ms
                    // lookup waits about 700 to 1700 ms more. A lookup of 0 ms, or of 1000 ms or
                    // more, gets no padding.
                    if (ConfigLoader.getInstance().getSimulatePackTimeFromSwitch() % 10 != 1) {
                        if (newDuration < 1000 && newDuration > 0) {
                            BlockingUtils.waitFor(RandomUtils.randomLong(1000 - newDuration, 2000 - newDuration));
                            Logger.debug("StickerDetailPtrImpl", "downloadPack: RC控制PDD、SDD延时 A方案");
                        }
                    }

                    boolean empty = model.isBoxPackWhitelisted();
                    Logger.debug("StickerDetailPtrImpl", "execute: " + waDownload);
                    // With waDownload and no config, an online sticker's file is given to the
                    // view's download dialog, which is then reset. A MixSticker is saved through
                    // PackLoader, and each saved path is shown in a toast on success.
                    if (waDownload && config == null) {
                        Object sticker = model.getData();
                        if (sticker instanceof OnlineSticker) {
                            OnlineSticker item = (OnlineSticker) sticker;
                            File file = LocalFileHelper.resolveStickerFile(LocalFileHelper.getThumbFile(item.getId(), item.getUrl()), item.getId());
                            runOnView(screen -> {
                                DownloadDialogHelper dialogHelper = screen.getDownloadDialog();
                                if (dialogHelper != null) {
                                    dialogHelper.setOutputFile(file);
                                    dialogHelper.reset();
                                }
                            });
                        }
                        if (sticker instanceof MixSticker) {
                            MixSticker item = (MixSticker) sticker;
                            PackLoader.load(item).then((code, result) -> {
                                if (code) {
                                    for (File saved : result) {
                                        ToastUtils.show(AppContext.get(), "Saved : " + saved.getPath());
                                    }
                                }
                                return null;
                            });
                        }
                    }

                    long wait = ConfigLoader.getInstance().getSimulateStickerTime();

                    // When the switch value % 10 is 1, the task waits out the rest of the
                    // configured time instead. For example, wait 3000 and duration 200 give 2800
                    // ms.
                    if (duration <= wait && ConfigLoader.getInstance().getSimulatePackTimeFromSwitch() % 10 == 1) {
                        BlockingUtils.waitFor(wait - duration);
                    }

                    Logger.debug("StickerDetailPtrImpl", "sticker download downloadParams is null " + (config == null));
                    // Install branch, taken when the item is whitelisted, waDownload is on, or a
                    // config exists. A pack is added only when the strategy flag is on. If
                    // favoriteOnly holds and that add did not succeed, the branch ends in
                    // setLiked(true) with no install event and no save step.
                    if (empty || waDownload || config != null) {
                        boolean pack2 = RemoteConfigKey.BOX_PACK_ADD_STRATEGY.isEnabled() && pack != null;
                        boolean favoriteOnly = view.shouldInterceptBack() && pack2 && !waDownload && config == null;
                        // A one-element array is used because a lambda cannot assign a captured
                        // local variable.
                        boolean[] pack3 = {false};
                        if (pack2) {
                            StickerPack boxPack = pack;
                            runOnActivity(host -> {
                                pack3[0] = WaHelper.addStickerPack(host, boxPack, "box");
                            });
                        }
                        if (favoriteOnly && !pack3[0]) {
                            runOnView(screen -> screen.setLiked(true));
                            DownloadCountHelper.INSTANCE.recordPage(DownloadCountHelper.DownloadPageType.SD);
                            return;
                        }
                        // Install_Succ is sent only when waDownload is off.
                        if (!waDownload) {
                            EventTracker.sendMap("Install_Succ", new EventBuilder()
                                    .withSource("sticker"));
                        }

                        runOnView(screen -> {
                            if (favoriteOnly) {
                                screen.setFavorite(true);
                            } else {
                                screen.updateState(!waDownload, true);
                            }
                        });
                        DownloadCountHelper.INSTANCE.recordPage(DownloadCountHelper.DownloadPageType.SD);
                    } else {
                        // Otherwise the page count is recorded first. With back interception the
                        // pack must be added to reach setFavorite(false), and a missing pack or a
                        // failed add ends in setLiked(true). Without interception
                        // setFavorite(false) is shown and any pack is added, with the result
                        // ignored.
                        DownloadCountHelper.INSTANCE.recordPage(DownloadCountHelper.DownloadPageType.SD);
                        StickerPack finalPack = pack;
                        if (view.shouldInterceptBack()) {
                            if (finalPack == null) {
                                runOnView(screen -> screen.setLiked(true));
                            } else {
                                boolean[] added = {false};
                                runOnActivity(host -> {
                                    added[0] = WaHelper.addStickerPack(host, finalPack, "box");
                                });
                                if (added[0]) {
                                    runOnView(screen -> screen.setFavorite(false));
                                } else {
                                    runOnView(screen -> screen.setLiked(true));
                                }
                            }
                        } else {
                            runOnView(screen -> screen.setFavorite(false));
                            if (finalPack != null) {
                                runOnActivity(host -> WaHelper.addStickerPack(host, finalPack, "box"));
                            }
                        }
                    }
                    // Save the sticker when the download came from a download operation
                    if (config != null && config.getOperation() == DownloadDialogHelper.OperationType.DOWNLOAD) {
                        // Only a DOWNLOAD operation with a config marks "pack_activated_once" and
                        // saves the file, using the noWatermark loader when isNoWatermark is set.
                        // This runs after either branch above, unless favoriteOnly returned early.
                        KeyValueStore.getInstance().put("pack_activated_once", Boolean.TRUE);
                        if (config.isNoWatermark()) {
                            Logger.debug("StickerDetailPtrImpl", "sticker download noWater save");
                            PackLoader.load(getCurrentSticker()).noWatermark().then(null);
                        } else {
                            Logger.debug("StickerDetailPtrImpl", "sticker download water save");
                            PackLoader.load(getCurrentSticker()).then(null);
                        }
                    }
                } else {
                    runOnView(screen -> screen.setLiked(true));
                }
            }
        });
    }

    private void refreshStickerState() {
        // Under scoped storage the list is reloaded only when there are no local stickers, and the
        // feature gate is not checked; otherwise it is reloaded when the gate is off or there are
        // none. Unless the model is VIP, refreshUi then reattaches the list listener and reloads
        // the model.
        if (SafStickerHelper.isScopedStorageEnabled()) {
            if (!model.hasLocalStickers()) {
                onBack();
            }
        } else if (!StickerFeatureGate.isEnabled() || !model.hasLocalStickers()) {
            onBack();
        }
        if (!model.isVip()) {
            refreshUi();
        }
    }

    private Unit shareFromDetail() {
        setTitle("StickerDetail");
        return Unit.INSTANCE;
    }

    private Unit blockSticker(OnlineSticker sticker) {
        EventTracker.sendMap("StickerDetail_ShareDlg_Feature_Click", EventBuilder2.paramsOf("portal", "Block"));
        // Adds this sticker's id to "report_sticker_ids" in the key-value store. This differs
        // from removeSticker, which goes through LocalStickerHelper. The page then closes.
        KeyValueStore.getInstance().addToSet("report_sticker_ids", sticker.getId());
        runOnActivity(activity -> ((Activity) activity).finish());
        return Unit.INSTANCE;
    }

    private Unit hideCurrentSticker() {
        removeSticker();
        return Unit.INSTANCE;
    }

    private void waitRemainTime() {
        // Sleeps for the whole configured sticker time on the current thread. Zero or negative
        // skips the sleep, and an interrupt or any other throwable is logged and not rethrown.
        long remain = ConfigLoader.getInstance().getSimulateStickerTime();
        Logger.debug("StickerDetailPtrImpl", "waitRemainTime: " + remain + "; expectTime=" + remain);
        if (remain > 0L) {
            try {
                Thread.sleep(remain);
            } catch (Throwable e) {
                Logger.error("StickerDetailPtrImpl", e);
            }
        }
    }

    private void shareStickerAsync() {
        shareSticker();
    }

    private void shareSticker() {
        runOnView(view -> view.onProgress(500L, AppContext.get().getResources().getString(R.string.share_preparing)));
        EventTracker.sendMap("Base_Share_Sticker_Start", EventBuilder2.builder()
                .put("lang", String.valueOf(ConfigLoader.getInstance().getContentLangOrDefault())).build());
        // time_used covers only the model.getPackName() call between the two timestamps.
        long currentTimeMillis = System.currentTimeMillis();
        String path = model.getPackName();
        Logger.debug("StickerDetailPtrImpl", "shareSticker: " + path);
        EventTracker.sendMap("Base_Share_Sticker_Succ", EventBuilder2.builder()
                .put("time_used", EventBuilder2.formatDuration(System.currentTimeMillis() - currentTimeMillis))
                .put("lang", String.valueOf(ConfigLoader.getInstance().getContentLangOrDefault())).build());
        runOnView(view -> view.dismissLoading());
        OnlineSticker sticker = model.getOnlineSticker();
        String original = null;
        // An empty pack name ends in WaHelper.onShareFailed, and no dialog is shown.
        if (StringUtils.isEmpty(path)) {
            WaHelper.onShareFailed(AppContext.get(), null);
            return;
        }
        if (sticker != null) {
            StickerHelper.recordSticker(sticker, "share");
        }
        // The original given to the dialog is the online sticker's original or a WASticker's file
        // URI; any other type passes null.
        Object data = model.getData();
        if (data instanceof OnlineSticker) {
            original = ((OnlineSticker) data).getOriginal();
        } else if (data instanceof WASticker) {
            original = StickerFile.fromPath(((WASticker) data).getPath()).toUri().toString();
        }
        String finalOriginal = original;
        // The dialog opens 600 ms later on the activity, with the pack name and original.
        ThreadUtils.runDelayed(() -> showShareDialogOnUi(path, finalOriginal), 600L);
    }

    private void showShareDialog(String packName, String story, FragmentActivity activity) {
        // packName and story receive the share path and original from showShareDialogOnUi. Closing
        // with full true may show the rating prompt.
        StickerShareDialog dialog = StickerShareDialog.newInstance(packName, model.getTitle(), story);
        dialog.setDismissListener(full -> {
            if (full) {
                RatePrompter.tryShowAfterShare(activity, MenuAction.SHARE);
            }
            return Unit.INSTANCE;
        });
        dialog.show(activity.getSupportFragmentManager(), "share_dlg");
    }

    private void showShareDialogOnUi(String id, String packName) {
        runOnActivity(activity -> showShareDialog(id, packName, activity));
    }
}
