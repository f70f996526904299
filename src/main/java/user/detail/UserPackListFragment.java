/*
 * Shows one user's online sticker packs in a vertical list. Pages load from PackApi on a
 * background thread and are applied to a PackListAdapter on the UI thread. Each result is
 * filtered, wrapped in PackItem, and then either merged as a page or used to replace the whole
 * list as a preview. The loading flag stops fetches from overlapping. The like, share and report
 * actions adjust local counts, send the operation to PackApi and record it in PackRepository, and
 * later loads use that record to hide reported packs. onViewCreated must run before onResume,
 * because onResume reads the adapter that bindViews creates.
 */
package user.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.R;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.utils.DebugUtils;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ViewUtils;

import app.analytics.EventParams;
import analytics.EventTracker;
import app.brand.PackHelper;
import app.brand.WaHelper;
import app.brand.WhitelistCheck;
import app.diversion.DiversionManager;
import app.bratevex.PackItem;
import sticker.packlist2.PackListAdapter;
import app.login.ContentOpener;
import app.listener.ListListener;
import app.sticker.helper.PackRepository;
import api.sticker.PackApi;
import sharelink.ShareLinkHelper;
import event.EventBuilder2;
import base.BaseFragment;
import dialog.ActivityHelper;
import ui.DeleteDialog;
import id.ItemAdapter;
import db.ListItem;
import core.AppContext;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class UserPackListFragment extends BaseFragment {

    /**
     * Comes from the "user_id" argument. When it is null or empty, fetchPacks returns without
     * loading anything.
     */
    private String userId;
    /**
     * Defaults to "download" when the argument is absent. It selects the API list type, is part of
     * the request key, and forms the open source "user_<key>_list".
     */
    private String key;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private PackListAdapter adapter;
    /**
     * Stops two fetches from running at once. It is set in fetchPacks and cleared in
     * applyListToAdapter, once a result has reached the UI thread, or when the request fails.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Cached in onCreateView so that item clicks can open pack details with it.
     */
    private Activity activity;

    private void readArguments() {
        Bundle args = getArguments();
        // With no arguments, userId stays null, so every later fetch returns at once.
        if (args == null) return;
        userId = args.getString("user_id", null);
        key = args.getString("key", "download");
    }

    private void bindViews(View view) {
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        recyclerView = view.findViewById(R.id.recycler);

        // A pull gives isRefresh true, so its result replaces the list instead of extending it.
        swipeRefresh.setOnRefreshListener(this::onPullRefresh);
        ViewUtils.setSwipeColors(swipeRefresh);

        // The adapter is created here, and onResume depends on it already existing.
        adapter = new PackListAdapter(getLayoutInflater(), itemListener);
        adapter.setEventListener(new FeedAdapter.FeedEventListener() {
            @Override
            public void onMoreClick() {
                // The more-click and footer event 2 both request the next page; isRefresh false
                // makes applyListToAdapter append the result.
                fetchPacksAsync("OnMoreClick", false, true);
            }

            @Override
            public void onFooterEvent(int eventType) {
                // Event 1 opens the diversion target resolved for "GP-Link" and logs a click.
                // Event 2 loads the next page, and event 3 only logs that the footer was shown.
                // Any other value is ignored.
                switch (eventType) {
                    case 1:
                        DiversionManager.INSTANCE.resolveInfo("GP-Link").open(getActivity());
                        EventTracker.sendMap("Footer_GP_Click", EventBuilder2.create().put("portal", "UserPack").build());
                        break;
                    case 2:
                        fetchPacksAsync("onMoreShow", false, true);
                        break;
                    case 3:
                        EventTracker.sendMap("Footer_GP_Show", EventBuilder2.create().put("portal", "UserPack").build());
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);

        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(lm);
        // The list stays hidden until the first page or preview is applied, and both of those make
        // it visible.
        recyclerView.setVisibility(View.INVISIBLE);
    }

    private void onPullRefresh() {
        fetchPacksAsync("onPull", true, true);
    }

    private void fetchPacksAsync(final String tag, boolean isRefresh, boolean isFirst) {
        // The request runs off the UI thread, and every UI change from its callbacks is posted
        // back with ThreadUtils.runOnUi.
        ThreadUtils.runInBackground(() -> fetchPacks(tag, isRefresh, isFirst));
    }

    private void fetchPacks(final String tag, boolean isRefresh, boolean isFirst) {
        // userId is checked before the flag is claimed, so a missing user never leaves the flag
        // set.
        if (StringUtils.isEmpty(userId)) return;
        // compareAndSet claims the flag atomically. A second call while a load is in flight, such
        // as a pull during the first-in load, returns here without sending a request.
        if (!loading.compareAndSet(false, true)) return;
        // Posted to the UI thread. The spinner appears only while the list is empty; otherwise the
        // footer alone shows the loading state 2.
        runBeginRefresh();

        // Key "upload" maps to type 0, and any other key maps to type 1.
        int type = key.equals("upload") ? 0 : 1;
        // The request key joins this fragment's hashCode with key. For example, hashCode 12345
        // with key "upload" gives "12345upload".
        PackApi.loadUserPackList(hashCode() + key, tag, userId, isRefresh, isFirst, type, false, new ListListener() {
            // Runs on the callback's thread. Null entries are skipped, and each remaining pack is
            // checked and wrapped before anything is posted to the UI.
            @Override
            public void onResult(boolean isRefresh, boolean hasMore, List list) {
                List<ListItem> items = new ArrayList<>();
                for (Object o : list) {
                    OnlineStickerPack d = (OnlineStickerPack) o;
                    if (d == null) continue;
                    // Outside debug mode, packs marked with operation code 3 in PackRepository are
                    // dropped. That code is the one a report stores, so reported packs stay hidden
                    // across reloads.
                    if (!DebugUtils.isDebugModeSet() && PackRepository.isOperated(d.getIdentifier(), 3)) {
                        continue;
                    }
                    // Whitelist state is recomputed for each pack here, before it is wrapped in a
                    // PackItem.
                    d.setWhitelisted(WhitelistCheck.isWhitelisted(AppContext.get(), d.getIdentifier()));
                    items.add(new PackItem(d));
                }
                // The page goes through applyListToAdapter on the UI thread, and that method is
                // where the loading flag is released.
                applyListOnUi(items, isRefresh, hasMore);
            }

            @Override
            public void onUpdate(List list) {
                // Uses the same filtering as onResult, but these items replace the whole list
                // through applyPreviewList. The loading flag stays set until onResult or onError
                // arrives.
                List<ListItem> items = new ArrayList<>();
                for (Object o : list) {
                    OnlineStickerPack d = (OnlineStickerPack) o;
                    if (d == null) continue;
                    if (!DebugUtils.isDebugModeSet() && PackRepository.isOperated(d.getIdentifier(), 3)) {
                        continue;
                    }
                    d.setWhitelisted(WhitelistCheck.isWhitelisted(AppContext.get(), d.getIdentifier()));
                    items.add(new PackItem(d));
                }
                showPreviewAsync(items);
            }

            @Override
            public void onError(List list, String status) {
                Logger.log("User.Pack.ListFragment", status);
                // Stops the spinner, switches the footer to error state 3 and releases the flag,
                // so a pull or a more-click can start a new fetch.
                ThreadUtils.runOnUi(() -> {
                    swipeRefresh.setRefreshing(false);
                    adapter.setFooterState(3);
                    loading.set(false);
                });
            }
        });
    }

    /**
     * Replaces every row with the preview and shows footer state 4. It does not change the spinner
     * or the loading flag.
     */
    private void applyPreviewList(List items) {
        Logger.log("User.Pack.ListFragment", "onDataLoadPreview: count=" + items.size());
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setFooterState(4);
        adapter.clear();
        adapter.addItems(items);
        adapter.notifyDataSetChanged();
    }

    private void setRefreshingState() {
        // The spinner shows only for an empty list; when rows are already present, the footer
        // state 2 is the only loading signal.
        swipeRefresh.setRefreshing(adapter.getItems().isEmpty());
        adapter.setFooterState(2);
    }

    private void applyListOnUi(List list, boolean isRefresh, boolean hasMore) {
        ThreadUtils.runOnUi(() -> onListLoaded(list, isRefresh, hasMore));
    }

    /**
     * Merges a finished page. The footer becomes 1 when hasMore is true and 4 otherwise, and the
     * flag is released before the rows change so the next footer event can fetch again.
     */
    private void applyListToAdapter(List list, boolean isRefresh, boolean hasMore) {
        swipeRefresh.setRefreshing(false);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setFooterState(hasMore ? 1 : 4);
        loading.set(false);

        // There are three cases. A refresh with no items empties the list, a non-refresh page is
        // appended, and a refresh with items replaces the list.
        if (isRefresh && list.isEmpty()) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        } else if (!isRefresh) {
            Logger.log("User.Pack.ListFragment", "appended");
            adapter.addItems(list);
            adapter.appendItems(list, true);
        } else {
            adapter.clear();
            adapter.addItems(list);
            adapter.notifyDataSetChanged();
        }
    }

    private final ItemAdapter.OnItemClickListener itemListener = new ItemAdapter.OnItemClickListener<PackItem>() {

        @Override
        public void onItemEmpty(PackItem item) {

        }

        @Override
        public void onItemClicked(PackItem item) {
            trackPackClick((OnlineStickerPack) item.getData(), "item");
        }

        @Override
        public void onItemAction(int action, PackItem item) {
            // Like (2) and share (4) apply immediately, while report (3) first asks for
            // confirmation. Any other action opens the pack as a plain click does, but is logged
            // with op "download".
            if (action == 2 || action == 4) {
                applyPackAction(action, item);
            } else if (action == 3) {
                reportPack(item); // report
            } else {
                trackPackClick((OnlineStickerPack) item.getData(), "download");
            }
        }

        private void trackPackClick(OnlineStickerPack pack, String op) {
            // The open source is built from key; for example, key "upload" gives
            // "user_upload_list".
            ContentOpener.openPackDetailAsync(activity, pack, "user_" + key + "_list", null);
            EventTracker.sendMap("User_Pack_Online_Item_Click",
                    EventBuilder2.create().put("click", op).put("author", pack.getAuthorTypeName()).build());
        }
    };

    // action: 2 = like, 3 = report, 4 = share
    private void applyPackAction(int action, PackItem item) {
        OnlineStickerPack data = (OnlineStickerPack) item.getData();
        // A report sends the operation and removes the row straight away, without waiting for the
        // request.
        if (action == 3) {
            PackApi.operatePack(data.getIdentifier(), PackApi.PackOperation.fromCode(action));
            adapter.removeItem(item);
        } else if (action == 2) {
            EventTracker.track("User_Packs_Online_Like_Click");
            // The stored flag decides the direction. If the pack is not yet liked, the like is
            // sent and the count rises by one; if it is already liked, nothing is sent and the
            // count drops by one. For example, a count of 10 becomes 11 on the first tap and 10 on
            // the second.
            boolean liked = PackRepository.isOperated(data.getIdentifier(), action);
            if (!liked) {
                PackApi.operatePack(data.getIdentifier(), PackApi.PackOperation.fromCode(action));
            }
            data.setlCount(liked ? (data.getlCount() - 1) : (data.getlCount() + 1));
            adapter.updateItem(item);
        } else if (action == 4) {
            EventTracker.track("User_Packs_Online_Share_Click");
            adapter.updateItem(item);
            data.setsCount(data.getsCount() + 1);
            // sharePack builds and shares the link, so it runs on a background thread.
            recordShareAsync(data);
            PackApi.operatePack(data.getIdentifier(), PackApi.PackOperation.fromCode(action));
        }
        // Runs for all three actions and flips the stored flag. For a report it sets the code-3
        // mark that fetchPacks filters on, and for a like it records the new liked state that the
        // next tap reads.
        PackRepository.toggleOperated(data.getIdentifier(), action);
    }

    private void recordShareAsync(final OnlineStickerPack data) {
        ThreadUtils.runInBackground(() -> sharePack(data));
    }

    private void notifyAdapterAsync() {
        ThreadUtils.runOnUi(this::notifyAdapterChanged);
    }

    private void notifyAdapterChanged() {
        RecyclerView.Adapter adapter = this.adapter;
        // Returns quietly if the whitelist callback arrives before bindViews has created the
        // adapter.
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    private void showPreviewAsync(final List items) {
        ThreadUtils.runOnUi(() -> applyPreviewList(items));
    }

    private void showReportDialog(final PackItem item) {
        EventTracker.track("User_Packs_Online_Report_Show");
        DeleteDialog dialog = new DeleteDialog(getActivity());
        dialog.setTitle(getString(R.string.report_tips_title));
        dialog.setMessage(getString(R.string.report_this_pack));
        dialog.setCancelable(false);

        dialog.setCancelListener(view -> {
            dialog.dismiss();
            EventTracker.track("User_Packs_Online_Report_Cancel");
        });

        dialog.setConfirmListener(view -> {
            dialog.dismiss();
            applyPackAction(3, item);
            // Confirming applies the report through applyPackAction, which removes the row, and
            // then logs the pack identifier.
            EventTracker.send("User_Packs_Online_Report_Submit", EventParams.ofParam("resourceId", ((OnlineStickerPack) item.getData()).getIdentifier()));
        });

        dialog.show();
    }

    public void reportPack(PackItem item) {
        // Can be called from any thread, because the dialog is always built on the UI thread.
        ThreadUtils.runOnUi(() -> showReportDialog(item));
    }

    private void onShareFinished() {
        showShareToast();
    }

    private void onShareCancelled() {
        // Any exception from tracking or from posting the finish step is swallowed here.
        try {
            EventTracker.track("User_Packs_Share_Cancel");
            finishShareAsync();
        } catch (Exception ignored) {
        }
    }

    private void sharePack(OnlineStickerPack data) {
        // Shows a message whose action runs onShareCancelled. showRetrySnackbar passes 5000 as its
        // duration regardless of the 500 given here.
        showMessageAsync(500, AppContext.get().getResources().getString(R.string.share_pack_ing));
        // A share link that is already valid is reused, and no new link is built.
        if (ShareLinkHelper.isValidLink(data.getShareLink())) {
            WaHelper.shareWhatsAppLinkWithPair(AppContext.get(), data.getShareLink(),
                    new android.util.Pair<>("pack", data.getShortId()));
            finishShareAsync();
            return;
        }
        // Otherwise a link is built from the identifier and short id. On success it is stored on
        // the pack and sent through PackApi.updateShareLink, and the share below uses whatever
        // link the pack holds at that point.
        android.util.Pair<Boolean, String> res = ShareLinkHelper.buildLink(
                ShareLinkHelper.ShareLinkType.PACK, data.getIdentifier(), data.getShortId());
        if (res.first) {
            data.setShareLink(res.second);
            PackApi.updateShareLink(data);
        }
        WaHelper.shareWhatsAppLinkWithPair(AppContext.get(), data.getShareLink(),
                new android.util.Pair<>("pack", data.getShortId()));
        finishShareAsync();
    }

    private void finishShareAsync() {
        ThreadUtils.runOnUi(this::onShareFinished);
    }

    private void showMessageAsync(final long duration, final String msg) {
        ThreadUtils.runOnUi(() -> showRetrySnackbar(duration, msg));
    }

    private void showRetrySnackbar(long duration, String msg) {
        ActivityHelper.showWithAction(getActivity(), msg, false, 5000, this::onShareCancelled);
    }

    private void showShareToast() {
        // Ends the share flow by hiding the loading indicator with a value of 500.
        ActivityHelper.hideLoading(getActivity(), 500);
    }

    private void previewPacksAsync() {
        ThreadUtils.runInBackground(this::previewPacks);
    }

    private void previewPacks() {
        // With no rows there is nothing to recheck, so no whitelist update is requested.
        if (adapter.getItems().isEmpty()) {
            return;
        }
        List<OnlineStickerPack> packs = new ArrayList<>();
        for (ListItem item : adapter.getItems()) {
            // Only PackItem rows are collected; rows of other types are skipped.
            if (item instanceof PackItem) {
                packs.add((OnlineStickerPack) item.getData());
            }
        }
        OnlineStickerPack[] arr = new OnlineStickerPack[packs.size()];
        // When the whitelist update finishes, the callback redraws the whole list on the UI
        // thread. The list it receives is not read.
        PackHelper.updateOnlineWhitelist(list -> onPreviewPacksDone(list), packs.toArray(arr));
    }

    private void onPreviewPacksDone(List list) {
        notifyAdapterAsync();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached here for item clicks, which open pack details with it.
        activity = getActivity();
        return inflater.inflate(R.layout.fragment_user_pack_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty adapter leads to a full load tagged "FirstIn". Otherwise only the whitelist
        // state of the rows already shown is refreshed, and no new page is requested.
        if (adapter.getItems().isEmpty()) {
            fetchPacksAsync("FirstIn", true, false);
        } else {
            previewPacksAsync();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before any fetch can start, because onResume runs after this method.
        readArguments();
        bindViews(view);
    }

    private void runBeginRefresh() {
        ThreadUtils.runOnUi(this::setRefreshingState);
    }

    private void onListLoaded(List items, boolean isRefresh, boolean hasMore) {
        applyListToAdapter(items, isRefresh, hasMore);
    }
}
