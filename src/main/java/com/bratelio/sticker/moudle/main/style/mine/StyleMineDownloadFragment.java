/*
 * Shows local sticker packs from PackHelper in a pull-to-refresh list and marks each with the
 * state reported by a shared download session. Loading runs on a background thread, and the
 * results, like every status change, are applied on the UI thread. onResume reloads the list and
 * attaches the session listener, while onPause detaches it and drops the session, so status
 * updates arrive only while the fragment is resumed. Tapping a pack opens its detail page, and its
 * add button passes the pack to WaHelper.
 */
package com.bratelio.sticker.moudle.main.style.mine;

import app.feed.StylePackEntry;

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
import app.login.ContentOpener;
import app.sticker.files.StickerPackAdapter;
import app.sticker.helper.DownloadManagerHolder;
import app.sticker.helper.PackDownloadHub;

import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.PojoUtils;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ToastUtils;
import com.bratelio.sticker.utils.ViewUtils;
import com.bratelio.sticker.widgets.CustomTitleBar;

import db.ListItem;

import id.ItemAdapter;

import event.EventBuilder2;

import titlebar.TitleBar;

import core.AppContext;

import storage.KeyValueStore;

import base.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StyleMineDownloadFragment extends BaseFragment {
    private FragmentActivity activity;
    private BackCallback callback;
    /**
     * Fetched in onResume and set back to null in onPause; onPause expects onResume to have set
     * it.
     */
    private PackDownloadHub downloadSession;
    private StickerPackAdapter packAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Routes adapter callbacks, which arrive as Object, to the handlers below after casting them
     * to StylePackEntry.
     */
    private final ItemAdapter.OnItemClickListener packActionListener = new ItemAdapter.OnItemClickListener() {
        public void addPackToMine(StylePackEntry stylePackEntry) {
            StickerPack pack = (StickerPack) stylePackEntry.getData();
            // The event records the entry's position in the adapter and the pack's type.
            HashMap map = EventBuilder2.create().put("index", String.valueOf(StyleMineDownloadFragment.this.packAdapter.indexOf(stylePackEntry))).put("type", pack.getType()).build();
            if (StringUtils.startsWith(((StickerPack) stylePackEntry.getData()).getIdentifier(), "box_")) {
                EventTracker.track("Mine_Packs_Box_Detail");
            }
            EventTracker.sendMap("Mine_Packs_Item_Add", map);
            // The pack is handed over with the source tag "mine" after the events are sent.
            WaHelper.addStickerPack(StyleMineDownloadFragment.this.activity, pack, "mine");
        }

        private void openPackDetail(StylePackEntry stylePackEntry) {
            if (StringUtils.startsWith(((StickerPack) stylePackEntry.getData()).getIdentifier(), "box_")) {
                EventTracker.track("Mine_Packs_Box_Detail");
            }
            // Opens the detail page with the source tag "local_list" and no extra argument.
            ContentOpener.openPackDetailAsync(StyleMineDownloadFragment.this.activity, stylePackEntry.getData(), "local_list", null);
        }

        public void viewPackDetail(StylePackEntry stylePackEntry) {
            openPackDetail(stylePackEntry);
        }

        public void onPackItemEvent(int i, StylePackEntry stylePackEntry) {
        }

        @Override
        public void onPackClicked(Object obj) {
            viewPackDetail((StylePackEntry) obj);
        }

        @Override
        public void onPackItemAction(int i, Object obj) {
            onPackItemEvent(i, (StylePackEntry) obj);
        }

        @Override
        public void onAddClicked(Object obj) {
            addPackToMine((StylePackEntry) obj);
        }
    };
    /**
     * Download callbacks may come from any thread, and each ends in a runOnUi post, either
     * directly or through scheduleStatusUpdate, so adapter items change only on the UI thread.
     * Status codes written: 1 on start, 2 on progress, 3 on upload success, 4 on cancel, pause or
     * failure.
     */
    private PackDownloadHub.DownloadListener<StickerPack> downloadListener = new PackDownloadHub.DownloadListener<StickerPack>() {
        public boolean containsPack(StickerPack stickerPack) {
            // Linear scan of the adapter items: true on the first entry whose pack
            // PojoUtils.isEquals the given one, false for an empty list.
            Iterator<ListItem> it = StyleMineDownloadFragment.this.packAdapter.getItems().iterator();
            while (it.hasNext()) {
                ListItem next = it.next();
                if ((next instanceof StylePackEntry) && PojoUtils.isEquals((StickerPack) next.getData(), stickerPack)) {
                    return true;
                }
            }
            return false;
        }

        private void notifyCancelledOnUi(StickerPack stickerPack) {
            onDownloadCancelled(stickerPack);
        }

        private void notifyFailedOnUi(StickerPack stickerPack, Throwable th) {
            onDownloadFailed(stickerPack, th);
        }

        private void notifyPausedOnUi(StickerPack stickerPack) {
            onDownloadPaused(stickerPack);
        }

        private void notifySucceededOnUi(StickerPack stickerPack, OnlineStickerPack onlineStickerPack) {
            onDownloadSucceeded(stickerPack, onlineStickerPack);
        }

        private void onDownloadCancelled(StickerPack stickerPack) {
            // Cancel, pause and failure all write status 4, so the list can't tell them apart;
            // only a failure also shows a toast.
            StyleMineDownloadFragment.this.scheduleStatusUpdate(stickerPack, 4);
        }

        private void onDownloadFailed(StickerPack stickerPack, Throwable th) {
            StyleMineDownloadFragment.this.scheduleToast("onFailed");
            StyleMineDownloadFragment.this.scheduleStatusUpdate(stickerPack, 4);
        }

        private void onDownloadPaused(StickerPack stickerPack) {
            StyleMineDownloadFragment.this.scheduleStatusUpdate(stickerPack, 4);
        }

        private void onDownloadSucceeded(StickerPack stickerPack, OnlineStickerPack onlineStickerPack) {
            // The uploaded online pack is not used; only status 3 is written.
            StyleMineDownloadFragment.this.scheduleStatusUpdate(stickerPack, 3);
        }

        @Override
        public void onProcess(StickerPack stickerPack, long progress, long max) {
            onDownloadProgress(stickerPack, progress, max);
        }

        public void onCancelled(StickerPack stickerPack) {
            ThreadUtils.runOnUi(new Runnable() {
                @Override
                public void run() {
                    notifyCancelledOnUi(stickerPack);
                }
            });
        }

        // Answers by membership in the adapter's current items, using the same scan as
        // containsPack.
        @Override
        public boolean isCurrentPack(StickerPack stickerPack) {
            return containsPack(stickerPack);
        }

        @Override
        public void onStart(StickerPack stickerPack) {
            onDownloadStarted(stickerPack);
        }

        @Override
        public void onUploadSucceeded(StickerPack stickerPack, OnlineStickerPack onlineStickerPack) {
            ThreadUtils.runOnUi(new Runnable() {
                @Override
                public void run() {
                    notifySucceededOnUi(stickerPack, onlineStickerPack);
                }
            });
        }

        @Override
        public void onFailed(StickerPack stickerPack, Throwable th) {
            reportFailure(stickerPack, th);
        }

        public void onPaused(Object obj) {
            schedulePaused((StickerPack) obj);
        }

        public void reportFailure(StickerPack stickerPack, Throwable th) {
            ThreadUtils.runOnUi(new Runnable() {
                @Override
                public void run() {
                    notifyFailedOnUi(stickerPack, th);
                }
            });
        }

        public void onDownloadProgress(StickerPack stickerPack, long progress, long max) {
            // Progress and max are ignored; each progress callback posts one status-2 update, so a
            // long download queues many UI posts.
            StyleMineDownloadFragment.this.scheduleStatusUpdate(stickerPack, 2);
        }

        public void schedulePaused(StickerPack stickerPack) {
            ThreadUtils.runOnUi(new Runnable() {
                @Override
                public void run() {
                    notifyPausedOnUi(stickerPack);
                }
            });
        }

        public void onDownloadStarted(StickerPack stickerPack) {
            StyleMineDownloadFragment.this.scheduleStatusUpdate(stickerPack, 1);
        }
    };

    interface BackCallback {
        void onBackRequested();
    }

    /**
     * Back taps do nothing until setCallback has supplied a callback.
     */
    private void onBackButtonClicked(View view) {
        BackCallback backCallback = this.callback;
        if (backCallback == null) {
            return;
        }
        backCallback.onBackRequested();
    }

    /**
     * Runs from onViewCreated, so the refresh layout and the adapter exist before onResume calls
     * startRefresh.
     */
    private void setupViews(View view) {
        setupTitleBar(view);
        this.swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mine_refresh);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.mine_pack_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRefresh();
            }
        });
        ViewUtils.setSwipeColors(this.swipeRefreshLayout);
        StickerPackAdapter stickerPackAdapter = new StickerPackAdapter(getLayoutInflater(), this.packActionListener);
        this.packAdapter = stickerPackAdapter;
        recyclerView.setAdapter(stickerPackAdapter);
        // The two calls leave the footer at state 2 until finishRefresh sets it to 4.
        this.packAdapter.setFooterState(1);
        this.packAdapter.setFooterState(2);
    }

    private void setupTitleBar(View view) {
        CustomTitleBar customTitleBar = (CustomTitleBar) view.findViewById(R.id.title_bar);
        customTitleBar.reset();
        customTitleBar.setConfig(new TitleBar.TitleBarConfig.TitleBarConfigBuilder().setStatusBarColor(getResources().getColor(R.color.title_status_bar_bg_color)).setBackgroundColor(getResources().getColor(R.color.title_bar_bg_color)).setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                onBackButtonClicked(view2);
            }
        }).setBackIcon(R.drawable.ic_title_bar_back).setShowBack(true).build());
        customTitleBar.setTitle(getString(R.string.ad_menu_local_create));
    }

    private void startRefresh() {
        // The spinner is shown on the calling thread before loading moves to a background thread.
        this.swipeRefreshLayout.setRefreshing(true);
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                loadPacks();
            }
        });
    }

    private void finishRefresh() {
        this.swipeRefreshLayout.setRefreshing(false);
        // The footer goes to state 4 and the whole list redraws, covering the replaced items and
        // any status changes made in the meantime.
        this.packAdapter.setFooterState(4);
        this.packAdapter.notifyDataSetChanged();
    }

    private void onPacksLoadedOnUi() {
        finishRefresh();
    }

    private void scheduleRefreshDone() {
        ThreadUtils.runOnUi(new Runnable() {
            @Override
            public void run() {
                onPacksLoadedOnUi();
            }
        });
    }

    /**
     * Can be called from any thread; the toast is shown on the UI thread with the context from
     * AppContext, not the fragment's.
     */
    private void scheduleToast(final String str) {
        ThreadUtils.runOnUi(new Runnable() {
            @Override
            public void run() {
                showToast(str);
            }
        });
    }

    private void showToast(String str) {
        ToastUtils.show(AppContext.get(), str);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Kept for the click handlers, which pass it to WaHelper and ContentOpener.
        this.activity = getActivity();
        return layoutInflater.inflate(R.layout.fragment_style_mine, viewGroup, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching the listener stops status posts while the fragment is paused; the session is
        // fetched again on resume.
        this.downloadSession.removeListener(this.downloadListener);
        this.downloadSession = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the list from storage.
        startRefresh();
        if (this.downloadSession == null) {
            this.downloadSession = DownloadManagerHolder.getInstance().getSession();
        }
        this.downloadSession.addListener(this.downloadListener);
        // refresh is called after the listener is attached, so anything it reports reaches this
        // fragment.
        this.downloadSession.refresh();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupViews(view);
    }

    void setCallback(BackCallback backCallback) {
        this.callback = backCallback;
    }

    // Lists local packs, leaving out box packs and generated packs.
    private void loadPacks() {
        List<StickerPack> allPacks = PackHelper.loadAllPacks(true, true);
        ArrayList arrayList = new ArrayList();
        // Stored "gen_packs" ids are compared to pack identifiers as exact strings.
        List genPackIds = Arrays.asList(KeyValueStore.getInstance().getStringArray("gen_packs"));
        for (StickerPack stickerPack : allPacks) {
            // For ids "box_1", "a" and "b" with gen_packs holding "b", only "a" is listed.
            if (!StringUtils.startsWith(stickerPack.getIdentifier(), "box_") && !genPackIds.contains(stickerPack.getIdentifier())) {
                arrayList.add(new StylePackEntry(stickerPack));
            }
        }
        // The items are replaced on the UI thread. The adapter is only told of the change when
        // finishRefresh runs there right after.
        ThreadUtils.runOnUi(new Runnable() {
            @Override
            public void run() {
                packAdapter.clearItems();
                packAdapter.addItems(arrayList);
            }
        });
        scheduleRefreshDone();
    }

    /**
     * Any thread may call this; the status is applied on the UI thread, where the adapter items
     * are read and updated.
     */
    private void scheduleStatusUpdate(final StickerPack stickerPack, final int i) {
        ThreadUtils.runOnUi(new Runnable() {
            @Override
            public void run() {
                applyPackStatus(stickerPack, i);
            }
        });
    }

    private void applyPackStatus(StickerPack stickerPack, int i) {
        // The status is stored under "upload_status" in the extras of the pack passed in and of
        // every list entry equal to that pack, which is then refreshed, not just the first.
        stickerPack.getExtras().putExtra("upload_status", i);
        for (ListItem listItem : this.packAdapter.getItems()) {
            if ((listItem instanceof StylePackEntry) && PojoUtils.isEquals((StickerPack) listItem.getData(), stickerPack)) {
                ((StickerPack) listItem.getData()).getExtras().putExtra("upload_status", i);
                this.packAdapter.updateItem(listItem);
            }
        }
    }
}
