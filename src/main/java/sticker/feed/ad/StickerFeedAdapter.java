/*
 * Adapter for the sticker feed that mixes sticker rows, URI rows, banners, titles, a join row and
 * ad rows, and drives ad loading as ad rows are bound. Binding a FeedAdItem not marked preloaded
 * starts a single load through AdManager with a per-item listener. Results land on the UI thread,
 * set the item's AdWrapper and refresh the row, whose StickerAdViewHolder then renders it. Ads
 * whose pid starts with srrb1 share one cached wrapper and one in-flight request across rows.
 * pauseAds makes listeners ignore results, and clear unregisters the tracked listeners and
 * destroys the ads rows hold.
 */
package sticker.feed.ad;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.BannerFeedItem;
import app.feed.FeedAdItem;
import app.feed.JoinFeedItem;
import app.feed.OnlineStickerItem;
import app.feed.StickerAdCardItem;
import app.feed.StickerImageItem;
import app.feed.StickerItem;
import app.feed.TitleFeedItem;
import app.feed.UriFeedItem;

import ads.AdInfo;
import ads.AdWrapper;
import ads.manager.AdManager;

import com.bratelio.sticker.R;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.feed.BaseRecyclerAdapter;
import com.bratelio.sticker.feed.FeedItemsHolder;
import com.bratelio.sticker.pojo.OnlineSticker;

import db.HeaderItem;
import db.ListItem;

import app.visibility.AdHideable;
import preview.StickerPreviewHelper;

import adutil.AdRenderer;
import sticker.packlist.BannerViewHolder;
import holders.TitleViewHolder;
import join.JoinViewHolder;

import ads.config.AdPlacements;

import aderror.AdError2;
import adlistener.AdListener2;
import ads.listener.AdLoadCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import logging.Logger;
import analytics.EventTracker;

public class StickerFeedAdapter extends BaseRecyclerAdapter {
    protected AdHideable pageSource;
    protected String pageTag;
    private View headerView;
    private UriCallback callback;
    protected RecyclerView recyclerView;
    protected StickerClickListener clickListener;
    /**
     * Most recent srrb1 wrapper delivered to a current listener; later srrb1 rows bind it instead
     * of loading.
     */
    private AdWrapper slbAd = null;
    /**
     * True while an srrb1 load is in flight, so further srrb1 rows only attach listeners to it;
     * cleared only in onAdLoadFailed when no retry is issued.
     */
    private boolean loadingRequested = false;
    /**
     * Listeners registered with AdManager, kept so cancelAllLoaders can unregister them.
     */
    private Set activeAdLoaders = new HashSet();
    /**
     * Pids already reported with the load event, so each pid is counted once until clear.
     */
    private final List loadedAdPids = new ArrayList();
    /**
     * Column index and count are handed to each StickerViewHolder when it is created, so the
     * setters affect only holders made afterwards.
     */
    private int columnIndex = 0;
    private int columnCount = 2;
    /**
     * Read by every listener callback; while true, each result is treated as stale.
     */
    private final AtomicBoolean paused = new AtomicBoolean(false);
    private Runnable refreshCallback = null;
    private List pendingList = new ArrayList();

    public interface StickerClickListener {
        void onItemAction(View view, StickerItem stickerItem);

        void onItemMenu(View view, StickerItem stickerItem);
    }

    public interface UriCallback {
        void onUriClick(Uri uri);

        void onUriLongClick(Uri uri);
    }

    public StickerFeedAdapter(LayoutInflater layoutInflater, StickerClickListener stickerClickListener) {
        super(layoutInflater);
        this.clickListener = stickerClickListener;
    }

    /**
     * Exceptions are logged and swallowed so removeAds and clear carry on; this step leaves the
     * items in the list.
     */
    private void destroyAds() {
        try {
            for (ListItem listItem : getItems()) {
                if (listItem instanceof FeedAdItem) {
                    FeedAdItem feedAdItem = (FeedAdItem) listItem;
                    AdRenderer.destroy(feedAdItem.getAdWrapper());
                }
            }
        } catch (Exception e2) {
            Logger.error("StickerBaseAdapter", "destroyAds: ", e2);
        }
    }

    /**
     * The load-started mark keeps a rebound row from starting a second load.
     */
    private void startLoadAd(FeedAdItem feedAdItem) {
        if (feedAdItem.isLoadStarted()) {
            return;
        }
        feedAdItem.markLoadStarted();
        Logger.debug("StickerBaseAdapter", "doStartLoadAd: " + ((AdInfo) feedAdItem.getData()).getPid());
        final String pid = ((AdInfo) feedAdItem.getData()).getPid();
        // The listener captures feedAdItem and the pid it was started for; it stays registered
        // until cancelAllLoaders.
        PidAdListener pidAdListener = new PidAdListener(pid) {
            // A result belongs to this row unless paused. Any srrb1 result satisfies an srrb1
            // listener; otherwise the pids must match exactly or, with grouping, share a listed
            // base. Example: listener "a#1" accepts "a#2" when grouping is on and "a" is listed.
            private boolean isCurrentAd(AdInfo adInfo) {
                Logger.debug("StickerBaseAdapter", "checkIsCurrent: " + this.pid + " <##> " + adInfo.getPid());
                if (StickerFeedAdapter.this.paused.get()) {
                    return false;
                }
                if (isSlbPid(this.pid) && isSlbAd(adInfo)) {
                    return true;
                }
                return AdPidUtils.matchesAdPid(AdPlacements.isPidGroupingEnabled(), this.pid, adInfo.getPid());
            }

            // Runs on the UI thread; the second check keeps the first wrapper if one was already
            // set, for example from the srrb1 cache or an earlier callback.
            private void handlePreloadSuccess(AdInfo adInfo, FeedAdItem feedAdItem, AdWrapper adWrapper) {
                if (!isCurrentAd(adInfo) || feedAdItem.getAdWrapper() != null) {
                    Logger.debug("StickerBaseAdapter", "onAdLoadPreloadSucc: ignore, pid=" + this.pid + " <##> " + adInfo.getPid() + ", hasAd=" + (feedAdItem.getAdWrapper() != null));
                    return;
                }
                Logger.debug("StickerBaseAdapter", "onAdLoadPreloadSucc: " + adInfo.getPid() + " <---> " + adWrapper.toString() + "; " + adWrapper.getAdObject().toString());
                feedAdItem.setAdWrapper(adWrapper);
                StickerFeedAdapter.this.updateItem(feedAdItem);
            }

            @Override
            public void onAdLoadFailed(AdInfo adInfo, boolean preload, AdError2 adError2) {
                // Retries once per item: the ad_retry extra records that the reload was issued, so
                // a second failure falls through.
                if (isCurrentAd(adInfo) && !feedAdItem.getBooleanExtra("ad_retry", false)) {
                    Logger.debug("StickerBaseAdapter", "onAdLoadFailed: retry =>" + adInfo.getPid());
                    AdManager.getInstance().loadAd(adInfo);
                    feedAdItem.putExtra("ad_retry", true);
                    return;
                }
                // Clearing the flag lets the next srrb1 row issue a fresh load.
                StickerFeedAdapter.this.loadingRequested = false;
            }

            @Override
            public void onAdShown(AdWrapper adWrapper) {
                Logger.debug("StickerBaseAdapter", "onAdImpression: " + adWrapper.getPid());
                if (!isCurrentAd(adWrapper.getAdInfo())) {
                    Logger.debug("StickerBaseAdapter", "onAdImpression: ignore, pid=" + this.pid + " <##> " + adWrapper.getPid());
                    return;
                }
                // With grouping on, a current impression preloads the listed base placement of the
                // shown pid, so showing "a#3" preloads "a" if its info is valid.
                String resolveSlbPid = AdPidUtils.resolveSlbPid(AdPlacements.isPidGroupingEnabled(), adWrapper.getPid());
                if (resolveSlbPid != null) {
                    AdInfo slbAdInfo = AdPlacements.getAdInfo(resolveSlbPid);
                    if (slbAdInfo != null && slbAdInfo.isValid()) {
                        AdManager.getInstance().preloadAds(slbAdInfo);
                    }
                }
            }

            public void onAdPreloaded(AdInfo adInfo, AdWrapper adWrapper, boolean preload) {
            }

            @Override
            public void onAdLoaded(AdInfo adInfo, AdWrapper adWrapper, boolean preload) {
                // The wrapper is cached before the UI post, so an srrb1 row bound in between can
                // already reuse it.
                if (isCurrentAd(adInfo)) {
                    if (isSlbAd(adInfo)) {
                        StickerFeedAdapter.this.slbAd = adWrapper;
                    }
                    Logger.debug("StickerBaseAdapter", "onAdLoadSucc: " + adInfo.getPid() + " <---> " + adWrapper.toString() + "; " + adWrapper.getAdObject().toString());
                    ThreadUtils.runOnUi(() -> handlePreloadSuccess(adInfo, feedAdItem, adWrapper));
                }
            }
        };
        final AdInfo adInfo = (AdInfo) feedAdItem.getData();
        // Reuse a previously loaded slb ad instead of loading again
        if (adInfo.getPid().startsWith("srrb1") && this.slbAd != null) {
            Logger.debug("StickerBaseAdapter", "use slb cache");
            final AdWrapper adWrapper = this.slbAd;
            // Posted to the UI thread like normal results; the listener built above is never
            // registered or tracked on this path.
            ThreadUtils.runOnUi(() -> bindSlbAd(feedAdItem, adWrapper));
            return;
        }
        // Only one srrb1 load runs at a time; later srrb1 rows attach their listener to the
        // pending request.
        if (isSlbAd(adInfo)) {
            if (this.loadingRequested) {
                Logger.debug("StickerBaseAdapter", "regist load : " + adInfo.getPid());
                AdManager.getInstance().addListener(adInfo, pidAdListener);
            } else {
                this.loadingRequested = true;
                Logger.debug("StickerBaseAdapter", "start load : " + adInfo.getPid());
                AdManager.getInstance().loadAdWithListener(adInfo, pidAdListener);
            }
        } else {
            Logger.debug("StickerBaseAdapter", "start load : " + adInfo.getPid());
            AdManager.getInstance().loadAdWithListener(adInfo, pidAdListener);
        }
        // Only listeners passed to AdManager are tracked, because the cached-srrb1 path has
        // already returned.
        this.activeAdLoaders.add(pidAdListener);
    }

    private static boolean isSlbPid(String pid) {
        return !TextUtils.isEmpty(pid) && pid.startsWith("srrb1");
    }

    private static boolean isSlbAd(AdInfo adInfo) {
        return adInfo != null && isSlbPid(adInfo.getPid());
    }

    private void bindSlbAd(FeedAdItem feedAdItem, AdWrapper adWrapper) {
        feedAdItem.setAdWrapper(adWrapper);
        updateItem(feedAdItem);
    }

    /**
     * Returns Unit to fit the Kotlin-style callback that JoinViewHolder.bind takes, and does
     * nothing when no refresh callback is set.
     */
    private Unit invokeRefreshCallback() {
        Runnable runnable = this.refreshCallback;
        if (runnable != null) {
            runnable.run();
        }
        return Unit.INSTANCE;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object obj) {
        bind(holder, obj);
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Wraps the view stored by setHeaderView rather than inflating one.
        FeedItemsHolder feedHeaderViewHolder = new FeedItemsHolder(this.headerView);
        setupHolder(feedHeaderViewHolder);
        return feedHeaderViewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        // View types are tested in order and the first match wins; anything unmatched goes to the
        // base adapter.
        if (StickerAdCardItem.isViewType(viewType)) {
            return new StickerAdCardViewHolder(layoutInflater.inflate(R.layout.sticker_ad_card_item, viewGroup, false));
        }
        if (UriFeedItem.Companion.isType(viewType)) {
            return new UriViewHolder(layoutInflater.inflate(R.layout.item_detail, viewGroup, false));
        }
        if (StickerItem.isType(viewType)) {
            return new StickerViewHolder(layoutInflater.inflate(R.layout.item_detail, viewGroup, false), this.columnIndex, this.columnCount);
        }
        if (StickerImageItem.isViewType(viewType)) {
            return new StickerImageViewHolder(layoutInflater.inflate(R.layout.sticker_feed_image, viewGroup, false));
        }
        if (BannerFeedItem.isViewType(viewType)) {
            return new BannerViewHolder(layoutInflater.inflate(R.layout.sticker_feed_banner, viewGroup, false));
        }
        if (TitleFeedItem.isViewType(viewType)) {
            return new TitleViewHolder(layoutInflater.inflate(R.layout.sticker_feed_title, viewGroup, false));
        }
        if (JoinFeedItem.isType(viewType)) {
            JoinViewHolder joinViewHolder = JoinViewHolder.create(layoutInflater, viewGroup);
            setupHolder(joinViewHolder);
            return joinViewHolder;
        } else if (FeedAdItem.isAdType(viewType)) {
            StickerAdViewHolder stickerAdViewHolder = new StickerAdViewHolder(layoutInflater.inflate(R.layout.pack_detail_ad_item, viewGroup, false));
            setupHolder(stickerAdViewHolder);
            return stickerAdViewHolder;
        } else {
            return super.createItemViewHolder(layoutInflater, viewGroup, viewType);
        }
    }

    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder holder, ListItem listItem) {
        if (listItem instanceof FeedAdItem) {
            FeedAdItem feedAdItem = (FeedAdItem) listItem;
            // Items marked preloaded skip loading here; the analytics event fires once per
            // distinct pid, but every new item still starts its own load.
            if (!feedAdItem.isPreloaded()) {
                String pid = ((AdInfo) feedAdItem.getData()).getPid();
                if (!loadedAdPids.contains(pid)) {
                    loadedAdPids.add(pid);
                    EventTracker.track("StickerList_Feed_Ad_Load");
                }
                startLoadAd(feedAdItem);
            }
            if (holder instanceof StickerAdViewHolder) {
                Logger.debug("StickerBaseAdapter", "StickerAdViewHolder render");
                ((StickerAdViewHolder) holder).renderAd(feedAdItem.getAdWrapper());
                return;
            }
            return;
        } else if ((holder instanceof UriViewHolder) && (listItem instanceof UriFeedItem)) {
            ((UriViewHolder) holder).bind(((UriFeedItem) listItem).getUri(), this.callback);
            return;
        } else if ((holder instanceof StickerViewHolder) && (listItem instanceof StickerItem)) {
            ((StickerViewHolder) holder).bind((StickerItem) listItem, this.clickListener);
            if ((listItem instanceof OnlineStickerItem) && this.recyclerView != null && this.pageSource != null) {
                OnlineSticker onlineSticker = ((OnlineStickerItem) listItem).getData();
                // Falls back to the whole row when the layout has no R.id.ad_photo view.
                View imageView = (ImageView) holder.itemView.findViewById(R.id.ad_photo);
                if (imageView == null) {
                    imageView = holder.itemView;
                }
                // The index counts only OnlineStickerItem rows, so ads and other rows don't shift
                // it.
                StickerPreviewHelper.register(this.recyclerView, imageView, onlineSticker, this.pageTag, StickerPositionHelper.indexOfSticker(getItems(), onlineSticker), this.pageSource);
                return;
            }
            return;
        } else if (holder instanceof StickerAdCardViewHolder) {
            java.util.Objects.requireNonNull(listItem);
            ((StickerAdCardViewHolder) holder).bind(null, this.clickListener);
            return;
        } else {
            if ((holder instanceof JoinViewHolder) && (listItem instanceof JoinFeedItem)) {
                final JoinFeedItem joinFeedItem = (JoinFeedItem) listItem;
                ((JoinViewHolder) holder).bind(joinFeedItem, () -> Unit.INSTANCE, () -> invokeRefreshCallback());
                return;
            }
            super.bindViewHolder(holder, listItem);
            return;
        }
    }

    public void setHeaderView(View view) {
        this.headerView = view;
        // Setting headerItem is what gives the list a header row built from this view.
        this.headerItem = new HeaderItem(FeedItemsHolder.HEADER_TYPE);
    }

    /** Takes the ad rows out of the list, releasing the ads they hold. */
    public void removeAds() {
        destroyAds();
        List<ListItem> adItems = new ArrayList<>();
        for (ListItem listItem : getItems()) {
            if (listItem instanceof FeedAdItem) {
                adItems.add(listItem);
            }
        }
        removeItems(adItems);
    }

    public void setCallback(UriCallback uriCallback) {
        this.callback = uriCallback;
    }

    @Override
    public void clear() {
        // Listeners are unregistered before ads are destroyed and items dropped, so no tracked
        // listener is left pointing at removed items.
        this.loadedAdPids.clear();
        cancelAllLoaders();
        destroyAds();
        super.clear();
    }

    public void setPageSource(AdHideable pageSource, String pageTag) {
        this.pageSource = pageSource;
        this.pageTag = pageTag;
    }

    public boolean isPaused() {
        return this.paused.get();
    }

    public void resumeAds() {
        this.paused.set(false);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /**
     * While paused, isCurrentAd rejects every result, so loads that finish in the meantime are
     * neither bound nor retried and trigger no preload; resumeAds does not replay them.
     */
    public void pauseAds() {
        this.paused.set(true);
    }

    public void addItem(ListItem listItem) {
        // Appends at the end, then schedules notifyItemsChanged 500 ms later.
        super.addItem(getItems().size(), listItem);
        ThreadUtils.postDelayed(this::notifyItemsChanged, 500L);
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public void setRefreshCallback(Runnable runnable) {
        this.refreshCallback = runnable;
    }

    /**
     * Rows already marked as load started will not load again after their listeners are removed
     * here.
     */
    public void cancelAllLoaders() {
        Iterator it = this.activeAdLoaders.iterator();
        while (it.hasNext()) {
            AdManager.getInstance().removeListener((AdLoadCallback) it.next());
        }
        this.activeAdLoaders.clear();
    }

    /**
     * Carries the pid the load was started for, which isCurrentAd compares against the pid in each
     * callback.
     */
    private abstract static class PidAdListener extends AdListener2 {
        String pid;

        PidAdListener(String pid) {
            this.pid = pid;
        }
    }
}
