/*
 * Shows the user's local sticker packs in a pull-to-refresh list and mirrors upload progress from
 * a shared download hub onto each row. Each refresh loads packs on a background thread, drops
 * nulls, duplicate identifiers and "box_" packs, then swaps the adapter's items and rebinds on the
 * UI thread. While the fragment is resumed, a listener on the hub turns its callbacks into a
 * numeric status. That status is written into the pack's extras under "upload_status" and into
 * every matching row. onViewCreated builds the views and adapter before onResume starts the first
 * refresh, and every refresh path depends on them.
 */
package app.ui2;

import app.feed.StylePackEntry;

import app.sticker.helper.DownloadManagerHolder;
import app.sticker.helper.PackDownloadHub;

import app.ui.ContentAdapter;

import app.login.ContentOpener;

import app.analytics.EventParams;
import analytics.EventTracker;

import app.diversion.DiversionManager;

import app.brand.BrandHelper;
import app.brand.PackHelper;
import app.brand.WaHelper;

import db.ListItem;

import decoration.DrawableDivider;

import id.ItemAdapter;

import event.EventBuilder2;

import core.AppContext;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrolin.common.utils.ThreadUtils;

import com.bratelio.sticker.R;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.PojoUtils;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ToastUtils;
import com.bratelio.sticker.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MinePacksFragment extends base.BaseFragment {

    /**
     * Captured in onCreateView; the item listener passes it when adding a pack or opening its
     * detail.
     */
    private FragmentActivity hostActivity;
    private ContentAdapter adapter;
    /**
     * Non-null only between onResume and onPause: onResume takes the hub session and onPause
     * detaches the listener and clears the field, so onPause relies on a prior onResume.
     */
    private PackDownloadHub loader;
    /**
     * Row callbacks from the adapter: a tap opens the pack detail, and the add action logs an
     * event and hands the pack to WaHelper.
     */
    private final ItemAdapter.OnItemClickListener<StylePackEntry> itemListener = new ItemAdapter.OnItemClickListener<StylePackEntry>() {

        @Override
        public void onItemClick(StylePackEntry pack) {
            openDetail(pack);
        }

        @Override
        public void onPositionAction(int position, StylePackEntry pack) {

        }

        @Override
        public void addPack(StylePackEntry pack) {
            StickerPack sp = (StickerPack) pack.getData();
            // The event's index is the entry's position among the adapter items, and type is the
            // pack's own type.
            HashMap<String, String> params = EventBuilder2.create().put("index", String.valueOf(adapter.indexOf(pack)))
                    .put("type", sp.getType()).build();
            if (StringUtils.startsWith(((StickerPack) pack.getData()).getIdentifier(), "box_")) {
                EventTracker.track("Mine_Packs_Box_Detail");
            }
            EventTracker.sendMap("Mine_Packs_Item_Add", params);
            WaHelper.addStickerPack(hostActivity, sp, "mine");
        }

        private void openDetail(StylePackEntry pack) {
            if (StringUtils.startsWith(((StickerPack) pack.getData()).getIdentifier(), "box_")) {
                EventTracker.track("Mine_Packs_Box_Detail");
            }
            // Passes the raw pack data with source "local_list" and null as the last argument.
            ContentOpener.openPackDetailAsync(hostActivity, pack.getData(), "local_list", null);
        }
    };

    // Upload status codes: 1 started, 2 in progress, 3 succeeded, 4 finished (done, cancelled or failed)
    private final PackDownloadHub.DownloadListener<StickerPack> loadCallback = new PackDownloadHub.DownloadListener<StickerPack>() {
        @Override
        public void onStart(StickerPack data) {
            dispatchStart(data);
        }
        @Override
        public void onFailed(StickerPack data, Throwable th) {
            dispatchError(data, th);
        }

        // Takes Object and casts, so anything other than a StickerPack passed here throws
        // ClassCastException.
        public void onDone(Object data) {
            dispatchDone((StickerPack) data);
        }

        // Whether the pack is shown in this list
        @Override
        public boolean isCurrentPack(StickerPack data) {
            // Linear scan with PojoUtils.isEquals: a pack counts as current if any listed entry
            // matches it, and items that are not StylePackEntry are skipped.
            for (ListItem i : adapter.getItems()) {
                if (i instanceof StylePackEntry) {
                    StylePackEntry item = (StylePackEntry) i;
                    if (PojoUtils.isEquals((StickerPack) item.getData(), data)) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void onProcess(StickerPack data, long curr, long max) {
            // The byte counts are dropped: every progress call posts status 2 whatever curr and
            // max are.
            dispatchProgress(data);
        }

        public void onCancel(StickerPack pack) {
            dispatchCancel(pack);
        }

        @Override
        public void onUploadSucceeded(StickerPack orig, OnlineStickerPack currStickerPack) {
            dispatchSuccess(orig, currStickerPack);
        }

        public void onFailure(StickerPack pack, Throwable ex) {
            dispatchError(pack, ex);
        }

        public void onProgressUpdate(StickerPack pack, long imgTotal, long imgFailed) {
            // As with onProcess, the image counts are ignored and only status 2 is posted.
            dispatchProgress(pack);
        }

        public void onDoneAsync(StickerPack pack) {
            dispatchDone(pack);
        }

        private void dispatchStart(StickerPack pack) {
            handleStart(pack);
        }

        private void dispatchDone(StickerPack pack) {
            // Done, error, success and cancel hop to the UI thread here and then post again in
            // postPackStatus; start and progress post only once.
            ThreadUtils.runOnUiThread(() -> {
                handleDone(pack);
            });
        }

        private void dispatchProgress(StickerPack pack) {
            handleProgressUpdate(pack, 0, 0);
        }

        private void dispatchError(StickerPack pack, Throwable err) {
            ThreadUtils.runOnUiThread(() -> {
                handleFailure(pack, err);
            });
        }

        private void dispatchSuccess(StickerPack pack, OnlineStickerPack result) {
            ThreadUtils.runOnUiThread(() -> {
                handleSuccess(pack, result);
            });
        }

        private void dispatchCancel(StickerPack pack) {
            ThreadUtils.runOnUiThread(() -> {
                handleCancel(pack);
            });
        }

        private void handleStart(StickerPack pack) {
            postPackStatus(pack, 1);
        }

        private void handleSuccess(StickerPack pack, OnlineStickerPack result) {
            postPackStatus(pack, 3);
        }

        private void handleDone(StickerPack pack) {
            postPackStatus(pack, 4);
        }

        private void handleProgressUpdate(StickerPack pack, long ok, long err) {
            postPackStatus(pack, 2);
        }

        private void handleFailure(StickerPack pack, Throwable ex) {
            // A failure shows a toast and then marks the pack finished (4), so a failed upload
            // ends in the same status as a completed one.
            postToast("onFailed");
            handleDone(pack);
        }

        private void handleCancel(StickerPack pack) {
            handleDone(pack);
        }
    };
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Builds the list once per view: a swipe reloads the packs, and the adapter routes row actions
     * to itemListener.
     */
    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.recycler);
        refreshLayout.setOnRefreshListener(() -> {
            startRefresh();
        });
        ViewUtils.setSwipeColors(refreshLayout);
        adapter = new ContentAdapter(getLayoutInflater(), itemListener);
        adapter.setFeedEventListener(new FeedAdapter.FeedEventListener() {
            @Override
            public void onFooterClick(int style) {
                // Footer style 3 only logs a show event, style 1 opens the "GP-Link" diversion
                // target and logs a click, and any other style is ignored.
                if (style == 3) {
                    EventTracker.send("Footer_GP_Show", EventParams.ofParam("portal", "TalraRo"));
                } else if (style == 1) {
                    DiversionManager.INSTANCE.resolveInfo("GP-Link")
                            .openWith(getActivity(), "", "");
                    EventTracker.send("Footer_GP_Click", EventParams.ofParam("portal", "TalraRo"));
                }
            }

            @Override
            public void onFooterShown() {
            }
        });
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        DrawableDivider itemDivider = new DrawableDivider(new ColorDrawable(getResources().getColor(R.color.dividerColor)));
        recyclerView.addItemDecoration(itemDivider);
        recyclerView.setLayoutManager(layoutManager);
        // Returning false leaves every fling unconsumed, so RecyclerView performs its normal
        // fling.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                return false;
            }
        });
        // Hidden until the first load finishes; refreshList makes it visible again.
        recyclerView.setVisibility(View.INVISIBLE);
    }

    private void showLoadedPacks() {
        refreshList();
    }

    private void applyPackStatus(StickerPack pack, int status) {
        setPackStatus(pack, status);
    }

    private void showToast(String text) {
        showToastNow(text);
    }

    private void loadPacks() {
        List<StickerPack> allPack = PackHelper.loadAllPacks(true, true);
        Set<String> ids = new HashSet<>();
        Iterator<StickerPack> ite = allPack.iterator();
        // Drop null entries and duplicate identifiers
        while (ite.hasNext()) {
            StickerPack pack = ite.next();
            if (pack == null) {
                ite.remove();
                continue;
            }
            // The first pack with a given identifier wins: for [A, null, A2, B], where A2 shares
            // A's identifier, the list becomes [A, B].
            if (ids.contains(pack.getIdentifier())) {
                ite.remove();
            } else {
                ids.add(pack.getIdentifier());
            }
        }

        List<StylePackEntry> items = new ArrayList<>();
        for (StickerPack pack : allPack) {
            // Box packs are not listed here
            if (StringUtils.startsWith(pack.getIdentifier(), "box_")) {
                continue;
            }
            BrandHelper.removePresetStickers(pack);
            StylePackEntry entry = new StylePackEntry(pack);
            items.add(entry);
        }
        // Items are swapped on the UI thread. The views are told of the change right after, in
        // refreshList on the UI thread.
        ThreadUtils.runOnUiThread(() -> {
            adapter.clear();
            adapter.setItems(items);
        });
        notifyPacksLoaded();
    }

    private void notifyPacksLoaded() {
        ThreadUtils.runOnUiThread(() -> {
            showLoadedPacks();
        });
    }

    /**
     * Ends a refresh: stops the swipe spinner, reveals the list hidden by initViews, sets footer
     * state 4 and rebinds every row. It is reached on the UI thread through notifyPacksLoaded.
     */
    private void refreshList() {
        refreshLayout.setRefreshing(false);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setFooterState(4);
        adapter.notifyDataSetChanged();
    }

    /**
     * Callable from any thread; the status write and row rebind always run on the UI thread.
     */
    private void postPackStatus(StickerPack pack, int status) {
        ThreadUtils.runOnUiThread(() -> {
            applyPackStatus(pack, status);
        });
    }

    private void setPackStatus(StickerPack pack, int status) {
        // The status goes into the pack's extras under "upload_status" and into each matching
        // entry's pack before rebinding, so the refreshed row can read it. Every matching entry is
        // refreshed, not just the first.
        pack.getExtras().putExtra("upload_status", status);
        // When no entry matches, only the passed pack's extras change and no row is rebound.
        for (ListItem i : adapter.getItems()) {
            if (i instanceof StylePackEntry) {
                StylePackEntry entry = (StylePackEntry) i;
                if (PojoUtils.isEquals((StickerPack) entry.getData(), pack)) {
                    ((StickerPack) entry.getData()).getExtras().putExtra("upload_status", status);
                    adapter.updateItem(i);
                }
            }
        }
    }

    private void postToast(String text) {
        ThreadUtils.runOnUiThread(() -> {
            showToast(text);
        });
    }

    private void showToastNow(String text) {
        ToastUtils.show(AppContext.get(), text);
    }

    /**
     * Shows the spinner at once and loads on a background thread; loadPacks clears the spinner
     * again through refreshList.
     */
    private void startRefresh() {
        refreshLayout.setRefreshing(true);
        ThreadUtils.runOnBackground(() -> {
            loadPacks();
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hostActivity = getActivity();
        return inflater.inflate(R.layout.fragment_mine_packs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching here stops hub callbacks from reaching this adapter while the fragment is
        // paused.
        loader.removeListener(loadCallback);
        loader = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the list. The listener is added to the hub session before refresh
        // is called, so callbacks raised by that refresh reach this fragment.
        startRefresh();
        if (loader == null) {
            loader = DownloadManagerHolder.getInstance().getSession();
        }
        loader.addListener(loadCallback);
        loader.refresh();
    }


}
