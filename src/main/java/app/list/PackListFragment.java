/*
 * Shows a pull-to-refresh list of online sticker packs for one tab, loading pages through PackApi,
 * dropping reported or hidden packs and packs by reported authors, then recording and inserting
 * feed ads before handing rows to PackListWrapperAdapter. Every load entry point goes through
 * requestData, which posts to the UI thread; the API callback posts results back through
 * handleDataLoadedAsync, showPreviewAsync or reportLoadFailedAsync. Row clicks route through
 * itemListener to pack detail, like/share/report handling or the author page. After loads,
 * showPlGuide may place a guide over the first pack row, at most once per fragment instance and
 * only while a persisted counter is under a configured limit. Event bus subscriptions start in
 * onCreate and onResume and are released in onDestroy; ad rows are stripped in onStop and
 * re-inserted when cached rows are reused.
 */
package app.list;

import app.ui.tab.TabBaseFragment;
import app.feed.FeedAdItem;
import app.feed.JoinFeedItem;
import app.bratevex.PackItem;

import app.login.ContentOpener;

import app.analytics.EventParams;
import analytics.EventTracker;

import app.listener.ListListenerAdapter;

import app.tools.FeedAdHelper;

import app.sticker.helper.PackRepository;

import app.config2.ConfigLoader;

import app.diversion.DiversionManager;

import app.guide2.GuideGesture;
import guide.ShowPlGuideEvent;
import app.guide2.TagLibsGuideHelper;

import app.brand.UserFollowHelper;
import app.brand.WaHelper;

import ads.manager.AdManager;

import ai.tagsearch.TagRepository;

import tagui.TagTabView;

import api.sticker.PackApi;

import ads.config.AdPlacements;

import sharelink.ShareLinkHelper;

import app.task.ActivityEventBus;
import app.task.CompeteTask;

import events.EventBus;
import events.EventSubscriber;
import events.StickerEvent;

import events.EventBuilder;
import event.EventBuilder2;

import dialog.ActivityHelper;
import ui.DeleteDialog;

import id.ItemAdapter;

import db.ListItem;

import core.AppContext;

import storage.KeyValueStore;

import logging.Logger;

import tracking.ListTracker;

import guide.GuideListener;

import decoration.DrawableDivider;

import com.calrolin.common.utils.AppUtils;
import com.calrolin.common.utils.ThreadUtils;

import com.bratelio.sticker.R;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.moudle.main.config.Tab;
import com.bratelio.sticker.moudle.tag.data.TagConfig;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.DebugUtils;
import com.bratelio.sticker.utils.GridSpacingDecoration;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ViewUtils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Relies on the inherited getCurrentTab, getTabKey and getPortal to choose the UI style, API
 * filter tag, event names and portal for each request.
 */
public class PackListFragment extends TabBaseFragment {
    private static final String TAG = "Packs";
    /**
     * KeyValueStore key holding a string array of reported pack identifiers, read both while
     * building rows in onResult and in removeReportedPacks.
     */
    private static final String REPORT_PACK_IDS = "report_pack_ids";

    // region UI
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PackListWrapperAdapter adapter;
    private TextView reloadView;

    /**
     * Stays null when no tag config exists for the portal; when present it is an adapter header,
     * so showPlGuide looks for the first pack at index 1 instead of 0.
     */
    private TagTabView tagHeader = null;
    /**
     * Set through setUserVisible; StickerEvent codes are ignored while this is false, so a hidden
     * tab neither refreshes nor scrolls.
     */
    private boolean isUserVisible = false;
    /**
     * Set by the sticky ShowPlGuideEvent handler and set back to false after showPlGuide hands a
     * guide to GuideGesture.
     */
    private boolean guideShowing = false;
    /**
     * Marks a guide request that arrived while the fragment was not resumed; onResume replays
     * showPlGuide once and clears it.
     */
    private boolean pendingGuide = false;

    /**
     * Each callback casts the raw item to PackItem, so the adapter must only report PackItem rows
     * here or a ClassCastException is thrown.
     */
    private final ItemAdapter.OnItemClickListener itemListener = new ItemAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(Object item) {
            handleItemClick((PackItem) item);
        }

        @Override
        public void onItemActionClick(int action, Object item) {
            handleActionClick(action, (PackItem) item);
        }

        @Override
        public void onItemSecondaryClick(Object item) {
            onSecondaryClick((PackItem) item);
        }

        public void onSecondaryClick(PackItem item) {
        }

        // Removes the isHasPlClick flag before opening the pack, so the debug line logs the value
        // read back after the removal.
        public void handleItemClick(PackItem item) {
            KeyValueStore.get().remove("isHasPlClick");
            Logger.debug(TAG, "onItemClicked: isHasPlClick " + KeyValueStore.get().getBoolean("isHasPlClick"));
            trackItemClick((OnlineStickerPack)item.getData(), "item");
        }

        // Like (2) and share (4) are applied at once, report (3) first asks for confirmation
        // through reportPack, author (5) opens the user page only when author info and its built
        // user are non-null, and any other code opens the pack detail tagged "download".
        public void handleActionClick(int action, PackItem item) {
            switch (action) {
                // like / share
                case 2:
                case 4:
                    applyItemAction(action, item);
                    break;
                // report
                case 3:
                    reportPack(item);
                    break;
                // author
                case 5:
                    if(((OnlineStickerPack)item.getData()).getAuthorInfo() != null && ((OnlineStickerPack)item.getData()).getAuthorInfo().buildUser() != null) {
                        ContentOpener.openUserDetailWithValid(getActivity(), ((OnlineStickerPack)item.getData()).getAuthorInfo().buildUser(), "PackList", false);
                        EventTracker.track("Packs_Online_Item_User_Click");
                    }
                    break;
                default:
                    trackItemClick((OnlineStickerPack)item.getData(), "download");
                    break;
            }
        }

        // Shared by whole-row clicks ("item") and the default action branch ("download"); the
        // detail opens asynchronously and the click event carries click type, portal and author
        // type name.
        private void trackItemClick(OnlineStickerPack pack, String clickType) {
            ContentOpener.openPackDetailAsync(getActivity(), pack, getPortal(), null);
            EventTracker.sendMap("Packs_Online_Item_Click", EventBuilder2.create()
                    .put("click", clickType)
                    .put("portal", getPortal())
                    .put("author", pack.getAuthorTypeName())
                    .build());
        }
    };

    /**
     * Only stores the flag; StickerEvent handling reads it.
     */
    @Override
    public void setUserVisible(boolean visible) {
        this.isUserVisible = visible;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.packlist_feed_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * The adapter is fully configured and attached before initTagHeader runs, because
     * initTagHeader adds its header to that adapter.
     */
    private void initViews(View view) {
        // 刷新控件
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.stickerpack_list);

        refreshLayout.setOnRefreshListener(this::onPullRefresh);
        ViewUtils.setSwipeColors(refreshLayout);

        // Init Adapter
        adapter = new PackListWrapperAdapter(getLayoutInflater(), itemListener);
        adapter.setUiStyle(getTabType());
        adapter.setTabKey(getTabKey());
        adapter.setDebugEnabled(DebugUtils.isDebugModeSet());
        adapter.setTab(getCurrentTab());
        adapter.setEventListener(new FeedAdapter.FeedEventListener() {
            @Override
            public void onFooterAction(int action) {
                // Footer action 1 opens the "GP-Link" diversion and logs a click, 2 loads the next
                // page (isRefresh false, force true), and 3 only logs that the footer was shown;
                // other codes do nothing.
                switch (action) {
                    case 1:
                        DiversionManager.INSTANCE.resolveInfo("GP-Link").open(getActivity());
                        EventTracker.send("Footer_GP_Click", EventParams.of("portal", "PackListOnline"));
                        break;

                    case 2:
                        requestData("onMoreShow", false, true);
                        break;

                    case 3:
                        EventTracker.send("Footer_GP_Show", EventParams.of("portal", "PackListOnline"));
                        break;
                }
            }

            @Override
            public void onMoreClick() {
                requestData("OnMoreClick", false, true);
            }
        });

        adapter.setRetryListener(() -> {});
        recyclerView.setAdapter(adapter);

        // Init RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.ItemDecoration decoration;
        // Tabs whose UI style is 106 get GridSpacingDecoration with 10dp and 1; any other tab,
        // including one with no Tab, gets a DrawableDivider built from a light grey colour
        // drawable and two 15dp values.
        if (isSpecialTab()) {
            decoration = new GridSpacingDecoration(AppUtils.dpToPx(10.0F), 1);
        } else {
            decoration = new DrawableDivider(
                    new ColorDrawable(Color.parseColor("#FFE2E2E2")),
                    AppUtils.dpToPx(15.0F), AppUtils.dpToPx(15.0F));
        }

        // 分割线
        recyclerView.addItemDecoration(decoration);

        // 重载控件
        reloadView = view.findViewById(R.id.loading);
        // Starts hidden; showLoadFailed shows it only when the adapter reports it can retry, and a
        // tap forces a full refresh.
        reloadView.setOnClickListener(this::onReloadClick);
        reloadView.setVisibility(View.GONE);

        // 初始化 tagBar
        initTagHeader();
    }

    /**
     * Looks up the "pack" tag config for the current portal; with no config no header is added and
     * the first list row is the first content row.
     */
    private void initTagHeader() {
        TagConfig tagConfig = TagRepository.INSTANCE.findTag("pack", getPortal());
        Logger.debug("Packs", "pack init header tagConfig = " + tagConfig + " key = " + getPortal());
        if (tagConfig != null) {
            tagHeader = new TagTabView(requireContext());
            tagHeader.setTagConfig(tagConfig);
            tagHeader.setPortal("Pack");
            tagHeader.setupView();
            adapter.addHeader(tagHeader);
        }
    }

    private boolean isSpecialTab() {
        return 106 == getTabType();
    }

    /**
     * Returns 0 when there is no current tab, so a missing tab is treated as a non-special style.
     */
    private int getTabType() {
        Tab tab = getCurrentTab();
        if (tab != null) {
            return tab.getUiStyle();
        }
        return 0;
    }

    /* *************************** Status Update ******************************/

    private void setRefreshingAsync(boolean refreshing) {
        ThreadUtils.runOnUi(() -> setRefreshing(refreshing));
    }

    /**
     * Sets adapter load state 2 whatever the flag is, so setRefreshingAsync(false) also changes
     * the footer state.
     */
    private void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
        adapter.setLoadState(2);
    }

    private void dismissLoadingOnUi() {
        ThreadUtils.runOnUi(this::dismissLoading);
    }

    private void dismissLoading() {
        dismissLoadingDelayed();
    }

    private void dismissLoadingDelayed() {
        // Hides the activity loading UI with a 500 ms delay passed to ActivityHelper.
        ActivityHelper.hideLoading(getActivity(), 500L);
    }

    private void showTimedMessageAsync(long delayMill, String message) {
        ThreadUtils.runOnUi(() -> showTimedMessageDelayed(delayMill, message));
    }
    private void showTimedMessageDelayed(long delayMill, String message) {
        showTimedMessage(delayMill, message);
    }



    /* *************************** Data Fetch ******************************/

    private void onPullRefresh() {
        requestData("onPull", true, true);
    }

    private void onReloadClick(View view) {
        requestData("Reload", true, true);
    }

    /**
     * Every load path (pull, reload, footer, more click, onResume, StickerEvent refresh) comes
     * through here and is posted to the UI thread, because loadData touches views and the adapter
     * directly.
     */
    private void requestData(String action, boolean isRefresh, boolean force) {
        ThreadUtils.runOnUi(() -> fetchData(action, isRefresh, force));
    }

    private void fetchData(final String action, final boolean isRefresh, final boolean force) {
        loadData(action, isRefresh, force);
    }

    /**
     * A non-forced call with rows already present reuses them instead of hitting the network: e.g.
     * onResume sends "FirstIn" with force false, so the first resume with an empty adapter loads
     * from PackApi while a later resume refilters the cached rows, re-inserts ads and flushes.
     */
    private void loadData(String action, boolean isRefresh, boolean force) {
        Logger.debug(TAG, "loadData: action " + action + " isRefresh " + isRefresh + "force " + force);
        // 如果adapter item非空时, 不强制刷新则使用现有items
        if (!force && !adapter.getItems().isEmpty()) {
            // 检查已举报的Pack, 本地拦截屏蔽
            removeReportedPacks(adapter.getItems());

            // 设置展示广告
            rebuildItems();

            adapter.flushPending();

            // 更新item时, 更新引导显示
            recyclerView.post(this::showPlGuide);
            return;
        }

        // 隐藏重试按钮
        reloadView.setVisibility(View.GONE);

        // 设置刷新状态
        setRefreshingAsync(isRefresh);

        // The tab URL is the filter tag and the tab's anim flag is passed through; the fragment
        // hashCode tags the request as this instance's.
        String filterTag = getCurrentTab().getUrl();
        PackApi.loadOnlinePackList(
                String.valueOf(hashCode()), action, isRefresh, force,
                filterTag, null, null, 0L,
                getCurrentTab().isAnim(),
                new ListListenerAdapter<OnlineStickerPack>() {
                    @Override
                    public void onResult(boolean isRefresh, boolean hadMore, List<OnlineStickerPack> items) {
                        // Reported and hidden pack ids are skipped before rows are built, then
                        // removeReportedPacks runs again to also drop packs by reported authors.
                        List<PackItem> packItems = new ArrayList<>();
                        List<String> hiddenIds = PackRepository.getHiddenIds();
                        String[] invalidPackIds = KeyValueStore.get().getStringArray(REPORT_PACK_IDS);

                        for (OnlineStickerPack item : items) {
                            if (!Arrays.asList(invalidPackIds).contains(item.getIdentifier())
                                    && !hiddenIds.contains(item.getIdentifier())) {

                                // In audit mode each pack's update time is overwritten with the
                                // current time before it is wrapped.
                                if (ConfigLoader.getInstance().isAuditMode()) {
                                    item.setUpdateTime(System.currentTimeMillis());
                                }
                                packItems.add(new PackItem(item));
                            }
                        }

                        removeReportedPacks(packItems);
                        handleDataLoadedAsync(action, isRefresh, hadMore, packItems);
                    }

                    // When the error still carries packs they are shown with hadMore forced to
                    // false, so the footer state becomes 4 instead of offering another page; with
                    // no packs the failure path runs.
                    @Override
                    public void onError(List<OnlineStickerPack> items, String error) {
                        if (!CollectionUtils.isEmpty(items)) {
                            // 出错时仍展示返回的items
                            List<PackItem> packItems = new ArrayList<>();
                            for (OnlineStickerPack item : items) {
                                packItems.add(new PackItem(item));
                            }
                            removeReportedPacks(packItems);
                            handleDataLoadedAsync(action, isRefresh, false, packItems);
                        } else {
                            reportLoadFailedAsync(action, error);
                        }
                    }

                    // Intermediate list delivered before the final result; showPreview replaces
                    // whatever the adapter holds with it.
                    @Override
                    public void onUpdate(List<OnlineStickerPack> items) {
                        List<PackItem> packItems = new ArrayList<>();
                        for (OnlineStickerPack item : items) {
                            if (ConfigLoader.getInstance().isAuditMode()) {
                                item.setUpdateTime(System.currentTimeMillis());
                            }
                            packItems.add(new PackItem(item));
                        }

                        removeReportedPacks(packItems);
                        showPreviewAsync(packItems);
                    }
                }
        );
    }

    /**
     * Filters the given list in place: a PackItem is removed when its pack id is in the reported
     * array or the hidden ids, or when its non-empty author id is a reported user; other row types
     * such as ads are kept. Example: [A by u1, B, ad row] with reported users [u1] becomes [B, ad
     * row].
     */
    private void removeReportedPacks(List<? extends ListItem> items) {
        String[] invalidPackIds = KeyValueStore.get().getStringArray(REPORT_PACK_IDS);

        List<ListItem> removeList = new ArrayList<>();
        List<String> hiddenIds = PackRepository.getHiddenIds();
        List<String> invalidAuthorIds = UserFollowHelper.getReportedUserIds();

        for (ListItem it : items) {
            if (it instanceof PackItem && it.getData() instanceof OnlineStickerPack) {
                OnlineStickerPack item = (OnlineStickerPack) it.getData();
                String identifier = item.getIdentifier();

                // Rows with this one fixed identifier are kept whatever the filters say.
                if (StringUtils.isEqual(identifier, "ads_09a6440c-4023-476f-86fc-144826eb5cff")) {
                    continue;
                }

                if (Arrays.asList(invalidPackIds).contains(identifier)
                        || hiddenIds.contains(identifier)) {
                    removeList.add(it);
                    continue;
                }

                if (item.getAuthorInfo() != null && !StringUtils.isEmpty(item.getAuthorInfo().getId())) {
                    if (invalidAuthorIds.contains(item.getAuthorInfo().getId())) {
                        removeList.add(it);
                    }
                }
            }
        }
        // Removals are gathered first and applied afterwards so the list is not modified while the
        // for-each loop walks it, which would throw ConcurrentModificationException.
        items.removeAll(removeList);
    }

    private void reportLoadFailedAsync(String action, String error) {
        ThreadUtils.runOnUi(() -> reportLoadFailed(action, error));
    }

    private void reportLoadFailed(String action, String error) {
        showLoadFailed(action, error);
    }

    /**
     * The event name embeds the tab key, e.g. key "3" gives "Packs_Online_S3_Failed". A retryable
     * adapter gets state 0 and a visible reload button; otherwise state 3 and an INVISIBLE button,
     * which still takes layout space unlike GONE.
     */
    private void showLoadFailed(String action, String error) {
        // Report Error Event
        String event = "Packs_Online_S" + getTabKey() + "_Failed";
        EventTracker.sendMap(event, EventBuilder2.create()
                .put("action", action)
                .put("error", error)
                .build());

        // State
        if (adapter.canRetry()) {
            reloadView.setVisibility(View.VISIBLE);
            adapter.setLoadState(0);
        } else {
            reloadView.setVisibility(View.INVISIBLE);
            adapter.setLoadState(3);
        }

        // Refresh
        refreshLayout.setRefreshing(false);

        // 加载失败之后展示引导
        recyclerView.post(this::showPlGuide);
    }

    /* *************************** Event List ******************************/

    private void showPreviewAsync(List<PackItem> items) {
        ThreadUtils.runOnUi(() -> showPreviewOnUi(items));
    }

    private void showPreviewOnUi(List<PackItem> items) {
        showPreview(items);
    }

    /**
     * Sends a success event with action "preview", clears the adapter and submits the preview rows
     * with load state 4.
     */
    private void showPreview(List<PackItem> items) {
        Logger.debug(TAG, "onDataLoadPreview: count=" + items.size());

        // Report Event
        String event = "Packs_Online_S" + getTabKey() + "_Succ";
        EventTracker.sendMap(event, EventBuilder2.create().put("action", "preview").build());

        // Show list
        refreshLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);

        // remove load state
        adapter.setLoadState(4);

        // Clear last items
        adapter.clearItems();

        // Show data
        adapter.submitList(items);
        adapter.notifyDataSetChanged();


    }

    private void handleDataLoadedAsync(String action, boolean isRefresh, boolean hadMore, List<PackItem> items) {
        ThreadUtils.runOnUi(() -> showDataLoaded(action, isRefresh, hadMore, items));
    }

    private void showDataLoaded(String action, boolean isRefresh, boolean hadMore, List<PackItem> items) {
        handleDataLoaded(action, isRefresh, hadMore, items);
    }

    /**
     * hadMore selects load state 1, else 4. An empty refresh clears the list and returns early;
     * otherwise rows get optional tag-libs insertion, view tracking and ad insertion, then are
     * appended (load more) or replace the list (refresh).
     */
    private void handleDataLoaded(String action, boolean isRefresh, boolean hadMore, List<PackItem> items) {
        Logger.debug(TAG, "onDataLoadSucc: count=" + items.size() + "; hadMore=" + hadMore);

        // 上报列表事件
        String event = "Packs_Online_S" + getTabKey() + "_Succ";
        EventTracker.sendMap(event, EventBuilder2.create().put("action", action).build());

        // 显示成功列表状态
        refreshLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);

        adapter.setLoadState(hadMore ? 1 : 4);
        refreshLayout.setRefreshing(false);

        // 空数据
        if (isRefresh && items.isEmpty()) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
            recyclerView.post(this::showPlGuide);
            return;
        }

        // Same limit test as showPlGuide: with a configured limit of 3, a stored count of 2 still
        // allows tag libs to be inserted and a count of 3 does not.
        int showGuideTimes = KeyValueStore.get().getInt("showPlGuideTimes", 0);
        boolean showGuideTimeLimit = showGuideTimes < ConfigLoader.getInstance().getPlClickHereGuide();
        boolean insertTagLibs = !hasShownGuide && showGuideTimeLimit;

        // Tag libs are only inserted on refresh, so they land in the new first page where
        // showPlGuide looks for them when a pl tag is configured.
        if (isRefresh && insertTagLibs) {
            TagLibsGuideHelper.insertPlTagLibs(items);
        }

        // 先记录浏览, 再插入广告
        ListTracker.record(getTabKey(), isRefresh ? Collections.emptyList() : adapter.getItems(), items, 8, 1);
        // On refresh both helpers get an empty previous list so positions restart; on load more
        // they get the current rows so the new page continues from them.
        FeedAdHelper.insertFeedAds("pack_online", isRefresh ? Collections.emptyList() : adapter.getItems(), items, 1);

        // 更新列表数据
        if (!isRefresh) {
            // Load more appends with submitList plus addDisplayList and no full notify; the
            // refresh branch clears and calls notifyDataSetChanged.
            adapter.submitList(items);
            adapter.addDisplayList(items);

            // 请求更多时, 尝试更新引导显示
            recyclerView.post(this::showPlGuide);
        } else {
            adapter.clearItems();
            adapter.submitList(items);
            adapter.notifyDataSetChanged();

            // 刷新完成时, 尝试更新引导显示
            recyclerView.post(this::showPlGuide);
        }
    }

    /* *************************** 其它事件处理 ******************************/

    private void applyItemAction(int action, PackItem item) {
        // Report (3) is reached through submitReport and both sends the operation and removes the
        // row. Like sends the operation only when the pack lacks the flag and then toggles lCount;
        // share bumps sCount, starts the share on a background thread and sends the operation.
        OnlineStickerPack pack = (OnlineStickerPack) item.getData();
        switch (action) {
            // report
            case 3:
                PackApi.operatePack(pack.getIdentifier(), PackApi.PackOperation.fromCode(action));
                adapter.removeItem(item);
                break;

            // like
            case 2:
                EventTracker.track("Packs_Online_Like_Click");

                boolean currentLiked = PackRepository.hasFlag(pack.getIdentifier(), action);
                if (!currentLiked) {
                    PackApi.operatePack(pack.getIdentifier(), PackApi.PackOperation.fromCode(action));
                }
                // Example: lCount 10 becomes 11 when the pack had no like flag, or 9 when it did.
                long lCount = pack.getlCount();
                pack.setlCount(currentLiked ? (lCount - 1) : (lCount + 1));
                adapter.updateItem(item);
                break;

            // share
            case 4:
                EventTracker.track("Packs_Online_Share_Click");
                adapter.updateItem(item);
                pack.setsCount(pack.getsCount() + 1L);
                updateShareCount(pack);
                PackApi.operatePack(pack.getIdentifier(), PackApi.PackOperation.fromCode(action));
                break;
        }
        // Runs after the switch for every action code passed in, including report.
        PackRepository.recordShare(pack.getIdentifier(), action);
    }

    private void refreshListAsync() {
        ThreadUtils.runOnUi(this::refreshListOnUi);
    }

    private void refreshListOnUi() {
        refreshList();
    }

    /**
     * Scrolls to the top and forces a full refresh; triggered by StickerEvent code 100.
     */
    private void refreshList() {
        recyclerView.smoothScrollToPosition(0);
        requestData("refresh", true, true);
    }

    /**
     * Works on a copy so removal through the iterator leaves the adapter list untouched until it
     * is replaced; FeedAdItem rows are always dropped and JoinFeedItem rows only when ListTracker
     * is disabled.
     */
    private void stripAdItems() {
        // 清空所有广告
        List<ListItem> items = new ArrayList<>(adapter.getItems());
        Iterator<ListItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            ListItem item = iterator.next();
            if (item instanceof FeedAdItem) {
                iterator.remove();
            } else if (item instanceof JoinFeedItem && !ListTracker.isEnabled()) {
                iterator.remove();
            }
        }

        adapter.clearItems();
        adapter.submitList(items);
        adapter.flushPending();
    }

    /**
     * Ads are removed back to front so index-based removal does not shift rows still to be
     * checked; tracking and ads are then redone as if for a fresh first page. The caller,
     * loadData, flushes the adapter afterwards.
     */
    private void rebuildItems() {
        // 清空所有广告
        List<ListItem> items = new ArrayList<>(adapter.getItems());

        for (int i = items.size() - 1; i >= 0; i--) {
            ListItem item = items.get(i);
            if (item instanceof FeedAdItem) {
                items.remove(i);
            }
        }

        // 重新配置广告位置
        ListTracker.record(getTabKey(), Collections.emptyList(), items, 8, 1);
        FeedAdHelper.insertFeedAds("pack_online", Collections.emptyList(), items, 1);

        // 重新设置列表数据
        adapter.clearItems();
        adapter.submitList(items);
    }

    /**
     * Public entry that posts the confirmation dialog to the UI thread.
     */
    public void reportPack(PackItem item) {
        ThreadUtils.runOnUi(() -> showReportDialogOnUi(item));
    }

    private void showReportDialogOnUi(PackItem item) {
        showReportDialog(item);
    }

    /**
     * The dialog is not cancelable, so only its cancel or confirm button closes it.
     */
    private void showReportDialog(PackItem item) {
        EventTracker.track("Packs_Online_Report_Show");
        DeleteDialog deleteDialog = new DeleteDialog(getActivity());
        deleteDialog.setTitle(getString(R.string.dr_report_pack_title));
        deleteDialog.setMessage(getString(R.string.dr_report_pack_content));
        deleteDialog.setCancelable(false);

        deleteDialog.setCancelListener((v) -> {
            deleteDialog.dismiss();
            EventTracker.track("Packs_Online_Report_Cancel");
        });

        deleteDialog.setConfirmListener((v) -> submitReport(deleteDialog, item, v));

        deleteDialog.show();
    }

    /**
     * Dismisses first, then applies the report action, which calls PackApi and removes the row
     * from the adapter.
     */
    private void submitReport(DeleteDialog dialog, PackItem item, View v) {
        dialog.dismiss();
        applyItemAction(3, item);
        EventTracker.send("Packs_Online_Report_Submit", EventParams.of("resourceId", ((OnlineStickerPack)item.getData()).getIdentifier()));
    }

    /**
     * sharePack runs on a background thread; its message and loading dismissal are posted back to
     * the UI thread through the Async/OnUi helpers.
     */
    private void updateShareCount(OnlineStickerPack pack) {
        ThreadUtils.runOnBackground(() -> sharePackOnUi(pack));
    }

    private void sharePackOnUi(OnlineStickerPack pack) {
        sharePack(pack);
    }

    /**
     * A pack with a valid share link is shared straight away through WaHelper; otherwise a link is
     * built, and only when building succeeds is it stored on the pack and sent through
     * PackApi.updateShareLink, after which the pack's current link is shared.
     */
    private void sharePack(OnlineStickerPack pack) {
        showTimedMessageAsync(500L, AppContext.getAppContext().getResources().getString(R.string.feed_share_wait));
        if (ShareLinkHelper.isValidLink(pack.getShareLink())) {
            WaHelper.shareWhatsAppLinkWithPair(AppContext.getAppContext(), pack.getShareLink(), new Pair<>("pack", pack.getShortId()));
            dismissLoadingOnUi();
            return;
        }
        Pair<Boolean, String> pair = ShareLinkHelper.buildLink(
                ShareLinkHelper.ShareLinkType.PACK,
                pack.getIdentifier(),
                pack.getShortId());
        if (pair.first) {
            pack.setShareLink(pair.second);
            PackApi.updateShareLink(pack);
        }

        WaHelper.shareWhatsAppLinkWithPair(AppContext.getAppContext(), pack.getShareLink(), new Pair<>("pack", pack.getShortId()));
        dismissLoadingOnUi();
    }

    /**
     * The message stays for 5000 ms and cancelShare is passed as its cancel callback.
     */
    private void showTimedMessage(long delayMill, String message) {
        ActivityHelper.showMessage(getActivity(), message, false, 5000L, this::cancelShare);
    }

    /**
     * Exceptions from tracking or dismissing are swallowed so cancelling a share cannot crash the
     * fragment.
     */
    private void cancelShare() {
        try {
            EventTracker.track("Packs_Share_Cancel");
            dismissLoadingOnUi();
        } catch (Exception ignore) { }
    }

    private ActivityEventBus subscriber;
    private ActivityEventBus guideSubscriber;

    /**
     * Any earlier subscriber is released first so repeated calls do not stack handlers. Code 100
     * refreshes and code 101 scrolls to the top, both only while the tab is user-visible; the
     * subscription task is kept in subscriber so it can be disposed later.
     */
    private void subscribeEvents() {
        // 移除旧订阅
        releaseEventSubscriber();

        // 订阅者实例
        subscriber = new ActivityEventBus();

        EventBus.getInstance().observe(StickerEvent.class).subscribe(new EventSubscriber<StickerEvent>() {
            @Override
            public void onNext(StickerEvent stickerEvent) {
                if (!isUserVisible) {
                    return;
                }

                switch (stickerEvent.getCode()) {
                    case 100:
                        refreshListAsync();
                        break;

                    case 101:
                        // 滚动到顶部
                        recyclerView.smoothScrollToPosition(0);
                        break;
                }
            }

            @Override
            public void onSubscribe(CompeteTask task) {
                subscriber.post(task);
            }
        });
    }

    /**
     * Disposes and releases only if not already disposed, and clears the field either way so it
     * can be recreated.
     */
    private void releaseGuideSubscriber() {
        if (guideSubscriber != null) {
            // 终止并释放
            if (!guideSubscriber.isDisposed()) {
                guideSubscriber.dispose();
                guideSubscriber.release();
            }
            guideSubscriber = null;
        }
    }

    private void releaseEventSubscriber() {
        if (subscriber == null) {
            return;
        }

        // 终止并释放
        if (!subscriber.isDisposed()) {
            subscriber.dispose();
            subscriber.release();
        }
        subscriber = null;
    }

    boolean hasShownGuide = false;
    /**
     * The first content row (index 1 with a tag header, else 0) must be a PackItem, the guide must
     * not have shown in this instance, and the stored count must be under the configured limit.
     * Too short a list makes get throw, which the catch absorbs: after an empty refresh no guide
     * appears.
     */
    void showPlGuide() {
        try {
            int offset = tagHeader == null ? 0 : 1;
            Logger.debug(TAG, "showPlGuide: Fragment " + isResumed());
            if (!isResumed()) {
                pendingGuide = true;
                Logger.debug(TAG, "!isResumed return");
                return;
            }
            boolean firstItemNotNull = adapter.getItems().get(offset) != null;
            // 获取列表第一个Item，判断如果是个广告位，不显示引导动画
            boolean firstIsOnlineItem = adapter.getItems().get(offset) instanceof PackItem;
            int showGuideTimes = KeyValueStore.get().getInt("showPlGuideTimes", 0);
            boolean showGuideTimeLimit = showGuideTimes < ConfigLoader.getInstance().getPlClickHereGuide();
            boolean allConditionMatch = firstItemNotNull && firstIsOnlineItem
                    && !hasShownGuide && showGuideTimeLimit;

            // With a pl tag configured, a first PackItem that is not a tag-libs item stops the
            // guide even when the other conditions match.
            boolean plTagConfigured = !ConfigLoader.getInstance().getPlTag().isEmpty();
            if (plTagConfigured && firstIsOnlineItem) {
                PackItem packItem = (PackItem) adapter.getItems().get(offset);

                if (packItem.getData() == null
                        || !((OnlineStickerPack) packItem.getData()).getExtras().getBooleanExtra("is_tag_libs_item", false)) {
                    // 配置了pl_tag 潜落页列表的第一个位置必须是插入的taglibs
                    Logger.debug(TAG, "showPlGuide: pl_tag configured but first item is not taglibs, return");
                    return;
                }
            }
            recyclerView.getChildAt(offset);
            Logger.debug(TAG, "show guide condition  firstItemNotNull = " + firstItemNotNull
                    + " firstIsOnlineItem = " + firstIsOnlineItem
                    + " hasShownGuide = " + hasShownGuide
                    + " showTimesLimit = " + showGuideTimeLimit
                    + " allConditionMatch = " + allConditionMatch);

            // On a match the guide subscriber is released, the stored count and Guide event are
            // updated, and the guide is anchored to the first content row's view; tapping it opens
            // the pack at list index 0.
            if (allConditionMatch) {
                releaseGuideSubscriber();
                // The stored count goes up by one, so the guide stops at the configured limit.
                KeyValueStore.get().increment("showPlGuideTimes");

                EventBuilder2.send(getContext(), "Guide", EventBuilder2.paramsOf("portal", "PackList"), "List", "Show");
                Logger.debug(TAG, "showPlGuide: view " + ViewCompat.isAttachedToWindow(recyclerView.getChildAt(offset)));
                hasShownGuide = true;
                GuideGesture guideGesture = GuideGesture.INSTANCE;
                guideGesture.showPlGuide(getActivity(), recyclerView.getChildAt(offset), new GuideListener() {
                    @Override
                    public void onGuideShown() {

                    }

                    @Override
                    public void onGuideDismissed() {
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemListener.onItemClick((PackItem) adapter.getItems().get(0));
                    }
                });
                guideShowing = false;
            }

        } catch (Throwable throwable) {
            // Any failure, such as a missing child view or index, is only printed so a guide
            // problem never breaks list loading.
            throwable.printStackTrace();
        }
    }

    /**
     * Subscribes to StickerEvent for the fragment's whole life; the guide subscriber created here
     * is replaced on each resume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册通知
        subscribeEvents();
        // 新建监听类
        guideSubscriber = new ActivityEventBus();
    }

    /**
     * Releases both subscriptions and empties the adapter; adapter may be null when no view was
     * ever created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // 全部停止
        releaseEventSubscriber();
        releaseGuideSubscriber();

        if (adapter != null) {
            adapter.clearItems();
            adapter.flushPending();
            // 清除监听
            adapter.setEventListener(null);
        }
    }

    /**
     * Replays a deferred guide, then resubscribes to the sticky ShowPlGuideEvent and removes it
     * once handled so it is delivered once. It also requests a non-forced "FirstIn" load, resumes
     * adapter tracking, preloads the "pdb1" ad placement and logs the show events.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pendingGuide) {
            showPlGuide();
            pendingGuide = false;
        }

        releaseGuideSubscriber();
        guideSubscriber = new ActivityEventBus();
        EventBus.getInstance()
                .observeSticky(ShowPlGuideEvent.class)
                .subscribe(new EventSubscriber<ShowPlGuideEvent>() {
                    @Override
                    public void onNext(ShowPlGuideEvent event) {
                        Logger.debug(TAG, "onNext: showPlGuide + class code  " + PackListFragment.this.hashCode());
                        Logger.debug(TAG, "onNext: showPlGuide + class code  " + PackListFragment.this.hashCode() + " is Resumed" + PackListFragment.this.isResumed());
                        if (!guideShowing) {
                            guideShowing = true;
                        }
                        EventBus.getInstance().remove(ShowPlGuideEvent.class);
                    }

                    @Override
                    public void onSubscribe(CompeteTask task) {
                        Logger.debug(TAG, "onSubscribe guide event");
                        if (guideSubscriber != null) {
                            guideSubscriber.post(task);
                        }
                    }
                });

        requestData("FirstIn", true, false);
        adapter.resumeTracking();


        AdManager.getInstance().preloadAds(AdPlacements.getPlacement("pdb1"));

        if (getPortal() != null) {
            EventTracker.sendMap("PackList_Show", new EventBuilder().ofPortal(getPortal()));
        }

        if (tagHeader != null) {
            tagHeader.trackTagShow("Pack");
        }
    }

    /**
     * Pauses adapter tracking and dismisses any guide so it does not stay over another screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        adapter.pauseTracking();

        GuideGesture guideGesture = GuideGesture.INSTANCE;
        guideGesture.dismissPlGuide();

    }

    /**
     * Ad rows are stripped here; the next non-forced load re-inserts them through rebuildItems.
     */
    @Override
    public void onStop() {
        super.onStop();
        stripAdItems();
    }

    static final Integer[] categoryIds = new Integer[] {
            2, 107, 4, 8, 7, 109, 108, 9, 6, 1, 0, 3, 110
    };
}
