/*
 * Shows stickers that match a keyword in a two-column staggered grid, fetching them with
 * StickerApi on a background thread and drawing them on the UI thread. Resume, pull-to-refresh and
 * footer load-more all go through loadStickersAsync to fetchStickers, where an AtomicBoolean lets
 * only one request run at a time. Each result is turned into OnlineStickerItem objects and
 * filtered by removeInstalledStickers before renderStickers either replaces or appends the
 * adapter's items. Tapping an item opens the sticker, and its menu leads to a report dialog;
 * confirming the report stores the id locally and removes the item from the list. The keyword must
 * be non-empty, and the arguments must hold "where", before anything loads.
 */
package sticker.adapter;

import storage.KeyValueStore;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.analytics.EventParams;
import analytics.EventTracker;
import app.brand.LocalStickerHelper;
import app.brand.UserFollowHelper;
import app.config2.ConfigLoader;
import app.diversion.DiversionManager;
import app.feed.OnlineStickerItem;
import app.feed.StickerItem;
import app.listener.ListListenerAdapter;
import app.login.ContentOpener;

import api.sticker.StickerApi;

import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.R;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.GridSpacingDecoration;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ViewUtils;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import db.ListItem;

import events.EventBuilder;
import event.EventBuilder2;

import base.BaseFragment;

import ui.DeleteDialog;

import sticker.feed.ad.StickerFeedAdapter;

import logging.Logger;

import core.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 根据某个 标签展示相关贴纸
 */
public class StickerListFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;

    /**
     * Source label, reassigned from the "where" argument on every fetch; openSticker logs it as-is
     * but passes "online" to the opener when it equals "Other".
     */
    private String where;
    /**
     * Starts empty, so fetchStickers does nothing until setKeyword supplies a non-empty value.
     */
    private String keyword = "";
    private RecyclerView recyclerView;
    private StickerFeedAdapter adapter;
    /**
     * Sent unchanged with every request; only setPage changes it.
     */
    private int page = 1;
    /**
     * True while a request is in flight; set by compareAndSet in fetchStickers and cleared on the
     * UI thread in renderStickers or onError.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPage(int p) {
        this.page = p;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stickers_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Filters the list in place and leaves entries that are not StickerItem untouched. A sticker
     * is dropped if its id is reported, if its id is in the downloaded list, or if its non-empty
     * user id is reported. Example: reported {a}, downloaded {b}, items [a, b, c] leaves [c].
     */
    private void removeInstalledStickers(List<ListItem> r) {
        Set<String> reported = LocalStickerHelper.getReportedStickerIds();
        // Ids stored under "OnlineStickersDownloaded" count as installed, and they are copied into
        // a list so contains can be used.
        List<String> installed = new ArrayList<>((List) Arrays.asList(KeyValueStore.getInstance().getStringArray("OnlineStickersDownloaded")));

        List<ListItem> toRemove = new ArrayList<>();
        List<String> reportedUsers = UserFollowHelper.getReportedUserIds();
        for (ListItem item : r) {
            if (!(item instanceof StickerItem)) {
                continue;
            }
            StickerItem stickerItem = (StickerItem) item;

            // remove reported sticker
            if (reported.contains(stickerItem.getId())) {
                toRemove.add(item);
                continue;
            }

            if (installed.contains(stickerItem.getId())) {
                toRemove.add(item);
                continue;
            }

            // remove stickers of reported users
            if (!StringUtils.isEmpty(stickerItem.getUserId()) && reportedUsers.contains(stickerItem.getUserId())) {
                toRemove.add(item);
                continue;
            }
        }
        // Removal happens after the loop because removing inside a for-each over r would throw
        // ConcurrentModificationException; removeAll also drops every equal duplicate.
        r.removeAll(toRemove);
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.list);
        // The list stays hidden until the first renderStickers call makes it visible.
        recyclerView.setVisibility(View.GONE);

        ViewUtils.setSwipeColors(refreshLayout);//设置颜色
        refreshLayout.setOnRefreshListener(this::onRefresh);

        StickerFeedAdapter.StickerClickListener s = new StickerFeedAdapter.StickerClickListener() {
            @Override
            public void onItemMenu(View view, StickerItem item) {
                OnlineStickerItem sticker = (OnlineStickerItem) item;
                showItemMenu(view, sticker);
            }

            @Override
            public void onItemAction(View v, StickerItem s) {
                OnlineStickerItem onlineStickerItem = (OnlineStickerItem) s;
                openSticker(v, onlineStickerItem);
            }

            // Only menu_report does anything, but true is returned for every item, so each click
            // counts as handled.
            private boolean onMenuClick(OnlineStickerItem stickerItem, MenuItem item) {
                if (item.getItemId() == R.id.menu_report) {
                    postReport(stickerItem);
                }
                return true;
            }

            private void reportSticker(StickerItem item) {
                showReportDialog(item);
            }

            // The id is added to the local reported set before the item is removed, so later calls
            // to removeInstalledStickers also filter it out of cached or refetched results.
            void submitReport(DeleteDialog dialog, StickerItem item, View v) {
                dialog.dismiss();
                // add to reported list
                LocalStickerHelper.addStickersToReport(item.getId());
                // remove from feeds
                adapter.removeItem(item);

                EventTracker.track("STag_Sticker_Report_Submit");
            }

            private void postReport(StickerItem item) {
                // The report dialog is built on the UI thread.
                ThreadUtils.runOnUiThread(() -> reportSticker(item));
            }

            void showReportDialog(StickerItem item) {
                EventTracker.track("STag_Sticker_Report_Show");

                DeleteDialog dialog = new DeleteDialog(getActivity());
                dialog.setTitleText(getString(R.string.sticker_report_title));
                dialog.setMessage(getString(R.string.report_desc));
                // The dialog can't be dismissed by back or an outside touch, so it closes only
                // through its two buttons.
                dialog.setCancelable(false);
                dialog.setNegativeButton(v -> {
                    dialog.dismiss();
                    EventTracker.track("STag_Sticker_Report_Cancel");

                });
                dialog.setPositiveButton(v -> {
                    submitReport(dialog, item, v);
                });
                dialog.show();
            }

            public void openSticker(View v, OnlineStickerItem item) {
                String w = TextUtils.equals("Other", where) ? "online" : where;
                EventTracker.sendMap("STag_List_Item_Click", new EventBuilder().where(where));

                ContentOpener.openStickerAsync(AppContext.getContext(), item.getData().getId(), null,
                        null, false, w, null, item.getData().getIsHD(),
                        item.getData().getAnim(), null, null);
            }

            public void showItemMenu(View view, OnlineStickerItem stickerItem) {
                PopupMenu menu = ViewUtils.createPopupMenu(view.getContext(), view, R.menu.menu_online_sticker);
                // When no menu can be created, nothing is tracked and no listener is set.
                if (menu == null) return;

                Map<String, String> map = EventBuilder2.create().put("lang", String.valueOf(ConfigLoader.getInstance().getContentLangOrDefault())).build();
                EventTracker.sendMap("STag_Sticker_Item_Menu_Click", map);

                menu.setOnMenuItemClickListener(item -> {
                    return onMenuClick(stickerItem, item);
                });
            }
        };
        adapter = new StickerFeedAdapter(getLayoutInflater(), s);

        // The same column count goes to the layout manager and to the spacing decoration so the
        // gaps line up with the columns.
        int column = 2;
        SafeStaggeredGridLayoutManager layoutManager = new SafeStaggeredGridLayoutManager(column, RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        int spacing = ViewUtils.getDimensionPixelSizeOrZero(R.dimen.divider_size_small);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spacing, column));
        adapter.setFeedEventListener(new com.bratelio.sticker.feed.FeedAdapter.FeedEventListener() {
            @Override
            public void onFooterEvent(int type) {
                // Footer types 1 and 3 only log events or open a link, and type 2 loads more just
                // as onLoadMore does, with no cache and no pull.
                switch (type) {
                    case 1: // onGpLink
                        DiversionManager.INSTANCE.resolveInfo("GP-Link").openWith(getActivity(), "", "");
                        EventTracker.send("Footer_GP_Click", EventParams.ofParam("portal", "StickerListTag"));
                        break;
                    case 2: // onLoadMore
                        loadStickersAsync("loadMore", false, false);
                        break;
                    case 3: //onShowFooter
                        EventTracker.send("Footer_GP_Show", EventParams.ofParam("portal", "StickerListTag"));
                        break;
                }
            }

            @Override
            public void onLoadMore() {
                loadStickersAsync("loadMore", false, false);
            }
        });

        recyclerView.setAdapter(adapter);

        // State 1 and then state 2 are set in turn, so 2 is the footer state left before the first
        // load.
        adapter.setFooterState(1);
        adapter.setFooterState(2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is null if the view was never created.
        if (adapter != null) {
            adapter.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume with cache true and no pull, so a return to a filled list only
        // filters and redraws it instead of fetching again.
        loadStickersAsync("FirstIn", true, false);
    }

    private void onRefresh() {
        // Passes pulled true, which skips the in-memory shortcut in fetchStickers and always goes
        // to StickerApi.
        loadStickersAsync("onPull", true, true);
    }

    private void loadStickersAsync(String from, boolean cache, boolean pulled) {
        ThreadUtils.runInBackground(() -> {
            fetchStickers(from, cache, pulled);
        });
    }

    private void fetchStickers(String from, boolean cache, boolean pulled) {
        if (!StringUtils.isEmpty(keyword)) {
            // Only a non-pull cached load (from onResume) may reuse what the adapter already
            // holds.
            if (cache && !pulled) {
                // check data
                if (!CollectionUtils.isEmpty(adapter.getItems())) {
                    // The adapter's own list is filtered and redrawn on the UI thread.
                    // data in memory cache
                    ThreadUtils.postOnUiThread(() -> {
                        removeInstalledStickers(adapter.getItems());
                        notifyAdapter();
                    });
                    return;
                }
            }

            Logger.debug("Tag.Sticker.Fragment", "loadData: " + keyword);
            // Allows one request at a time; calls made while one is running are dropped, not
            // queued. The flag is cleared in renderStickers or when the request fails.
            if (loading.compareAndSet(false, true)) {
                // Called only after the flag is won, so a dropped duplicate call doesn't touch the
                // spinner or footer.
                showLoading();

                String whereArg = getArguments().getString("where");
                Logger.debug("Tag.Sticker.Fragment", "loadData: where" + whereArg);
                setWhere(whereArg);
                // 加载后台数据
                StickerApi.loadStickerList(String.valueOf(hashCode()), from, "/r/t/tabs/stickers", false,
                        keyword, null, page, false, cache, pulled, new ListListenerAdapter() {
                            @Override
                            public void onError(List newData, String errorMessage) {
                                Logger.debug("Tag.Sticker.Fragment", errorMessage);
                                // Error cleanup runs on the UI thread: it stops the spinner, sets
                                // footer state 3 and clears the flag so the next load can start.
                                ThreadUtils.runOnUiThread(() -> {
                                    refreshLayout.setRefreshing(false);
                                    adapter.setFooterState(3);
                                    loading.set(false);
                                });
                            }

                            @Override
                            public void onResult(boolean isCache, boolean ignored, List newData) {
                                // Conversion and filtering run on whatever thread delivers the
                                // callback; only the drawing is posted to the UI thread. newData
                                // is cast on the assumption that it holds OnlineSticker elements.
                                List<ListItem> items = new ArrayList<>();
                                for (OnlineSticker it1 : (List<OnlineSticker>) newData) {
                                    items.add(new OnlineStickerItem(it1));
                                }
                                removeInstalledStickers(items);
                                showStickersOnMain(items, isCache);
                            }
                        });
            }
        }
    }

    private void showStickersOnMain(List<ListItem> list, boolean cache) {
        ThreadUtils.runOnUiThread(() -> {
            showStickers(list, cache);
        });
    }

    private void showLoading() {
        ThreadUtils.runOnUiThread(this::updateRefreshing);
    }

    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The spinner shows only when the list is empty. Example: on the first load with 0 items it
     * spins, but on a load-more with 20 items showing it doesn't, and the footer is set to 2
     * instead.
     */
    private void updateRefreshing() {
        boolean b = adapter.getItems().isEmpty();
        refreshLayout.setRefreshing(b);
        adapter.setFooterState(2);
    }

    private void showStickers(List<ListItem> list, boolean cache) {
        renderStickers(list, cache);
    }

    /**
     * Footer state becomes 4 for an empty result and 1 otherwise. A cached empty result clears the
     * list, a cached non-empty one replaces it, and a non-cached one is passed to addItems and
     * appendItems. Example: a cached result of 10 replaces the 20 items shown.
     */
    private void renderStickers(List<ListItem> list, boolean cache) {
        recyclerView.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
        // Cleared only once the result is on the UI thread, so a load-more fired before this point
        // is dropped by compareAndSet.
        loading.set(false);
        adapter.setFooterState(list.isEmpty() ? 4 : 1);
        if (cache && list.isEmpty()) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        } else {
            if (!cache) {
                adapter.addItems(list);
                adapter.appendItems(list, true);
            } else {
                adapter.clearItems();
                adapter.addItems(list);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setWhere(String where) {
        this.where = where;
    }
}
