/*
 * Shows one tab's online stickers in a pull-to-refresh staggered grid. Stickers are loaded through
 * StickerApi, and reported stickers, downloaded stickers and stickers from reported users are
 * filtered out before display. Every load goes through requestLoad, which runs doLoad on the main
 * thread. loadStickers then either re-filters the items already held or calls the API, and the API
 * callbacks return to the main thread through applyStickers, showPreviewItems or finishRefresh.
 * applyStickers replaces or appends items, lets ListTracker and FeedAdHelper add their entries,
 * and posts showGuideIfNeeded, which may show a gesture guide over the first sticker up to a
 * stored limit. Lifecycle methods pause and resume ads, own two event-bus subscriptions, and strip
 * feed ads from the list on stop.
 */
package app.sticker.fragment;

import app.ui.tab.TabBaseFragment;
import app.feed.FeedAdItem;
import app.feed.JoinFeedItem;
import app.feed.OnlineStickerItem;
import app.feed.StickerItem;

import sticker.feed.ad.StickerFeedAdapter;
import sticker.feed.ad.StickerListWrapperAdapter;
import sticker.feed.ad.StickerPositionHelper;

import app.analytics.EventParams;
import analytics.EventTracker;

import app.config2.ConfigLoader;

import core.AppContext;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.internal.FlowLayout;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.serverAnalysis.Item;
import com.bratelio.sticker.R;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.moudle.guide.GuideTagActivity;
import com.bratelio.sticker.moudle.main.config.Tab;
import com.bratelio.sticker.moudle.stickers.TabTag;
import com.bratelio.sticker.moudle.tag.data.TagConfig;
import com.bratelio.sticker.moudle.tag.ui.sticker.TagStickerActivity;
import com.bratelio.sticker.opener.OpenStickerDetailParams;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.utils.ViewUtils;
import com.bratelio.sticker.utils.ListUtils;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.GridSpacingDecoration;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import app.guide2.GuideGesture;
import guide.ShowSlGuideEvent;
import app.guide2.TagLibsGuideHelper;
import app.report2.ItemClickReporter;
import app.tools.FeedAdHelper;
import app.listener.ListListenerAdapter;
import app.login.ContentOpener;
import app.diversion.DiversionManager;
import app.brand.LocalStickerHelper;
import app.brand.UserFollowHelper;
import app.fragment.FragmentVisibilityTracker;
import ads.manager.AdManager;
import ai.tagsearch.TagRepository;
import tagui.TagTabView;
import api.sticker.StickerApi;
import ads.config.AdPlacements;
import tracking.ListTracker;
import db.ListItem;
import ui.DeleteDialog;
import events.EventBuilder;
import event.EventBuilder2;
import analytics.Analytics;
import menu.BookmarkMenuDialog;
import events.EventBus;
import events.EventSubscriber;
import events.StickerEvent;
import app.task.ActivityEventBus;
import app.task.CompeteTask;
import spotlight.Listener;
import storage.KeyValueStore;
import logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

/**
 * currentTab and tabTag are inherited from TabBaseFragment. Most methods here assume currentTab is
 * set, because they call currentTab.getKey() or getUrl() without a null check; only getTabUiStyle,
 * initViews, isTabLoaded and notifyTabSelected guard against null.
 */
public class StickerOnlineFragment extends TabBaseFragment {

    private static final String TAG = "Main.Sticker.Online";

    /**
     * Created in initViews. loadStickers passes adapter.getItems() directly to removeHiddenItems,
     * which removes entries in place, so the adapter's item list has to be mutable.
     */
    private StickerListWrapperAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Holds the StickerEvent subscription made in setupEventBus. disposeEventSubscription cancels
     * it and sets it to null, either on onDestroy or before a new subscription is made.
     */
    private ActivityEventBus eventSubscription;
    /**
     * Set to the tag-library header or to the banner and child-tag header, and null when neither
     * applies. When it is non-null, showGuideIfNeeded targets list index 1 instead of 0.
     */
    private View headerView;
    private View bannerView;
    /**
     * Kept so onDestroy can remove the same listener instance from bannerView.
     */
    private View.OnAttachStateChangeListener bannerAttachListener;
    private StaggeredGridLayoutManager layoutManager;

    /**
     * Runs once on the next onResume and is then set to null. The adapter's refresh callback
     * replaces it with an empty runnable.
     */
    private Runnable pendingAction;
    /**
     * Set only by markNeedsRefresh and read only by isNeedsRefresh; nothing in this class resets
     * it.
     */
    private boolean needsRefresh;
    protected ActivityEventBus guideSubscription;
    protected boolean guidePending = false;

    private boolean visibleToUser = false;
    private boolean hasTagHeader = false;
    /**
     * Makes Activity_Banner_Show fire at most once between pauses; onPause resets it to false.
     */
    private boolean bannerShown = false;
    /**
     * Set when showGuideIfNeeded runs before the fragment is resumed, so that onResume retries it
     * once.
     */
    private boolean pendingGuideShow = false;
    /**
     * Set once the guide has been shown in this instance. It blocks further guides and also stops
     * applyStickers from inserting tag-library items.
     */
    boolean guideShown = false;

    /**
     * onItemMenu opens the overflow menu, and onItemAction opens the sticker detail.
     */
    private StickerFeedAdapter.StickerClickListener itemClickListener = new StickerFeedAdapter.StickerClickListener() {
        @Override
        public void onItemMenu(View view, StickerItem item) {
            showItemMenu(view, (OnlineStickerItem) item);
        }

        @Override
        public void onItemAction(View view, StickerItem item) {
            openItemDetail(view, (OnlineStickerItem) item);
        }

        // The portal is the tab key, or "tag" when a tabTag is set. For example, with no tabTag on
        // a tab keyed "for_you", the portal is "for_you". An Item stored in the sticker's extras
        // is reported to ItemClickReporter and passed along in the detail params. The logged index
        // is the sticker's position in the adapter items, as computed by StickerPositionHelper.
        private void openItemDetail(View v, OnlineStickerItem item) {
            String portal = (tabTag == null ? getTabKey() : "tag");
            OnlineSticker onlineSticker = item.getData();
            String strategy = item.getData().getStrategy();
            Object exObj = item.getData().getExtras().getObjectExtra("ONLINE_STICKER_EXTRA_VIEW_ITEM_KEY");
            Item feedItem = (exObj instanceof Item ? (Item) exObj : null);
            if (feedItem != null) {
                ItemClickReporter.INSTANCE.addItem(feedItem);
            }

            ContentOpener.openStickerAsync(AppContext.get(), item.getData().getId(), null, null, false, portal, null,
                    item.getData().getIsHD(), item.getData().getAnim(), null,
                    new OpenStickerDetailParams(null, null, -1, strategy, feedItem));
            Map<String, String> map = new HashMap<>();
            map.put("portal", portal);
            map.put("author", onlineSticker.getAuthorTypeName());
            if (!StringUtils.isEmpty(strategy)) {
                map.put("strategy", strategy);
            }
            map.put("index", "" + StickerPositionHelper.indexOfSticker(adapter.getItems(), onlineSticker));
            EventTracker.sendMap("StickerList_Online_Item_Click", map);
            trackItemClick(onlineSticker.getId());
        }

        private void trackItemClick(String stickerId) {
            String key = getTabKey();
            // Only the "for_you" tab sends this extra event, named with the key, for example
            // "StickerList_for_you_Online_Item_Click". Every other tab returns here.
            if (!"for_you".equals(key) || StringUtils.isEmpty(getTabKey())) {
                return;
            }
            EventTracker.send("StickerList_"+ getTabKey() +"_Online_Item_Click", EventParams.ofParam("item_id", stickerId));
        }

        // Items without data get no menu. Report and block are wired as dialog callbacks, so
        // nothing happens until the user picks one.
        private void showItemMenu(View v, OnlineStickerItem item) {
            if (item.getData() == null) {
                return;
            }
            final OnlineSticker onlineSticker = item.getData();
            String lang = String.valueOf(ConfigLoader.getInstance().getContentLangOrDefault());
            Map<String, String> params = EventBuilder2.get().put("lang", lang).build();
            EventTracker.sendMap("StickerList_Online_Item_Menu_Click", params);

            final BookmarkMenuDialog dialog = new BookmarkMenuDialog();
            // Report goes through postReport, which opens a confirmation dialog; block acts at
            // once.
            dialog.setOnReportListener(() -> reportItem(item));
            dialog.setOnBlockListener(() -> blockSticker(onlineSticker, item, dialog));
            dialog.show(getChildFragmentManager(), "sticker_menu");
        }

        // Returns Unit.INSTANCE so the method can serve as a Kotlin function-type listener on
        // BookmarkMenuDialog.
        private Unit reportItem(StickerItem item) {
            StickerOnlineFragment.this.postReport(item);

            return Unit.INSTANCE;
        }

        // Adds the id to the "report_sticker_ids" store, removes the item from the current list
        // and closes the menu, with no confirmation step.
        private Unit blockSticker(OnlineSticker onlineSticker, StickerItem item, BookmarkMenuDialog dialog) {
            KeyValueStore.get().add("report_sticker_ids", onlineSticker.getId());
            ListUtils.removeItem(adapter, item);
            dialog.dismissAllowingStateLoss();
            EventTracker.track("StickerList_Online_Block_Submit");

            return Unit.INSTANCE;
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_sticker_online, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Calling this twice is harmless: the field is set to null, so the second call returns at the
     * first check.
     */
    private void disposeEventSubscription() {
        if (eventSubscription == null) {
            return;
        }
        if (!eventSubscription.isDisposed()) {
            eventSubscription.unregister();
            eventSubscription.clear();
        }
        eventSubscription = null;
    }

    /**
     * Null-safe and repeatable, the same way as disposeEventSubscription. showGuideIfNeeded calls
     * it before showing the guide, and onDestroy calls it again.
     */
    private void disposeGuideSubscription() {
        if (guideSubscription != null) {
            if (!guideSubscription.isDisposed()) {
                guideSubscription.unregister();
                guideSubscription.clear();
            }
            guideSubscription = null;
        }
    }

    // Drops stickers that were reported, already downloaded, or posted by reported users.
    private void removeHiddenItems(List<ListItem> loaded) {
        // The three filter sources are read once per call, not once per item. Entries that are not
        // StickerItem, such as ads, are kept. The tests run in order and stop at the first match.
        // A sticker with an empty user id is checked only against the reported and downloaded ids.
        // For example, with reported ids {"a"} and downloaded ids {"b"}, stickers "a", "b" and "c"
        // reduce to just "c".
        Set<String> reporteds = LocalStickerHelper.getReportedStickerIds();

        String[] downloaded = KeyValueStore.get().getStringArray("OnlineStickersDownloaded");
        List<String> downloadedIds = new ArrayList<String>(Arrays.asList(downloaded));

        List<ListItem> toRemove = new ArrayList<>();
        List<String> reportedUserIds = UserFollowHelper.getReportedUserIds();
        // Matches are collected first and removed after the loop, because removing from the list
        // while iterating it with for-each would throw ConcurrentModificationException.
        for (ListItem item : loaded) {
            if (!(item instanceof StickerItem)) {
                continue;
            }
            if (reporteds.contains(((StickerItem) item).getStickerId())) {
                toRemove.add(item);
            } else if (downloadedIds.contains(((StickerItem) item).getStickerId())) {
                toRemove.add(item);
            } else if (!StringUtils.isEmpty(((StickerItem) item).getUserId()) && reportedUserIds.contains(((StickerItem) item).getUserId())) {
                toRemove.add(item);
            }
        }

        loaded.removeAll(toRemove);
    }

    /**
     * Clamps the tab's span to the range 2 to 3. For example, a span of 1 gives 2, a span of 4
     * gives 3, and a missing tab or span gives 2.
     */
    public int getSpanCount() {
        Tab tab = getCurrentTab();
        Integer spanCount = tab == null ? null : tab.getSpan();
        if (spanCount == null) {
            return 2;
        } else {
            return Math.min(3, Math.max(2, spanCount));
        }
    }

    /**
     * Returns null when there is neither a banner nor any child tag, so the caller adds no header.
     * The banner appears only when the tab has both a non-empty activity tag and a non-empty
     * title.
     */
    private View createHeaderView() {
        View header = getLayoutInflater().inflate(R.layout.view_online_sticker_header, recyclerView, false);
        boolean hasTag = false;
        if (getCurrentTab() != null && !TextUtils.isEmpty(getCurrentTab().getActivityTag()) && !TextUtils.isEmpty(getCurrentTab().getActivityTagTitle())) {
            ImageView iv = header.findViewById(R.id.ivBanner);
            iv.setVisibility(View.VISIBLE);
            bannerView = iv;
            bannerAttachListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Logs the banner impression only while the adapter's ads are not paused, and
                    // only once per resume because of bannerShown.
                    if (adapter != null && !adapter.isPaused() && !bannerShown) {
                        bannerShown = true;
                        EventTracker.sendMap("Activity_Banner_Show", new EventBuilder().withPortal(getCurrentTab().getKey()));
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            };
            iv.addOnAttachStateChangeListener(bannerAttachListener);
            iv.setOnClickListener(this::onBannerClick);
            hasTag = true;
        }

        // Any exception while adding child-tag chips is ignored. hasTag keeps whatever value it
        // had reached, so a header with a banner or some chips is still returned.
        try {
            if (tabTag != null && tabTag.getChildTags() != null && !tabTag.getChildTags().isEmpty()) {
                List<String> childTags = tabTag.getChildTags();
                FlowLayout tagContainer = header.findViewById(R.id.tagContainer);

                // Each child tag becomes a chip labelled "#tag". Tapping it opens
                // TagStickerActivity with the tag as both title and tag, from the "TagList"
                // portal.
                for (final String childTag : childTags) {
                    hasTag = true;
                    View childtagView = getLayoutInflater().inflate(R.layout.item_online_item_child_tag, (ViewGroup) header, false);
                    childtagView.setOnClickListener(v -> {
                        onTagClick(childTag, v);
                    });
                    ((TextView) childtagView.findViewById(R.id.tvTag)).setText("#" + childTag);
                    tagContainer.addView(childtagView);
                    tagContainer.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {

        }

        return hasTag ? header : null;
    }

    /**
     * Gives 0 when there is no tab. The value is also passed to the adapter as its column index,
     * and initViews adds grid spacing only for style 203.
     */
    private int getTabUiStyle() {
        return currentTab != null ? currentTab.getUiStyle() : 0;
    }

    /**
     * The layout manager, adapter settings and header are all set before setAdapter. If
     * TagRepository has a config for this tab key, a tag-library header is installed, kept
     * visible, marks hasTagHeader, and the method returns. Otherwise the banner and child-tag
     * header is built and kept hidden until data arrives.
     */
    private void initViews(View rootView) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.list_container);
        refreshLayout.setOnRefreshListener(this::onPullRefresh);
        ViewUtils.setSwipeColors(refreshLayout);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.myRecyclerView);
        int spanCount = getSpanCount();
        layoutManager = new SafeStaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        if (getTabUiStyle() == 203) {
            RecyclerView.ItemDecoration item = new GridSpacingDecoration(ViewUtils.getDimensionPixelSizeOrZero(R.dimen.dp_8), spanCount);
            recyclerView.addItemDecoration(item);
        }

        adapter = new StickerListWrapperAdapter(getLayoutInflater(), itemClickListener);
        String pageName = currentTab == null ? "" : currentTab.getKey();
        adapter.setTab(currentTab);
        adapter.setColumnIndex(getTabUiStyle());
        adapter.setColumnCount(spanCount);
        adapter.setPageSource(new FragmentVisibilityTracker(this), pageName);
        // The more click and footer type 2 both load the next page: refresh is false, so no
        // spinner, and updateCache is true, so the API is called. Footer type 1 opens the
        // "GP-Link" diversion, and type 3 only logs an impression.
        adapter.setEventListener(new FeedAdapter.FeedEventListener() {
            @Override
            public void onMoreClick() {
                requestLoad("OnMoreClick", false, true);
            }

            @Override
            public void onFooterAction(int type) {
                switch (type) {
                    case 3:
                        EventTracker.send("Footer_GP_Show", EventParams.ofParam("portal", "StickerListOnline"));
                        break;
                    case 1:
                        DiversionManager.INSTANCE.resolveInfo("GP-Link").openWith(getActivity(), "", "");
                        EventTracker.send("Footer_GP_Click", EventParams.ofParam("portal", "StickerListOnline"));
                        break;
                    case 2:
                        requestLoad("onMoreShow", false, true);
                        break;
                }
            }


        });
        // After a refresh, the next onResume runs an empty action instead of any pending one.
        adapter.setRefreshCallback(this::clearPendingAction);
        headerView = createHeaderView();
        if (headerView != null) {
            // Hidden until showPreviewItems or applyStickers receives data and makes it visible.
            headerView.setVisibility(View.GONE);
            adapter.setHeaderView(headerView);
        }
        recyclerView.setAdapter(adapter);

        TagConfig tagConfig = TagRepository.INSTANCE.findTag("sticker", getTabKey());
        if (tagConfig != null) {
            // This header is not hidden and stays visible from the start, unlike the banner
            // header.
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_tag_lib_layout, recyclerView, false);
            TagTabView.bindTags(headerView, "Sticker", tagConfig);
            adapter.setHeaderView(headerView);
            hasTagHeader = true;
            return;
        }

        headerView = createHeaderView();
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
            adapter.setHeaderView(headerView);
        }

    }

    /**
     * Reached only from the banner, which exists only when the tab's activity tag and title are
     * non-empty.
     */
    private void onBannerClick(View v) {
        EventTracker.sendMap("Activity_Banner_Click", new EventBuilder().withPortal(getCurrentTab().getKey()));
        TagStickerActivity.start(getActivity(), getCurrentTab().getActivityTagTitle(), getCurrentTab().getActivityTag(),
                "Activity");
    }

    private void onTagClick(String tag, View item) {
        EventTracker.track("StickerList_Online_Tag_Clicked");
        TagStickerActivity.start(getActivity(), tag, tag, "TagList");
    }

    /**
     * Refresh and updateCache are both true, so the spinner shows and the API is called even when
     * items are already present.
     */
    private void onPullRefresh() {
        requestLoad("onPull", true, true);
    }

    private void clearPendingAction() {
        this.pendingAction = () -> {
        };
    }

    private void doLoad(String portal, boolean refresh, boolean updateCache) {
        loadStickers(portal, refresh, updateCache);
    }

    /**
     * There are two paths. If updateCache is false and items exist, which is the case for onResume
     * with a filled list, no request is made: the existing list is re-filtered, its ads are
     * rebuilt and the guide check is posted. Otherwise the spinner and footer are set and
     * StickerApi is called. For example, the first onResume with an empty adapter goes to the
     * network.
     */
    private void loadStickers(final String portal, final boolean refresh, final boolean updateCache) {
        if (updateCache || adapter.getItems().isEmpty()) {
            setRefreshingOnMainThread(portal, refresh);
        } else {
            removeHiddenItems(adapter.getItems());
            removeAdItems();
            adapter.notifyDataSetChanged();
            recyclerView.post(StickerOnlineFragment.this::showGuideIfNeeded);
            return;
        }
        // An empty tag is sent when the tab is not bound to a tag.
        String tagValue = (tabTag != null ? tabTag.getTag() : "");
        String reportType = this.currentTab.getUrl();
        Tab tagTab = getCurrentTab();
        List<String> tags = new ArrayList<>();
        List<TabTag> tabTags = (List<TabTag>) GuideTagActivity.Companion.getSelectedTagTabs();
        // Tags picked in GuideTagActivity are sent only on a refresh load, and only when this tab
        // is the configured "sticker"/"new" entrance. Otherwise the tags list stays empty.
        if (tagTab != null
                && !CollectionUtils.isEmpty(tabTags)
                && refresh) {
            String slEntrance = ConfigLoader.getInstance().getPageEntrance("sticker", "new");
            if (!StringUtils.isEmpty(slEntrance)) {
                if (isCurrentTab(slEntrance)) {
                    for (TabTag tabTag : tabTags) {
                        String tag = tabTag.getTag();
                        if (!StringUtils.isEmpty(tag)) {
                            tags.add(tag);
                        }
                    }
                }
            }
        }

        // Each callback builds OnlineStickerItem wrappers and then hands them to a runOnMain
        // helper before any view or adapter state is touched.
        StickerApi.loadStickerListWithItems(String.valueOf(hashCode()), portal, reportType, false, tagValue, null, tags, 1, currentTab.isAnim(), refresh, updateCache, new ListListenerAdapter() {


            @Override
            public void onResult(boolean fromCache, boolean hasMore, List loaded) {
                List<ListItem> items = new ArrayList<>();
                for (Object o : loaded) {
                    OnlineSticker sticker = (OnlineSticker) o;
                    // In audit mode, every loaded sticker's update time is set to the current time
                    // before it is wrapped.
                    if (ConfigLoader.getInstance().isAuditMode()) {
                        sticker.setUpdateTime(System.currentTimeMillis());
                    }
                    items.add(new OnlineStickerItem(sticker));
                }

                removeHiddenItems(items);
                applyLoadResultOnMain(portal, fromCache, hasMore, items);
            }

            @Override
            public void onError(List previewItems, String messageId) {
                if (!CollectionUtils.isEmpty(previewItems)) {
                    List<ListItem> items = new ArrayList<>();
                    for (Object o : previewItems) {
                        items.add(new OnlineStickerItem((OnlineSticker) o));
                    }
                    applyLoadResultOnMain(portal, refresh, false, items);
                } else {
                    handleLoadError(portal, messageId);
                }
            }

            @Override
            public void onUpdate(List updatedItems) {
                List<ListItem> items = new ArrayList<>();
                for (Object o : updatedItems) {
                    OnlineSticker sticker = (OnlineSticker) o;
                    if (ConfigLoader.getInstance().isAuditMode()) {
                        sticker.setUpdateTime(System.currentTimeMillis());
                    }
                    items.add(new OnlineStickerItem(sticker));
                }
                removeHiddenItems(items);
                showItems(items);
            }
        });
    }

    private void handleLoadError(String portal, String messageId) {
        ThreadUtils.runOnMain(() -> StickerOnlineFragment.this.finishRefresh(portal, messageId));
    }

    /**
     * Stops the spinner and sets footer state 0 when the adapter is empty, or 3 otherwise.
     */
    private void finishRefresh(String portal, String messageId) {
        refreshLayout.setRefreshing(false);
        if (adapter.isEmpty()) {
            adapter.setFooterState(0);
        } else {
            adapter.setFooterState(3);
        }
    }

    private void showItems(List<ListItem> loaded) {
        showLoadedItemsOnMain(loaded);
    }

    private void showLoadedItemsOnMain(List<ListItem> loaded) {
        ThreadUtils.runOnMain(() -> StickerOnlineFragment.this.showPreviewItems(loaded));
    }

    /**
     * Clears the adapter and sets the new list as given, with footer state 4 and the header made
     * visible.
     */
    private void showPreviewItems(List<ListItem> loaded) {
        Logger.debug(TAG, "onDataLoadPreview: count=" + loaded.size());

        adapter.setFooterState(4);
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }

        adapter.clear();
        adapter.setItems(loaded);
        adapter.notifyDataSetChanged();
    }

    private void setRefreshingOnMainThread(final String portal, final boolean refresh) {
        ThreadUtils.runOnMain(() -> StickerOnlineFragment.this.setRefreshingState(portal, refresh));
    }

    /**
     * The spinner shows only for refresh loads; footer state 2 is set for every load that reaches
     * the API.
     */
    private void setRefreshingState(String portal, boolean refresh) {
        refreshLayout.setRefreshing(refresh);
        adapter.setFooterState(2);
    }

    private void applyLoadResultOnMain(String portal, boolean needsRecreate, boolean fromCache, List loaded) {
        postStickersLoaded(portal, needsRecreate, fromCache, loaded);
    }

    private void postStickersLoaded(final String portal, final boolean needsRecreate, final boolean fromCache, final List loaded) {
        ThreadUtils.runOnMain(() -> StickerOnlineFragment.this.applyStickers(portal, needsRecreate, fromCache, loaded));
    }

    /**
     * An empty result on a recreate keeps the current items and only re-checks the guide.
     * Otherwise the header is shown, and on a recreate tag-library items may be put into cards
     * while the stored guide count is below the configured limit. For example, a count of 1 with a
     * limit of 2 allows them. ListTracker and FeedAdHelper then get the existing items, the new
     * cards and the span count. Finally the list is replaced or extended, and the guide check is
     * posted after layout.
     */
    private void applyStickers(String portal, boolean needsRecreate, boolean fromCache, List cards) {
        refreshLayout.setRefreshing(false);
        adapter.setFooterState(fromCache ? 1 : 4);

        if (needsRecreate && cards.isEmpty()) {
            adapter.notifyDataSetChanged();
            recyclerView.post(StickerOnlineFragment.this::showGuideIfNeeded);
            return;
        }
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }
        int currentGuideTimes = KeyValueStore.get().getInt("showSlGuideTimes", 0);
        boolean showTimesLimit = currentGuideTimes < ConfigLoader.getInstance().getSlClickHereGuide();
        if (needsRecreate && !guideShown && showTimesLimit) {
            TagLibsGuideHelper.insertSlTagLibs(cards);
        }

        // On a recreate the helpers are given no previous items, because the whole list is about
        // to be replaced by cards.
        List<ListItem> items = (needsRecreate ? Collections.EMPTY_LIST : adapter.getItems());
        String strategy = currentTab.getKey();
        ListTracker.record(strategy, items, cards, 8, getSpanCount());
        FeedAdHelper.insertFeedAds("sticker_online", items, cards, getSpanCount());
        if (needsRecreate) {
            adapter.clear();
            adapter.setItems(cards);
            adapter.notifyDataSetChanged();
            recyclerView.post(StickerOnlineFragment.this::showGuideIfNeeded);
            return;
        } else {
            List<ListItem> shown = new ArrayList<>(items);
            shown.addAll(cards);
            adapter.setItems(shown);
            adapter.appendItems(cards, true);
            recyclerView.post(StickerOnlineFragment.this::showGuideIfNeeded);
        }

    }

    private void postRefreshFromEvent() {
        ThreadUtils.runOnMain(() -> StickerOnlineFragment.this.doRefreshFromEvent());
    }

    private void doRefreshFromEvent() {
        scrollToTopAndRefresh();
    }

    /**
     * Scrolls to the top first, then forces a full refresh with the spinner and an API call.
     */
    private void scrollToTopAndRefresh() {
        recyclerView.smoothScrollToPosition(0);
        requestLoad("refresh", true, true);
    }

    /**
     * Runs on stop. It removes every feed ad and, when ListTracker is disabled, every
     * JoinFeedItem, working on a copy and then resetting the adapter. Any exception leaves the
     * adapter as it was.
     */
    private void removeInvalidItems() {
        try {
            List<ListItem> list = new ArrayList<>(adapter.getItems());
            Iterator<ListItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                ListItem item = iterator.next();
                if (item instanceof FeedAdItem) {
                    iterator.remove();
                } else if (item instanceof JoinFeedItem) {
                    if (!ListTracker.isEnabled()) {
                        iterator.remove();
                    }
                }
            }
            adapter.clear();
            adapter.setItems(list);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }

    }

    /**
     * Iterates from the end so that removing by index does not skip the element after each
     * removal. Tracker and ad entries are then rebuilt over the whole list from an empty previous
     * list. The caller sends the adapter notification.
     */
    private void removeAdItems() {
        List<ListItem> list = new ArrayList<>(adapter.getItems());
        for (int i = list.size() - 1; i >= 0; i--) {
            ListItem item = list.get(i);
            if (item instanceof FeedAdItem) {
                list.remove(i);
            }
        }
        String strategy = currentTab.getKey();
        ListTracker.record(strategy, Collections.EMPTY_LIST, list, 8, getSpanCount());
        FeedAdHelper.insertFeedAds("sticker_online", Collections.EMPTY_LIST, list, getSpanCount());
        adapter.clear();
        adapter.setItems(list);
    }

    private void postReport(StickerItem item) {
        ThreadUtils.runOnMain(() -> StickerOnlineFragment.this.dispatchReport(item));
    }

    private void dispatchReport(StickerItem item) {
        showReportDialog(item);
    }

    /**
     * The dialog cannot be cancelled by outside taps or back, so it closes only through Cancel or
     * Confirm.
     */
    private void showReportDialog(StickerItem item) {
        EventTracker.track("StickerList_Online_Report_Show");
        final DeleteDialog dialog = new DeleteDialog(getActivity());
        dialog.setTitle(getString(R.string.report_title));
        dialog.setMessage(getString(R.string.report_content));
        dialog.setCancelable(false);
        dialog.setCancelListener((v -> {
            dialog.dismiss();
            EventTracker.track("StickerList_Online_Report_Cancel");
        }));

        dialog.setConfirmListener((v -> confirmReport(dialog, item, v)));
        dialog.show();
    }

    /**
     * Records the sticker id through LocalStickerHelper and removes the item from the current
     * list.
     */
    private void confirmReport(DeleteDialog dialog, StickerItem item, View v) {
        dialog.dismiss();
        LocalStickerHelper.addStickersToReport(item.getStickerId());
        ListUtils.removeItem(adapter, item);
        EventTracker.track("StickerList_Online_Report_Submit");
    }


    public boolean isNeedsRefresh() {
        return needsRefresh;
    }

    public void markNeedsRefresh() {
        this.needsRefresh = true;
    }


    /**
     * The whole check is wrapped in a catch that only logs. For example, with a header and a
     * one-item list, get(1) throws and is logged. When not resumed, the guide is deferred to
     * onResume. The guide shows only if the item at index gap is an OnlineStickerItem, it has not
     * been shown in this instance, and the stored count is below the configured limit. When an sl
     * tag is configured, that item must also carry the "is_tag_libs_item" extra.
     */
    void showGuideIfNeeded() {
        try {
            // Skip the header position when a header view is present.
            int gap = headerView == null ? 0 : 1;
            Logger.debug(TAG, "showSlGuide: Fragment " + isResumed());
            if (!isResumed()) {
                pendingGuideShow = true;
                Logger.debug(TAG, "!isResumed return");
                return;
            }
            final boolean firstItemNotNull = adapter.getItems().get(gap) != null;
            final boolean firstIsOnlineItem = adapter.getItems().get(gap) instanceof OnlineStickerItem;
            int currentGuideTimes = KeyValueStore.get().getInt("showSlGuideTimes", 0);
            boolean showTimesLimit = currentGuideTimes < ConfigLoader.getInstance().getSlClickHereGuide();
            boolean allConditionMatch = firstItemNotNull && firstIsOnlineItem && !guideShown && showTimesLimit;
            if (!ConfigLoader.getInstance().getSlTag().isEmpty() && firstIsOnlineItem) {
                OnlineStickerItem firstItem = (OnlineStickerItem) adapter.getItems().get(gap);
                if (firstItem.getData() == null ||
                        !firstItem.getData().getExtras().getBooleanExtra("is_tag_libs_item", false)) {
                    Logger.debug(TAG, "showSlGuide: sl_tag configured but first item is not taglibs, return");
                    return;
                }
            }
            recyclerView.getChildAt(gap);
            Logger.debug(TAG, "show guide condition  firstItemNotNull = " + firstItemNotNull + " firstIsOnlineItem = " + firstIsOnlineItem
                    + " hasShownGuide = " + guideShown + " showTimesLimit = " + showTimesLimit + " allConditionMatch = " + allConditionMatch);
            if (allConditionMatch) {
                disposeGuideSubscription();
                // The stored count goes up by one, so the guide stops at the configured limit;
                // guideShown keeps it from repeating in this instance.
                KeyValueStore.get().increment("showSlGuideTimes");
                Analytics.logWithParams(getContext(), "Guide", EventBuilder2.params("portal", "StickerList"), "List", "Show");
                Logger.debug(TAG, "showSlGuide: view " + ViewCompat.isAttachedToWindow(recyclerView.getChildAt(gap)));
                guideShown = true;
                GuideGesture.INSTANCE.showSlGuide(getActivity(), recyclerView.getChildAt(gap), new Listener() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onDismiss() {
                    }

                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemAction(v, (OnlineStickerItem) adapter.getItems().get(0));
                    }
                });
                // Marks that no guide request is waiting once the guide has been handed to
                // GuideGesture.
                guidePending = false;
            }
        } catch (Throwable throwable) {
            Logger.error(TAG, "err:", throwable);
        }
    }

    /**
     * Drops any earlier subscription first, so only one StickerEvent subscription is active.
     * Events are ignored while the tab is not visible; code 200 scrolls to the top and refreshes,
     * and code 201 only scrolls.
     */
    private void setupEventBus() {
        disposeEventSubscription();
        eventSubscription = new ActivityEventBus();
        EventBus.getDefault().ofType(StickerEvent.class).subscribe(new EventSubscriber<StickerEvent>() {
            @Override
            public void onSubscribe(CompeteTask d) {
                // The task goes into eventSubscription, so disposeEventSubscription cancels it.
                eventSubscription.add(d);
            }

            @Override
            public void onNext(StickerEvent o) {
                if (!visibleToUser) {
                    return;
                }
                switch (o.getCode()) {
                    case 200: {
                        postRefreshFromEvent();
                        break;
                    }
                    case 201: {
                        recyclerView.smoothScrollToPosition(0);
                        break;
                    }
                }
            }


        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The StickerEvent subscription is made here, not in onViewCreated, so it outlives any
        // recreation of the view until onDestroy.
        super.onCreate(savedInstanceState);

        setupEventBus();
        // Created once per fragment, not per view. showGuideIfNeeded may dispose it and set it to
        // null; the next onResume then makes a new one.
        guideSubscription = new ActivityEventBus();

    }

    @Override
    public void onDestroy() {
        // Releases both subscriptions and the banner listener, then empties the adapter and
        // removes its event listener.
        super.onDestroy();
        disposeEventSubscription();
        disposeGuideSubscription();
        if (bannerView != null && bannerAttachListener != null) {
            bannerView.removeOnAttachStateChangeListener(bannerAttachListener);
        }
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
            adapter.setEventListener(null);
        }
    }

    @Override
    public void onPause() {
        // Pauses ad loading, lets the banner impression fire again after the next resume, and
        // closes any guide on screen.
        super.onPause();
        adapter.pauseAds();
        bannerShown = false;
        GuideGesture.INSTANCE.dismissGuide();
    }

    @Override
    public boolean isTabLoaded() {
        return currentTab != null && currentTab.isHotPending();
    }

    @Override
    public void notifyTabSelected() {
        if (currentTab != null) {
            currentTab.markSelected();
        }
    }

    @Override
    public void onResume() {
        // The steps run in order: retry a deferred guide, subscribe to the sticky guide event
        // (which is removed as soon as it arrives), preload ads, resume ads, run any pending
        // action, then load. The load uses "FirstIn" when the adapter is empty, which calls the
        // API. Otherwise it uses "onResume", which has updateCache false and so only re-filters
        // the items already held.
        super.onResume();
        if (pendingGuideShow) {
            Logger.debug(TAG, "isLastUnSuccShow = " + pendingGuideShow);
            showGuideIfNeeded();
            pendingGuideShow = false;
        }

        // The last resume's subscription is cancelled before a new one is made.
        if (guideSubscription == null) {
            guideSubscription = new ActivityEventBus();
        }
        guideSubscription.clear();
        EventBus.getDefault().ofStickyType(ShowSlGuideEvent.class).subscribe(new EventSubscriber<ShowSlGuideEvent>() {
            @Override
            public void onNext(ShowSlGuideEvent event) {
                Logger.debug(TAG, "onNext: showSlGuide + class code  " + StickerOnlineFragment.this.hashCode());
                Logger.debug(TAG, "onNext: showSlGuide + class code  " + StickerOnlineFragment.this.hashCode() + " is Resumed" + isResumed());
                EventBus.getDefault().removeSticky(ShowSlGuideEvent.class);
            }

            @Override
            public void onSubscribe(CompeteTask d) {
                // Showing the guide disposes and clears guideSubscription; onResume makes a new
                // holder before subscribing.
                if (guideSubscription != null) {
                    guideSubscription.add(d);
                }
            }
        });

        AdManager.getInstance().preloadAds(AdPlacements.of("sdb1"));
        adapter.resumeAds();
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }

        requestLoad(adapter.isEmpty() ? "FirstIn" : "onResume", true, false);
        if (getTabKey() != null) {
            EventTracker.sendMap("StickerList_Show", new EventBuilder().withPortal(getTabKey()));
        }
        if (hasTagHeader) {
            EventTracker.send("Tag_Tab_Show", EventParams.ofPortal("Sticker"));
        }
    }

    /**
     * Every load request enters here and runs doLoad through ThreadUtils.runOnMain.
     */
    private void requestLoad(String portal, boolean refresh, boolean updateCache) {
        ThreadUtils.runOnMain(() -> StickerOnlineFragment.this.doLoad(portal, refresh, updateCache));
    }

    @Override
    public void onStop() {
        super.onStop();
        removeInvalidItems();
    }

    @Override
    public void setUserVisible(boolean isVisibleToUser) {
        visibleToUser = isVisibleToUser;
    }

}
