/*
 * Shows one user's online stickers in a two-column staggered grid. Data loads from StickerApi on a
 * background thread and is applied to the adapter on the UI thread. Each load wraps the results in
 * OnlineStickerItem and drops stickers whose ids appear in LocalStickerHelper's reported set, then
 * either merges a page or replaces the list with a preview. On resume with rows already shown, no
 * request is made and the current rows are only filtered again. Each item's menu offers a report,
 * which records the sticker id through LocalStickerHelper and removes that row.
 */
package user.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.R;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.utils.GridSpacingDecoration;
import com.bratelio.sticker.utils.ViewUtils;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import analytics.EventTracker;
import app.brand.LocalStickerHelper;
import app.config2.ConfigLoader;
import app.diversion.StoreNavigator;
import app.feed.OnlineStickerItem;
import app.feed.StickerItem;
import app.listener.ListListener;
import app.login.ContentOpener;
import api.sticker.StickerApi;
import event.EventBuilder2;
import base.BaseFragment;
import ui.DeleteDialog;
import sticker.feed.ad.StickerFeedAdapter;
import db.ListItem;
import core.AppContext;
import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserStickerListFragment extends BaseFragment {

    /**
     * Comes from the "user_id" argument and is passed to StickerApi unchanged.
     */
    private String userId;
    private String key;
    private SwipeRefreshLayout swipeRefresh;
    private user.detail.FeedAdapter adapter;
    private int pageIndex = 0;

    private void readArguments() {
        Bundle args = getArguments();
        if (args == null) return;
        userId = args.getString("user_id", null);
        key = args.getString("key", "download");
    }

    private void loadStickersAsync(final String tag, boolean isRefresh, boolean isFirst) {
        // fetchStickers runs on this background thread and posts each UI change itself.
        ThreadUtils.runInBackground(() -> loadStickersOnUi(tag, isRefresh, isFirst));
    }

    private void loadStickersOnUi(final String tag, boolean isRefresh, boolean isFirst) {
        fetchStickers(tag, isRefresh, isFirst);
    }

    private void fetchStickers(final String tag, boolean isRefresh, boolean isFirst) {
        // With isFirst false and rows present, as when onResume runs after the first load, no
        // request is made; the shown rows are filtered against the reported ids again and redrawn.
        // The more-click, footer event 2 and a pull all pass isFirst true, so they always reach
        // the request.
        if (!isFirst && !adapter.getItems().isEmpty()) {
            // The filtering and the redraw both run on the UI thread because they change the
            // adapter's own item list.
            ThreadUtils.runOnUi(() -> {
                removeHiddenStickers(adapter.getItems());
                adapter.notifyDataSetChanged();
            });
            return;
        }

        // The spinner shows only when isRefresh is true, and the footer always moves to loading
        // state 2.
        setRefreshAsync(tag, isRefresh);

        // The request key is this fragment's hashCode as a string, and 2 is the fixed list type
        // sent with the user id.
        StickerApi.loadStickerListByIdWithCache(
                String.valueOf(hashCode()), tag, 2, userId,
                isRefresh, isFirst, new ListListener() {
                    // The result branch in applyResultOnUi uses the isRefresh captured from the
                    // call, not the refreshed value passed to this callback.
                    @Override
                    public void onResult(boolean refreshed, boolean hasMore, List list) {
                        List<ListItem> items = new ArrayList<>();
                        for (Object o : list) {
                            items.add(new OnlineStickerItem((OnlineSticker) o));
                        }
                        removeHiddenStickers(items);
                        applyResultAsync(tag, isRefresh, hasMore, items);
                    }

                    @Override
                    public void onUpdate(List list) {
                        List<ListItem> items = new ArrayList<>();
                        for (Object o : list) {
                            items.add(new OnlineStickerItem((OnlineSticker) o));
                        }
                        removeHiddenStickers(items);
                        // Preview items replace the whole list through applyPreviewList.
                        applyListAsync(items);
                    }

                    @Override
                    public void onError(List list, String status) {
                        Logger.log("Main.Sticker.Online", status);
                        // Stops the spinner and shows error footer 3. This fragment keeps no
                        // loading flag, so there is nothing to release.
                        ThreadUtils.runOnUi(() -> {
                            swipeRefresh.setRefreshing(false);
                            adapter.setFooterState(3);
                        });
                    }
                });
    }

    /**
     * Matches are collected first and then removed with one removeAll, because removing while
     * iterating would throw ConcurrentModificationException. The list therefore has to be mutable.
     * Only StickerItem rows are checked, and rows of other types are kept.
     */
    private void removeHiddenStickers(List items) {
        Set<String> hidden = LocalStickerHelper.getReportedStickerIds();
        List<ListItem> toRemove = new ArrayList<>();
        for (ListItem item : (List<ListItem>) items) {
            if (item instanceof StickerItem && hidden.contains(((StickerItem) item).getStickerId())) {
                toRemove.add(item);
            }
        }
        items.removeAll(toRemove);
    }

    private void showReportDialog(final StickerItem sticker) {
        EventTracker.track("StickerList_Online_Report_Show");
        DeleteDialog dialog = new DeleteDialog(getActivity());
        dialog.setTitle(getString(R.string.report_tips_title));
        dialog.setMessage(getString(R.string.report_this_pack));
        dialog.setCancelable(false);

        dialog.setCancelListener(view -> {
            dialog.dismiss();
            EventTracker.track("StickerList_Online_Report_Cancel");
        });

        dialog.setConfirmListener(view -> {
            dialog.dismiss();
            // The id is recorded through LocalStickerHelper, the helper removeHiddenStickers reads
            // reported ids from, and the row is removed straight away.
            LocalStickerHelper.addStickersToReport(sticker.getStickerId());
            adapter.removeItem(sticker);
            EventTracker.track("StickerList_Online_Report_Submit");
        });

        dialog.show();
    }

    private void applyListAsync(final List items) {
        ThreadUtils.runOnUi(() -> applyListOnUiCall(items));
    }

    private void setRefreshAsync(final String tag, final boolean refresh) {
        ThreadUtils.runOnUi(() -> setRefreshOnUiCall(tag, refresh));
    }

    private void applyResultAsync(final String tag, final boolean refresh, final boolean hasMore, final List items) {
        ThreadUtils.runOnUi(() -> applyResultOnUiCall(tag, refresh, hasMore, items));
    }

    private void applyListOnUiCall(List items) {
        applyPreviewList(items);
    }

    private void applyPreviewList(List items) {
        Logger.log("Main.Sticker.Online", "onDataLoadPreview: count=" + items.size());
        // A preview always ends with footer state 4 and replaces every row.
        adapter.setFooterState(4);
        adapter.clear();
        adapter.addItems(items);
        adapter.notifyDataChanged();
    }

    private void setRefreshOnUiCall(String tag, boolean refresh) {
        setRefreshOnUi(tag, refresh);
    }

    private void setRefreshOnUi(String tag, boolean refresh) {
        // The spinner follows the refresh flag, while the footer always shows loading state 2.
        swipeRefresh.setRefreshing(refresh);
        adapter.setFooterState(2);
    }

    private void applyResultOnUiCall(String tag, boolean refresh, boolean hasMore, List items) {
        applyResultOnUi(tag, refresh, hasMore, items);
    }

    private void applyResultOnUi(String tag, boolean refresh, boolean hasMore, List items) {
        swipeRefresh.setRefreshing(false);
        // The footer shows 1 when more pages exist and 4 when the end is reached.
        adapter.setFooterState(hasMore ? 1 : 4);

        // A refresh with no items empties the grid, a non-refresh page is appended, and a refresh
        // with items replaces the grid.
        if (refresh && items.isEmpty()) {
            adapter.clear();
            adapter.notifyDataChanged();
        } else if (!refresh) {
            adapter.addItems(items);
            adapter.appendItems(items, true);
        } else {
            adapter.clear();
            adapter.addItems(items);
            adapter.notifyDataChanged();
        }
    }

    private void bindViews(View view) {
        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this::onPullRefresh);
        ViewUtils.setSwipeColors(swipeRefresh);

        RecyclerView recycler = view.findViewById(R.id.recycler_view);
        // Uses two vertical columns, and the spacing decoration below is given the same column
        // count of 2.
        recycler.setLayoutManager(new SafeStaggeredGridLayoutManager(2, LinearLayout.VERTICAL));
        int space = ViewUtils.getDimensionPixelSizeOrZero(R.dimen.feed_item_space);
        recycler.addItemDecoration(new GridSpacingDecoration(space, 2));

        adapter = new user.detail.FeedAdapter(getLayoutInflater(), itemListener);
        adapter.setEventListener(new FeedAdapter.FeedEventListener() {
            @Override
            public void onMoreClick() {
                // The more-click and footer event 2 pass isRefresh false, so their result is
                // appended; isFirst true makes sure the request is actually sent.
                loadStickersAsync("OnMoreClick", false, true);
            }

            @Override
            public void onFooterEvent(int eventType) {
                // Event 1 opens the store at its default target and logs a click. Event 2 loads
                // the next page, and event 3 only logs that the footer was shown.
                switch (eventType) {
                    case 1:
                        StoreNavigator.openStore(getActivity(), StoreNavigator.defaultTarget(), true);
                        EventTracker.sendMap("Footer_GP_Click", EventBuilder2.create().put("portal", "UserSticker").build());
                        break;
                    case 2:
                        loadStickersAsync("onMoreShow", false, true);
                        break;
                    case 3:
                        EventTracker.sendMap("Footer_GP_Show", EventBuilder2.create().put("portal", "UserSticker").build());
                        break;
                }
            }
        });
        recycler.setAdapter(adapter);
    }

    private void onPullRefresh() {
        // A pull passes isRefresh true, so the returned page replaces the grid.
        loadStickersAsync("onPull", true, true);
    }

    private StickerFeedAdapter.StickerClickListener itemListener = new StickerFeedAdapter.StickerClickListener() {
        public void onStickerClicked(View view, OnlineStickerItem item) {
            // Opens the sticker with source "user_list" and passes its HD and animation flags,
            // then logs the author type.
            ContentOpener.openStickerAsync(AppContext.get(), item.getData().getId(), null, null,
                    false, "user_list", null,
                    item.getData().getIsHD(), item.getData().getAnim(), null, null);
            Map<String, String> params = new HashMap<>();
            params.put("author", item.getData().getAuthorTypeName());
            EventTracker.sendMap("User_Sticker_Online_Item_Click", params);
        }

        @Override
        public void onItemMenu(View view, StickerItem item) {
            showStickerMenu(view, (OnlineStickerItem) item);
        }

        @Override
        public void onItemAction(View view, StickerItem item) {
            // A row action is handled exactly like a tap on the sticker.
            onStickerClicked(view, (OnlineStickerItem) item);
        }

        public void showStickerMenu(View anchor, OnlineStickerItem item) {
            PopupMenu popup = ViewUtils.createPopupMenu(anchor.getContext(), anchor, R.menu.menu_details_explore_sticker);
            // If no menu could be created, the method returns without logging or attaching a
            // listener.
            if (popup == null) return;

            EventBuilder2.ParamsBuilder builder = EventBuilder2.create()
                    .put("lang", String.valueOf(ConfigLoader.getInstance().getContentLangOrDefault()));
            EventTracker.sendMap("User_Sticker_Online_Item_Menu_Click", builder.build());
            // Every menu click returns true, marking it as handled, but only the report entry does
            // anything.
            popup.setOnMenuItemClickListener(menuItem -> onMenuItemClicked(item, menuItem));
        }

        private boolean onMenuItemClicked(OnlineStickerItem item, MenuItem mi) {
            if (mi.getItemId() == R.id.report) {
                showReportAsync(item);
            }
            return true;
        }

        private void showReportAsync(OnlineStickerItem item) {
            // Posted to the UI thread so that the dialog is built there.
            ThreadUtils.runOnUi(() -> showReportCall(item));
        }

        private void showReportCall(OnlineStickerItem item) {
            showReportDialog(item);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_sticker_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes isRefresh true and isFirst false. An empty grid gets a full load tagged
        // "FirstIn", while a resume with rows present only re-filters them inside fetchStickers.
        loadStickersAsync(adapter.isEmpty() ? "FirstIn" : "onResume", true, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read and the adapter is created here, before onResume reads the adapter.
        readArguments();
        bindViews(view);
    }
}
