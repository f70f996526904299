/*
 * Shows the user's own sticker packs in a vertical, swipe-refreshable list and tracks each row's
 * upload status. The list has a header with a create button and an Added button; Added asks a
 * StyleMineFragment parent to show its download view. Views are built in onViewCreated. Each
 * onResume reloads the packs on a background thread and registers loadCallback with the shared
 * download session, and onPause removes that listener and drops the session, so the two calls must
 * stay paired. Every download callback ends in postStatusAsync, which writes an "upload_status"
 * code onto matching rows on the UI thread.
 */
package app.sticker.files;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.EventTracker;
import app.brand.PackHelper;
import app.brand.WaHelper;
import app.feed.StylePackEntry;
import app.login.ContentOpener;
import app.sticker.helper.DownloadManagerHolder;
import app.sticker.helper.PackDownloadHub;
import app.sticker.helper.PackDownloadHub;

import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.main.style.mine.StyleMineFragment;
import com.bratelio.sticker.moudle.main.style.pack.StylePackCreatorActivity;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.PojoUtils;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ToastUtils;
import com.bratelio.sticker.utils.ViewUtils;

import core.AppContext;
import storage.KeyValueStore;

import db.ListItem;

import id.ItemAdapter;

import event.EventBuilder2;

import base.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MinePacksFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private StickerPackAdapter adapter;
    private FragmentActivity hostActivity;
    private PackDownloadHub packLoader;

    private void initViews(View root) {
        refreshLayout = root.findViewById(R.id.swipe_refresh);
        RecyclerView recyclerView = root.findViewById(R.id.sticker_packs_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // A swipe runs the same reload that onResume triggers.
        refreshLayout.setOnRefreshListener(this::refreshPacks);
        ViewUtils.setSwipeColors(refreshLayout);

        // Add header with Create / Added buttons
        View headerView = getLayoutInflater().inflate(R.layout.layout_create_pack_and_added_pack_entry, recyclerView, false);
        // The header is inflated against the list but not attached to it; the adapter places it
        // through initHeader.
        headerView.findViewById(R.id.create_pack).setOnClickListener(this::onCreateClicked);
        headerView.findViewById(R.id.added_pack).setOnClickListener(this::onAddedClicked);
        adapter = new StickerPackAdapter(getLayoutInflater(), itemListener);
        adapter.setEditable(true);
        adapter.initHeader(headerView);
        recyclerView.setAdapter(adapter);
        adapter.setFooterState(1);
        adapter.setFooterState(2);
    }

    private void onCreateClicked(View view) {
        EventTracker.track("Mine_Pack_Create_Clicked");
        Intent intent = new Intent(getActivity(), StylePackCreatorActivity.class);
        startActivity(intent);
    }

    private void onAddedClicked(View view) {
        EventTracker.track("Mine_Pack_Added_Clicked");
        if (getParentFragment() instanceof StyleMineFragment) {
            ((StyleMineFragment) getParentFragment()).showDownloadFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is kept for later click and callback handlers, which open screens and add
        // packs from it.
        hostActivity = getActivity();
        return inflater.inflate(R.layout.fragment_mine_style_packs, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // packLoader is always non-null here because the preceding onResume assigns it; nulling it
        // makes the next resume fetch the session again.
        packLoader.removeListener(loadCallback);
        packLoader = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshPacks();
        if(packLoader==null) {
            packLoader = DownloadManagerHolder.getInstance().getSession();
        }
        // The listener is added again on every resume, which relies on onPause having removed the
        // earlier registration.
        packLoader.addListener(loadCallback);
        packLoader.refresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void refreshPacks() {
        // The spinner is turned on from the calling thread, but loadPacks runs off it, so every
        // adapter change after this point goes through runOnUiThread.
        refreshLayout.setRefreshing(true);
        ThreadUtils.runInBackground(this::loadPacks);
    }

    private void showToast(String message) {
        ToastUtils.show(AppContext.getContext(), message);
    }

    private void loadPacks() {
        // A pack is shown only if its identifier is listed in the stored "gen_packs" array and
        // does not start with "box_".
        List<StickerPack> packs = PackHelper.loadAllPacks(true, false);
        List<StylePackEntry> entries = new ArrayList<>();
        List<String> profilePacks = Arrays.asList(KeyValueStore.getInstance().getStringArray("gen_packs"));
        for (StickerPack pack : packs) {
            if (!StringUtils.startsWith(pack.getIdentifier(), "box_")) {
                if (profilePacks.contains(pack.getIdentifier())) {
                    // The loop walks backwards so that removing index i does not shift stickers
                    // still to be checked. For example, [a, empty_sticker1, empty_sticker2] loses
                    // index 2, then index 1, and leaves [a]. This changes the loaded pack object
                    // itself.
                    for (int i = pack.getStickers().size() - 1; i >= 0; i--) {
                        if (StringUtils.startsWith(pack.getStickers().get(i).getImageFileName(), "empty_sticker")) {
                            pack.getStickers().remove(i);
                        }
                    }
                    StylePackEntry entry = new StylePackEntry(pack);
                    entries.add(entry);
                }
            }
        }
        // The entries list is built completely before this task is posted, and only then does the
        // UI thread clear the adapter and refill it.
        ThreadUtils.runOnUiThread(() -> {
            adapter.clearItems();
            adapter.addItems(entries);
        });
        // A separate UI task stops the spinner, sets footer state 4 and rebinds every row.
        notifyLoadDone();
    }

    private void notifyLoadDone() {
        ThreadUtils.runOnUiThread(this::runFinishRefresh);
    }

    private void runFinishRefresh() {
        finishRefresh();
    }

    private void finishRefresh() {
        refreshLayout.setRefreshing(false);
        adapter.setFooterState(4);
        adapter.notifyDataSetChanged();
    }

    /**
     * Click events from rows are cast to StylePackEntry, so the adapter must only report entries
     * of that type.
     */
    private final ItemAdapter.OnItemClickListener itemListener = new ItemAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(Object entry) {
            onItemSelected((StylePackEntry) entry);
        }

        public void onItemLongClick(int position, Object entry) {
            onItemLongPress(position, (StylePackEntry) entry);
        }

        @Override
        public void onAddClick(Object entry) {
            addPackToMine((StylePackEntry) entry);
        }

        public void addPackToMine(StylePackEntry entry) {
            StickerPack pack = (StickerPack) entry.getData();
            // The event records the entry's current adapter position and the pack type; indexOf is
            // read when the click happens, not when the row was bound.
            HashMap<String, String> params = event.EventBuilder2.create().put("index", String.valueOf(adapter.indexOf(entry))).put("type", pack.getType()).build();
            if (StringUtils.startsWith(((StickerPack) entry.getData()).getIdentifier(), "box_")) {
                EventTracker.track("Mine_Packs_Box_Detail");
            }
            EventTracker.sendMap("Mine_Packs_Item_Add", params);
            WaHelper.addStickerPack(hostActivity, pack, "mine");
        }

        public void onItemSelected(StylePackEntry entry) {
            openPack(entry);
        }

        // Long presses are received but do nothing.
        public void onItemLongPress(int position, StylePackEntry entry) {
        }

        private void openPack(StylePackEntry entry) {
            if (StringUtils.startsWith(((StickerPack) entry.getData()).getIdentifier(), "box_")) {
                EventTracker.track("Mine_Packs_Box_Detail");
            }
            // The detail screen is opened with the source tag "local_list" and no extra argument.
            ContentOpener.openPackDetailAsync(hostActivity, entry.getData(), "local_list",null);
        }
    };

    /**
     * Maps session events to status codes: start gives 1, progress gives 2, upload success gives
     * 3, and pending, cancel, failure and error give 4. A failure also shows an "onFailed" toast.
     */
    private PackDownloadHub.DownloadListener<StickerPack> loadCallback=new PackDownloadHub.DownloadListener<StickerPack>() {
        // Rows are compared with PojoUtils.isEquals in a linear scan, so this returns true only
        // for a pack that equals a row currently in the adapter.
        public boolean containsPack(StickerPack pack) {
            for (ListItem item : adapter.getItems()) {
                if (item instanceof StylePackEntry && PojoUtils.isEquals((StickerPack) ((StylePackEntry) item).getData(), pack)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean isCurrentPack(StickerPack pack) {
            return containsPack(pack);
        }

        @Override
        public void onStart(StickerPack pack) {
            onQueued(pack);
        }

        public void onPending(Object pack) {
            // Pending events are cast to StickerPack and passed through onStarted, which ends in
            // status 4.
            onStarted((StickerPack) pack);
        }

        @Override
        public void onProcess(StickerPack pack, long downloaded, long total) {
            onProgress(pack, downloaded, total);
        }

        public void onProgress(StickerPack pack, long downloaded, long total) {
            postStatusAsync(pack, 2);
        }

        public void onCancelled(StickerPack pack) {
            ThreadUtils.runOnUiThread(() -> handleAbort(pack));
        }

        @Override
        public void onUploadSucceeded(StickerPack pack, OnlineStickerPack onlinePack) {
            ThreadUtils.runOnUiThread(() -> handleSuccess(pack, onlinePack));
        }

        @Override
        public void onFailed(StickerPack pack, Throwable e) {
            ThreadUtils.runOnUiThread(() -> handleFailure(pack, e));
        }

        private void handleAbort(StickerPack pack) {
            markFailedOnUi(pack);
        }

        private void handleSuccess(StickerPack pack, OnlineStickerPack onlinePack) {
            markSucceeded(pack, onlinePack);
        }

        private void handleFailure(StickerPack pack, Throwable e) {
            handleError(pack, e);
        }

        private void handleStart(StickerPack pack) {
            markFailed(pack);
        }

        private void markFailedOnUi(StickerPack pack) {
            postStatusAsync(pack, 4);
        }

        private void markSucceeded(StickerPack pack, OnlineStickerPack onlinePack) {
            postStatusAsync(pack, 3);
        }

        private void markFailed(StickerPack pack) {
            postStatusAsync(pack, 4);
        }

        private void handleError(StickerPack pack, Throwable e) {
            showMessageAsync("onFailed");
            postStatusAsync(pack, 4);
        }

        public void onStarted(StickerPack pack) {
            ThreadUtils.runOnUiThread(() -> handleStart(pack));
        }

        public void onQueued(StickerPack pack) {
            postStatusAsync(pack, 1);
        }

        public void onError(Object pack, Throwable e) {
           // Errors are cast and passed to onFailed, so they get the same toast and status 4.
           onFailed((StickerPack) pack,e);
        }
    };

    /**
     * Every status write is posted to the UI thread, even when the caller is already on it. Paths
     * such as onFailed therefore post twice before the row changes.
     */
    private void postStatusAsync(StickerPack pack, int status) {
        MinePacksFragment self = this;
        ThreadUtils.runOnUiThread(() -> self.applyPackStatusOnUi(pack, status));
    }

    private void applyPackStatusOnUi(StickerPack pack, int status) {
        applyPackStatus(pack, status);
    }

    private void applyPackStatus(StickerPack pack, int status) {
        // The status goes onto the callback's pack object and onto each row's pack that matches by
        // PojoUtils.isEquals, which is then refreshed, even when it holds a different instance.
        pack.getExtras().putExtra("upload_status", status);
        List<ListItem> itemList = adapter.getItems();
        for (ListItem item : itemList) {
            if (item instanceof StylePackEntry && PojoUtils.isEquals((StickerPack) ((StylePackEntry) item).getData(), pack)) {
                ((StickerPack) ((StylePackEntry) item).getData()).getExtras().putExtra("upload_status", status);
                // Each matching row is refreshed on its own, so duplicate rows for the same pack
                // are all updated.
                adapter.updateItem(item);
            }
        }
    }

    /**
     * Toasts are posted to the UI thread so that callbacks can call this from any thread.
     */
    private void showMessageAsync(String message) {
        MinePacksFragment self = this;
        ThreadUtils.runOnUiThread(() -> self.showToastOnUi(message));
    }

    private void showToastOnUi(String message) {
        showToast(message);
    }
}
