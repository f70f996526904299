/*
 * Shows a paged list of sticker packs read through WAPackManager, and walks the user through
 * granting folder access while hasWaAccess() is false. The connect button takes one of two paths
 * by API level: a runtime storage permission, or a document-tree picker whose result is checked
 * and imported on a background thread before onScopedStorageResult runs on the main thread. Loads
 * run on a background thread via scheduleLoad and post back through refreshList and onDataLoaded,
 * which set the adapter footer and call updateState, where StateResolver picks the visible
 * ListState. While a sync may still be filling the pack store, an in-memory marker with an 8 s
 * window and a persisted key-value flag keep an empty list in LOADING rather than EMPTY. A
 * StickerEvent subscription made in onCreate and disposed in onDestroy lets posted events request
 * a scroll to the top or a reload.
 */
package app.list;

import app.ui.tab.TabBaseFragment;

import app.feed.StickerListItem;

import app.sticker.helper.DateUtils;

import logging.Logger;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uikit.widget.loading.LoadingView;
import com.bratelio.sticker.R;
import com.bratelio.sticker.feed.FeedAdapter;
import androidx.documentfile.provider.DocumentFile;
import app.task.ActivityEventBus;
import app.task.CompeteTask;
import com.bratelio.sticker.moudle.stickers.wa.SAFHintActivity;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.SafStickerHelper;
import com.bratelio.sticker.utils.ToastUtils;
import com.bratelio.sticker.utils.ViewUtils;
import com.bratelio.sticker.utils.BitmapUtils;

import db.ListItem;

import app.brand.WaFolderAuth;
import app.brand.WaPackInitialSync;
import app.brand.WaAuthPerfTracer;
import app.brand.LocalPackIdentityResolver;

import id.ItemAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import events.StickerEvent;
import events.EventBus;
import events.EventSubscriber;

import analytics.EventTracker;
import app.analytics.EventParams;

import app.login.ContentOpener;

import app.media2.WAPackManager;

import app.diversion.StoreNavigator;

import storage.KeyValueStore;

import permission.PermissionChecker;
import permission.PermissionResult;
import permission.PermissionType;

import model.PackMetadata;
import model.Sticker2;

/**
 * Tab page whose pageVisible follows onPageSelected; the view and adapter fields stay null until
 * bindViews runs from onViewCreated, which the null guards in setListState, setLoadingVisible and
 * updateTip depend on.
 */
public class WaPackListFragment extends TabBaseFragment {

    /**
     * Used both as the length of the in-memory sync window checked by isSyncInProgress and as the
     * delay of the timeout callback, so the two end together.
     */
    private static final long PACK_SYNC_TIMEOUT_MS = 8000L;

    private RecyclerView recyclerView;

    private LoadingView loadingView;

    private SwipeRefreshLayout swipeRefresh;

    private PackListAdapter adapter;

    private LoadingView loadingOverlay;

    private View tipView;

    private View needConnectView;

    private View emptyView;

    private View connectButton;

    private ActivityEventBus eventBus;

    /**
     * Last state applied by setListState, read by updateTip; it starts as NEED_CONNECT and is not
     * changed while the views are unbound.
     */
    private ListState state = ListState.NEED_CONNECT;

    private boolean pageVisible = false;

    /**
     * Set when a refresh event arrives while the page is hidden, so onPageSelected reloads later;
     * onDataLoaded resets it after any load.
     */
    private boolean needRefreshOnVisible = false;

    /**
     * In-memory marker that a scoped-storage grant started a sync round; paired with
     * pendingSyncStartedAt, which is reset to 0 whenever the marker is cleared.
     */
    private boolean pendingPackSync = false;

    /**
     * Defers the PackList_Show event when the page is selected before the fragment is resumed;
     * onResume sends it once and resets this.
     */
    private boolean pendingShowEvent = false;

    /**
     * Limits the tip-shown event to once per fragment instance, however often the tip reappears.
     */
    private boolean tipShown = false;

    /**
     * Also identifies a sync round: onSyncTimeout ignores callbacks whose captured start time no
     * longer matches this value.
     */
    private long pendingSyncStartedAt = 0L;

    /**
     * Registered as a field initializer so registration happens before the fragment is created, as
     * the Activity Result API requires; every picker result goes to onDocumentTreeResult.
     */
    private final ActivityResultLauncher<Intent> documentTreeLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> onDocumentTreeResult(result)
            );

    /**
     * Runs 800 ms after a granted legacy permission; clears the DateUtils cache and shows LOADING
     * before a reload from the start of the list.
     */
    private void onStorageGranted() {
        DateUtils.clearCache();
        WaFolderAuth.logAuthSuccess("PackList");
        WaFolderAuth.reportUserAuth();
        setListState(ListState.LOADING);
        scheduleLoad("connectStorage", true, false);
    }

    /**
     * Denied: hides the overlay and recomputes the state from current access. Granted: keeps the
     * overlay up during the 800 ms delay before onStorageGranted.
     */
    private void onStoragePermissionResult(PermissionResult result) {
        if (!result.isGranted()) {
            WaAuthPerfTracer.logStageAndClear("auth_result", "mode=storage_permission; granted=false");
            setLoadingVisible(false);
            updateState(false);
            return;
        }

        WaAuthPerfTracer.logStage("auth_result", "mode=storage_permission; granted=true");
        setLoadingVisible(true);
        ThreadUtils.runOnMainThreadDelayed(this::onStorageGranted, 800L);
    }

    /**
     * Posted from the background grant check, so the fragment may have been detached meanwhile;
     * isAdded stops work on a dead view.
     */
    private void onScopedStorageResult(boolean granted) {
        if (!isAdded()) {
            return;
        }

        setLoadingVisible(false);

        if (granted) {
            // Starts the sync window before loading so an empty first result keeps LOADING for up
            // to PACK_SYNC_TIMEOUT_MS instead of showing EMPTY.
            markPendingPackSync("connectScopedStorage");
            setListState(ListState.LOADING);
            scheduleLoad("connectScopedStorage", true, true);
        } else {
            updateState(false);
        }
    }

    /**
     * True only for an empty list while the persisted initial-sync flag is set; unlike
     * isSyncPending it ignores the in-memory window.
     */
    private boolean isSyncLoading(boolean hasData) {
        return !hasData && isInitialPackSyncPending();
    }

    /**
     * Any loaded data cancels the wait. For an empty list the persisted flag counts first, then
     * the in-memory window; e.g. a round marked 3000 ms ago gives true, one marked 9000 ms ago
     * gives false.
     */
    private boolean isSyncPending(boolean hasData) {
        if (hasData) {
            return false;
        } else if (isInitialPackSyncPending()) {
            return true;
        } else {
            return isSyncInProgress();
        }
    }

    /**
     * fromPull is passed as the loading flag, so true forces LOADING whenever access exists.
     * Example: access, empty adapter and a round marked 2 s ago give LOADING; once the window
     * passes with no flag set, EMPTY.
     */
    private void updateState(boolean fromPull) {
        PackListAdapter adapter = this.adapter;
        boolean hasData = adapter != null && !CollectionUtils.isEmpty(adapter.getItems());
        ListState newState = StateResolver.resolve(hasWaAccess(), fromPull, isSyncPending(hasData), hasData, isSyncLoading(hasData));
        setListState(newState);
    }

    /**
     * The item's data is cast to PackMetadata; loadData builds each StickerListItem from one.
     */
    private void onPackItemClick(StickerListItem item) {
        trackPackClick();
        openPack((PackMetadata) item.getData());
    }

    /**
     * Only plain clicks act; operate events are just logged and long presses do nothing.
     */
    private final ItemAdapter.OnItemClickListener<StickerListItem> operationListener = new ItemAdapter.OnItemClickListener<StickerListItem>() {
        @Override
        public void onItemClick(StickerListItem item) {
            onPackItemClick(item);
        }

        @Override
        public void onItemOperate(int viewType, StickerListItem item) {
            Logger.d("WAPackListFragment", "onItemOperate: ");
        }

        @Override
        public void onItemLongClick(StickerListItem item) {
        }

    };

    private void trackPackClick() {
        EventTracker.send("Packs_Online_Item_Click", EventParams.ofPortal("FromWA"));
    }

    /**
     * Switches to the main thread because loadData calls this from a background thread.
     */
    private void postRefresh(boolean fromPull) {
        ThreadUtils.runOnMainThread(() -> refreshUi(fromPull));
    }

    private void trackPackListShown() {
        EventTracker.send("PackList_Show", EventParams.ofPortal("FromWA"));
    }

    /**
     * API levels above Q (30 and up) use a document-tree grant; Q and below use the runtime
     * storage permission.
     */
    private void connectWa() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            connectWaOverAndroidQ();
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Captures the start time so the delayed check can tell whether the same sync round is still
     * pending.
     */
    private void scheduleTimeoutCheck(long startedAt) {
        ThreadUtils.runOnMainThreadDelayed(() -> onSyncTimeout(startedAt), PACK_SYNC_TIMEOUT_MS);
    }

    /**
     * Swaps the connect button for the loading overlay and does nothing until both views are
     * bound; setListState calls it with false on every state change, so the overlay never outlives
     * one.
     */
    private void setLoadingVisible(boolean visible) {
        if (connectButton == null || loadingOverlay == null) {
            return;
        }

        connectButton.setVisibility(visible ? View.GONE : View.VISIBLE);
        loadingOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            loadingOverlay.smoothToShow();
        }
    }

    /**
     * Opens the hint screen only while the host activity still exists, since this runs a second
     * after the picker launch.
     */
    private void checkStorageHint() {
        if (getActivity() == null || ViewUtils.isContextDestroyed(getActivity())) {
            return;
        }

        startActivity(new Intent(getActivity(), SAFHintActivity.class));
    }

    /**
     * Sets enable_ad to false on the host activity's launch intent; a missing activity or intent
     * makes it a no-op. Called before opening the picker, the store and a pack.
     */
    private void skipHostInterstitial(String reason) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        intent.putExtra("enable_ad", false);
        Logger.i("WAPackListFragment", "skipHostMainInterstitialOnce: reason=" + reason);
    }

    /**
     * Drops any earlier subscription first so repeated calls don't stack. The subscription lives
     * from onCreate to onDestroy, longer than the view, hence the recyclerView check for code 101.
     */
    private void registerEvents() {
        releasePackLoader();

        eventBus = new ActivityEventBus();
        EventBus.getInstance().ofType(StickerEvent.class)
                .subscribe(new EventSubscriber<StickerEvent>() {
                    @Override
                    public void onNext(StickerEvent event) {
                        // Code 101 only scrolls a visible list; code 102 drops both sync markers
                        // and reloads now, or sets needRefreshOnVisible so the reload waits for
                        // onPageSelected; other codes are ignored.
                        switch (event.getCode()) {
                            case 101:
                                if (!pageVisible || recyclerView == null) {
                                    return;
                                }
                                recyclerView.smoothScrollToPosition(0);
                                break;
                            case 102:
                                clearInitialPackSync("event_refresh");
                                clearPendingPackSync("event_refresh");
                                if (pageVisible) {
                                    scheduleScrollToTop();
                                } else {
                                    needRefreshOnVisible = true;
                                }
                                break;
                        }
                    }

                    @Override
                    public void onSubscribe(CompeteTask disposable) {
                        // Collects the subscription handle so releasePackLoader can dispose it.
                        eventBus.add(disposable);
                    }
                });
    }

    /**
     * Disposes and releases the container only if not already disposed, then forgets it either
     * way, so a second call does nothing.
     */
    private void releasePackLoader() {
        if (eventBus == null) {
            return;
        }
        if (!eventBus.isDisposed()) {
            eventBus.dispose();
            eventBus.release();
        }
        eventBus = null;
    }

    /**
     * The tip shows only in CONTENT with a non-empty adapter and while DateUtils still allows it;
     * every other case hides it.
     */
    private void updateTip() {
        if (tipView == null) {
            return;
        }

        PackListAdapter adapter = this.adapter;
        boolean hasData = adapter != null && !CollectionUtils.isEmpty(adapter.getItems());
        if (state == ListState.CONTENT && hasData && DateUtils.shouldShowTip()) {
            tipView.setVisibility(View.VISIBLE);
            if (!tipShown) {
                EventTracker.track("StickerList_WA_Tip_Show");
                tipShown = true;
            }
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * Any failure reading the store is logged and treated as not pending.
     */
    private boolean isInitialPackSyncPending() {
        try {
            return KeyValueStore.getInstance().getBoolean("wa_pack_initial_sync_pending");
        } catch (Throwable t) {
            Logger.e("WAPackListFragment", "isInitialPackSyncPending", t);
        }

        return false;
    }

    /**
     * Writes only when the flag is set, so the log line marks a real change; failures are logged
     * and swallowed.
     */
    private void clearInitialPackSync(String reason) {
        try {
            if (KeyValueStore.getInstance().getBoolean("wa_pack_initial_sync_pending")) {
                KeyValueStore.getInstance().putBoolean("wa_pack_initial_sync_pending", Boolean.FALSE);
                Logger.i("WAPackListFragment", "clearInitialPackSyncPending: reason=" + reason);
            }
        } catch (Throwable t) {
            Logger.e("WAPackListFragment", "clearInitialPackSyncPending", t);
        }
    }

    /**
     * Shows the overlay and posts event 900 before launching the picker. A failure while launching
     * hides the overlay and recomputes the state, since no picker result will follow.
     */
    private void connectWaOverAndroidQ() {
        try {
            trackDocAuthStart();
            WaAuthPerfTracer.markStageStart("auth_request", "mode=scoped_storage");
            setLoadingVisible(true);

            postPackEvent("grant_uri");
            documentTreeLauncher.launch(buildDocumentTreeIntent());
            ThreadUtils.runOnMainThreadDelayed(this::checkStorageHint, 1000);
        } catch (Throwable t) {
            Logger.w("WAPackListFragment", "connectWAOverAndroidQ: ", t);
            setLoadingVisible(false);
            updateState(false);
        }
    }

    /**
     * The result lambda goes to onStoragePermissionResult, which reports the outcome of the perf
     * stage started here.
     */
    private void requestStoragePermission() {
        WaAuthPerfTracer.markStageStart("auth_request", "mode=storage_permission");
        WaFolderAuth.logAuthStart("PackList");
        PermissionChecker.request(
                requireActivity(),
                getParentFragmentManager(),
                PermissionType.STORAGE,
                "Home_Pack_ConnectWA",
                false,
                result -> onStoragePermissionResult(result)
        );
    }

    private void trackDocAuthStart() {
        EventTracker.track("PackList_WA_Doc_Auth_Start");
        WaFolderAuth.logAuthStart("PackList");
    }

    private void trackDocAuthSuccess() {
        EventTracker.track("PackList_WA_Doc_Auth_Succ");
        WaFolderAuth.logAuthSuccess("PackList");
        WaFolderAuth.reportUserAuth();
    }

    /**
     * Asks for read, write, persistable and prefix grants, so a persisted grant on the chosen tree
     * also covers documents beneath it.
     */
    private Intent buildDocumentTreeIntent() {
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        i.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        i.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);

        // EXTRA_INITIAL_URI exists from API 26; the start folder is only a suggestion, so any
        // failure building it is ignored and the intent goes out without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Uri mediaUri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia");
                DocumentFile mediaDoc = DocumentFile.fromTreeUri(requireContext(), mediaUri);

                if (mediaDoc != null && mediaDoc.getUri() != null) {
                    i.putExtra(DocumentsContract.EXTRA_INITIAL_URI, mediaDoc.getUri());
                }
            } catch (Throwable ignored) {
            }
        }

        return i;
    }

    /**
     * SafStickerHelper sees the raw result first; then a background check decides whether access
     * exists, so RESULT_OK alone is not taken as a grant.
     */
    private void onDocumentTreeResult(ActivityResult result) {
        SafStickerHelper.onPermissionResult(result.getResultCode(), result.getData());
        scheduleScopedGrant(result.getResultCode() == Activity.RESULT_OK);
    }

    private void scheduleScopedGrant(boolean authSuccess) {
        ThreadUtils.runOnBackground(() -> handleScopedGrant(authSuccess));
    }

    /**
     * Called from onViewCreated; besides finding views it wires the refresh, tip, footer and
     * connect handlers and sets the first state from access alone, before any data loads.
     */
    private void bindViews(View root) {

        View title = root.findViewById(R.id.vg_header);
        title.setVisibility(View.GONE);

        loadingView = root.findViewById(R.id.loading_view);
        loadingView.setVisibility(View.GONE);

        swipeRefresh = root.findViewById(R.id.swipe_refresh);
        tipView = root.findViewById(R.id.vg_tip);
        root.findViewById(R.id.img_close).setOnClickListener(v -> onTipClick(v));
        recyclerView = root.findViewById(R.id.recycler_view);
        needConnectView = root.findViewById(R.id.need_connect_placeholder);
        emptyView = root.findViewById(R.id.empty_placeholder);
        connectButton = root.findViewById(R.id.btn_connect_wa);
        loadingOverlay = root.findViewById(R.id.ll_loading_overlay);

        swipeRefresh.setOnRefreshListener(this::onPullRefresh);
        adapter = new PackListAdapter(getLayoutInflater(), operationListener);
        adapter.setListener(new FeedAdapter.FeedEventListener() {
            // Loads the next page after the adapter's last item (fromPull false).
            @Override
            public void onMoreClick() {
                scheduleLoad("OnMoreClick", false, true);
            }

            @Override
            public void onFooterClick(int actionType) {
                // Action 1 opens the store through StoreNavigator and records a click, 2 loads the
                // next page like a more-click, 3 only records a show event; other values are
                // ignored.
                switch (actionType) {
                    case 1:
                        postPackEvent("wa_pack_gp");
                        StoreNavigator.openStore(getActivity(), StoreNavigator.defaultTarget(), true);
                        EventTracker.send("Footer_GP_Click", EventParams.ofParam("portal", "PackListWA"));
                        break;
                    case 2:
                        scheduleLoad("onMoreShow", false, true);
                        break;
                    case 3:
                        EventTracker.send("Footer_GP_Show", EventParams.ofParam("portal", "PackListWA"));
                        break;
                }
            }
        });

        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        connectButton.setOnClickListener(this::onConnectClick);
        setListState(hasWaAccess() ? ListState.LOADING : ListState.NEED_CONNECT);
    }

    /**
     * Ignores the call until the views are bound, leaving state unchanged. Pull-to-refresh is
     * allowed only in EMPTY and CONTENT; entering any other state also stops a running refresh
     * spinner.
     */
    private void setListState(ListState newState) {
        if (swipeRefresh == null || needConnectView == null || emptyView == null) {
            return;
        }

        state = newState;

        boolean canRefresh = newState == ListState.EMPTY || newState == ListState.CONTENT;
        swipeRefresh.setEnabled(canRefresh);
        if (!canRefresh) {
            swipeRefresh.setRefreshing(false);
        }

        // NEED_CONNECT hides the list container behind the connect placeholder; EMPTY shows the
        // empty placeholder alongside the container; CONTENT sets the spinner's alpha to 0, the
        // others keep it at 1.
        switch (newState) {
            case NEED_CONNECT:
                loadingView.setAlpha(1);
                swipeRefresh.setVisibility(View.GONE);
                needConnectView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                break;
            case LOADING:
                loadingView.setAlpha(1);
                swipeRefresh.setVisibility(View.VISIBLE);
                needConnectView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case EMPTY:
                loadingView.setAlpha(1);
                swipeRefresh.setVisibility(View.VISIBLE);
                needConnectView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                break;
            case CONTENT:
                loadingView.setAlpha(0);
                swipeRefresh.setVisibility(View.VISIBLE);
                needConnectView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
        }

        // The spinner runs only in LOADING; every other state hides it.
        if (loadingView != null) {
            if (newState == ListState.LOADING) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.smoothToShow();
            } else {
                loadingView.smoothToHide();
                loadingView.setVisibility(View.GONE);
            }
        }

        setLoadingVisible(false);
        updateTip();
    }

    /**
     * Stores the dismissal through DateUtils, then recomputes the tip's visibility.
     */
    private void onTipClick(View v) {
        EventTracker.track("StickerList_WA_Tip_Click");
        DateUtils.dismissTip();
        updateTip();
    }

    /**
     * Reloads from the first page; the adapter is cleared when the results arrive.
     */
    private void onPullRefresh() {
        scheduleLoad("onPull", true, true);
    }

    /**
     * Rapid repeat taps are dropped before any permission or picker request starts.
     */
    private void onConnectClick(View v) {
        if (ViewUtils.isFastClick(v)) {
            return;
        }

        connectWa();
    }

    /**
     * Runs on a background thread and does the import synchronously, so the main-thread callback
     * fires only after it ends. With RESULT_OK, granted comes from WaFolderAuth.isFolderMissing().
     */
    private void handleScopedGrant(boolean authSuccess) {
        WAPackManager.ImportOutcome outcome = WAPackManager.ImportOutcome.FAILED;
        boolean granted;
        if (authSuccess) {
            granted = WaFolderAuth.isFolderMissing();
        } else {
            // the picker was not confirmed, but an earlier grant may still be persisted
            granted = !CollectionUtils.isEmpty(SafStickerHelper.getPersistedUris());
        }
        // On a grant it records success, refreshes DateUtils, sets the persisted initial-sync flag
        // and imports; the outcome and pack count are only logged.
        if (granted) {
            WaAuthPerfTracer.logStage("auth_result", "mode=scoped_storage; granted=true");
            trackDocAuthSuccess();
            DateUtils.refreshAfterGrant();
            DateUtils.clearCache();
            WaPackInitialSync.markInitialSyncPending("connectScopedStorage");
            WAPackManager.ImportResult rebuildResult = WAPackManager.importWAStickers();
            boolean imported = rebuildResult.isImported();
            outcome = rebuildResult.getOutcome();
            long packCount = WAPackManager.getPackCount();
            Logger.i("WAPackListFragment",
                    "handleWaDocGrantResult: trigger PriviZa rebuild after grant; outcome=" + outcome + "; imported=" + imported
                    + "; packCount=" + packCount);
        } else {
            WaAuthPerfTracer.logStageAndClear("auth_result", "mode=scoped_storage; granted=false");
        }

        // granted is assigned exactly once on each branch, so it is effectively final as the
        // lambda requires; the UI update then runs on the main thread.
        ThreadUtils.runOnMainThread(() -> onScopedStorageResult(granted));
    }

    /**
     * Above Q the answer comes from WaFolderAuth alone; at Q and below legacy storage counts as
     * access, and otherwise access means at least one stored pack. Called from both the main and
     * background threads.
     */
    private boolean hasWaAccess() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            return WaFolderAuth.isFolderMissing();
        }
        if (DateUtils.isLegacyStorage()) {
            return true;
        }
        return WAPackManager.getPackCount() > 0;
    }

    /**
     * True while marked and younger than PACK_SYNC_TIMEOUT_MS; e.g. started at 10000 ms, a check
     * at 17999 ms gives true and one at 18000 ms gives false.
     */
    private boolean isSyncInProgress() {
        return pendingPackSync && (System.currentTimeMillis() - pendingSyncStartedAt < PACK_SYNC_TIMEOUT_MS);
    }

    /**
     * Stale callbacks are ignored: a detached fragment, a cleared marker, or a newer round with a
     * different start time. Example: rounds marked at 1000 and 5000 ms; the first callback fires
     * at 9000 ms, sees 5000 stored and returns.
     */
    private void onSyncTimeout(long startedAt) {
        if (!isAdded() || !pendingPackSync || (pendingSyncStartedAt != startedAt)) {
            return;
        }

        // Also requires the full PACK_SYNC_TIMEOUT_MS of wall-clock time to have passed since
        // startedAt.
        if ((System.currentTimeMillis() - startedAt) < PACK_SYNC_TIMEOUT_MS) {
            return;
        }

        Logger.i("WAPackListFragment", "schedulePackSyncTimeoutCheck: refresh after timeout");
        // Clears both markers so the reload can settle on EMPTY, then reloads from the first page.
        clearInitialPackSync("timeout");
        clearPendingPackSync("timeout");
        scheduleLoad("wa_pack_sync_timeout", true, true);
    }

    /**
     * Every load goes through here so the pack queries run off the main thread; tag is only
     * logged.
     */
    private void scheduleLoad(String tag, boolean fromPull, boolean refresh) {
        ThreadUtils.runOnBackground(() -> runLoadData(tag, fromPull, refresh));
    }

    private void runLoadData(String tag, boolean fromPull, boolean refresh) {
        loadData(tag, fromPull, refresh);
    }

    private void refreshWaStateNoAccess() {
        updateState(false);
    }

    /**
     * Without access it only refreshes the state on the main thread. Otherwise it first shows
     * LOADING or CONTENT via postRefresh, then queries pages on this background thread and posts
     * the items to onDataLoaded.
     */
    private void loadData(String tag, boolean fromPull, boolean refresh) {
        if (!hasWaAccess()) {
            ThreadUtils.runOnMainThread(this::refreshWaStateNoAccess);
            return;
        }

        Logger.i("WAPackListFragment", "loadData: action=" + tag);
        postRefresh(fromPull);
        List<ListItem> currentItems = adapter.getItems();

        boolean hasMore = false;
        List<ListItem> items = new ArrayList<>();
        PackMetadata last = null;
        // A pull restarts from the beginning (last stays null); a more-load continues after the
        // pack in the adapter's last item, when that item is a StickerListItem.
        if (!fromPull && !CollectionUtils.isEmpty(currentItems)) {
            ListItem item = currentItems.get(currentItems.size() - 1);
            if (item instanceof StickerListItem) {
                last = (PackMetadata) ((StickerListItem) item).getData();
            }
        }
        try {
            // Waits 500 ms before querying; an interrupt only ends the wait early.
            Thread.sleep(500);
        } catch (Exception e) {

        }
        int pageSize = 12;

        // Copies the reported ids once so every batch in this load is filtered against the same
        // list.
        ArrayList<String> blockedPackIds = new ArrayList<>(LocalPackIdentityResolver.getReportedPackIds());
        // Keeps fetching batches of 12 until 12 visible items are collected, since hidden packs
        // can leave a batch short. Example: a batch of 12 with 3 hidden yields 9 items and hasMore
        // true, so the next batch, read after that batch's twelfth pack, tops the page up to 12.
        while (items.size() < pageSize) {
            List<PackMetadata> packs = WAPackManager.loadPacks(last, pageSize);
            if (CollectionUtils.isEmpty(packs)) {
                hasMore = false;
                break;
            }

            // A batch shorter than pageSize means the store is exhausted; e.g. 7 packs gives
            // hasMore false and the loop ends after adding them.
            hasMore = packs.size() >= pageSize;
            for (PackMetadata pack : packs) {
                if (LocalPackIdentityResolver.isHiddenPack(identityOf(pack), blockedPackIds)) {
                    continue;
                } else {
                    items.add(new StickerListItem(pack));
                    if (items.size() >= pageSize) {
                        break;
                    }
                }
            }

            if (!hasMore) {
                break;
            }
            last = packs.get(packs.size() - 1);
        }

        postDataLoaded(fromPull, hasMore, items);
    }

    /**
     * Starts a new sync round stamped with the current time. When the persisted flag is set no
     * timeout check is scheduled, so the round then ends only by elapsed time in isSyncInProgress
     * or by an explicit clear.
     */
    private void markPendingPackSync(String reason) {
        pendingPackSync = true;
        pendingSyncStartedAt = System.currentTimeMillis();
        Logger.i("WAPackListFragment", "markPendingPackSync: reason=" + reason + "; startedAt=" + pendingSyncStartedAt);
        if (!isInitialPackSyncPending()) {
            scheduleTimeoutCheck(pendingSyncStartedAt);
        }
    }

    /**
     * No-op when not marked, so only real clears are logged; resets the start time to 0.
     */
    private void clearPendingPackSync(String reason) {
        if (!pendingPackSync) {
            return;
        }
        Logger.i("WAPackListFragment", "clearPendingPackSync: reason=" + reason);
        pendingPackSync = false;
        pendingSyncStartedAt = 0L;
    }

    /**
     * Only an accessible, empty list can wait for a sync; the answer is the persisted flag or the
     * open in-memory window.
     */
    private boolean keepLoadingForPackSync(String reason) {
        if (hasWaAccess()
                && (adapter == null || CollectionUtils.isEmpty(adapter.getItems()))
        ) {
            boolean keepLoading = isSyncPending(false);
            Logger.i("WAPackListFragment", "maybeKeepLoadingForPackSync: reason=" + reason + "; keepLoading=" + keepLoading);
            return keepLoading;
        }
        return false;
    }

    /**
     * Unlike keepLoadingForPackSync it ignores the adapter and the in-memory window; the caller
     * checks emptiness first.
     */
    private boolean keepLoadingForInitialSync(String reason) {
        if (hasWaAccess() && isInitialPackSyncPending()) {
            Logger.i("WAPackListFragment", "maybeKeepLoadingForInitialPackSync: keep loading until sync callback; reason=" + reason);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs before a query. Data with no pending initial sync shows CONTENT; anything else shows
     * LOADING, which disables pull-to-refresh, so the refresh spinner is only driven in CONTENT.
     */
    private void refreshList(boolean fromPull) {
        PackListAdapter adapter = this.adapter;
        boolean hasData = adapter != null && !CollectionUtils.isEmpty(adapter.getItems());
        boolean syncLoading = isSyncLoading(hasData);
        if (hasData && !syncLoading) {
            setListState(ListState.CONTENT);
        } else {
            setListState(ListState.LOADING);
        }

        if (swipeRefresh.isEnabled()) {
            swipeRefresh.setRefreshing(fromPull);
        }

        // Footer 0 only for a pull over existing data with no pending initial sync; otherwise 2.
        if (hasData && fromPull && !syncLoading) {
            this.adapter.setFooterState(0);
        } else {
            this.adapter.setFooterState(2);
        }
    }

    private void postDataLoaded(boolean fromPull, boolean hasMore, List<ListItem> packs) {
        ThreadUtils.runOnMainThread(() -> onDataLoadedUi(fromPull, hasMore, packs));
    }

    private void refreshUi(boolean fromPull) {
        refreshList(fromPull);
    }

    private void onDataLoadedUi(boolean fromPull, boolean hasMore, List<ListItem> packs) {
        onDataLoaded(fromPull, hasMore, packs);
    }

    /**
     * A pull replaces the adapter contents even when the result is empty; a more-load with no
     * items leaves them untouched.
     */
    private void onDataLoaded(boolean fromPull, boolean hasMore, List<ListItem> packs) {
        Logger.i("WAPackListFragment", "onDataLoaded: count=" + CollectionUtils.size(packs));
        needRefreshOnVisible = false;
        swipeRefresh.setRefreshing(false);
        if (fromPull) {
            this.adapter.clearItems();
        }

        if (fromPull && !packs.isEmpty()) {
            this.adapter.setItems(packs);
        } else if (!packs.isEmpty()) {
            this.adapter.addItems(packs);
        }

        if (fromPull) {
            this.adapter.notifyDataSetChanged();
        } else if (!packs.isEmpty()) {
            this.adapter.appendItems(packs);
        }

        // Data sets footer 1 or 4 by hasMore and ends the sync round; an empty list still waiting
        // on a sync gets 2; a confirmed empty list ends the round and gets 5. updateState then
        // sets the final ListState.
        boolean hasData = !CollectionUtils.isEmpty(this.adapter.getItems());
        boolean keepLoading = !hasData && keepLoadingForInitialSync("data_loaded");
        if (hasData) {
            clearPendingPackSync("data_loaded");
            this.adapter.setFooterState(hasMore ? 1 : 4);
        } else if (keepLoading || keepLoadingForPackSync("data_loaded_empty")) {
            this.adapter.setFooterState(2);
        } else {
            clearPendingPackSync("data_confirm_empty");
            this.adapter.setFooterState(5);
        }
        updateState(false);
        updateTip();
    }

    /** What the identity resolver reads of a WhatsApp folder pack: its title, author and id. */
    private static metadata.PackMetadata identityOf(PackMetadata pack) {
        return new metadata.PackMetadata(pack.getName(), pack.getPublisher(), null, null, pack.getId());
    }

    /**
     * Sets the host intent extra on the calling thread, then builds and opens the pack on a
     * background thread.
     */
    private void openPack(PackMetadata metadata) {
        skipHostInterstitial("wa_pack_open_pack");
        ThreadUtils.runOnBackground(() -> openPackUi(metadata));
    }

    private void openPackUi(PackMetadata metadata) {
        openStickerPack(metadata);
    }

    /**
     * Fewer than 3 stickers stops with a toast. Each sticker carries its file path in the src_path
     * extra, the animated flag comes from the first sticker's file alone, and a null from
     * applyResolvedIdentity stops with a toast before the detail screen opens.
     */
    private void openStickerPack(PackMetadata metadata) {
        if (metadata.getStickers().size() < 3) {
            ToastUtils.showToast(getActivity(), "sticker count less then 3");
            return;
        }

        List<Sticker> stickers = new ArrayList<>();
        for (Sticker2 wPack : metadata.getStickers()) {
            Sticker sticker = new Sticker(wPack.getName(), Collections.emptyList());
            sticker.getExtras().putExtra("src_path", wPack.getPath());
            stickers.add(sticker);
        }
        StickerPack pack = new StickerPack(metadata.getIdentifier(), "", stickers);
        pack.setPublisher(metadata.getPublisher());
        pack.setAnimatedStickerPack(!CollectionUtils.isEmpty(metadata.getStickers()) && BitmapUtils.isAnimated(metadata.getStickers().get(0).getPath()));
        if (LocalPackIdentityResolver.applyResolvedIdentity(pack, identityOf(metadata), null) == null) {
            ToastUtils.showToast(getActivity(), "pack id invalid");
            return;
        }
        ContentOpener.startPackDetail(getActivity(), pack, metadata.getSrcId(), "FromWA", null);
    }

    /**
     * Sets the host intent extra, then broadcasts event code 900 carrying the source string on the
     * shared bus.
     */
    private void postPackEvent(String source) {
        skipHostInterstitial(source);
        EventBus.getInstance().post(new StickerEvent(900, source));
    }

    private void scheduleScrollToTop() {
        ThreadUtils.runOnMainThread(this::runScrollToTop);
    }

    private void runScrollToTop() {
        scrollToTopAndRefresh();
    }

    /**
     * Reached from the refresh event; scrolls to the top and reloads from the first page.
     */
    private void scrollToTopAndRefresh() {
        if (recyclerView == null) {
            return;
        }

        recyclerView.smoothScrollToPosition(0);
        scheduleLoad("refresh", true, true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wa_pack_list, container, false);
    }

    /**
     * Binds the views before the first load, because the load callbacks touch the adapter and
     * views; that load starts from the top.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        scheduleLoad("onCreate", true, false);
    }

    /**
     * The event subscription is made here, before the view exists, and ended in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEvents();
    }

    /**
     * hasData holds hasWaAccess(). Losing access ends any in-memory sync round and refreshes the
     * state; a visible page with the persisted flag set reloads from the top; a show event
     * deferred by onPageSelected is sent here.
     */
    @Override
    public void onResume() {
        super.onResume();

        boolean hasData = hasWaAccess();
        if (!hasData) {
            clearPendingPackSync("wa_auth_unavailable");
            updateState(false);
        }
        if (pageVisible && isInitialPackSyncPending() && hasData) {
            scheduleLoad("onResumeInitialSync", true, false);
        }
        updateTip();
        if (pendingShowEvent) {
            trackPackListShown();
            pendingShowEvent = false;
        }
    }

    /**
     * Selection sends PackList_Show now if resumed, else defers it to onResume, and deselection
     * drops a deferred one. A visible page with access reloads from the top when a refresh was
     * deferred, the adapter is empty, or the persisted sync flag is set.
     */
    @Override
    public void onPageSelected(boolean selected) {
        pageVisible = selected;

        if (selected) {
            if (isResumed()) {
                trackPackListShown();
            } else {
                pendingShowEvent = true;
            }
        } else {
            pendingShowEvent = false;
        }

        if (selected && !hasWaAccess()) {
            updateState(false);
            return;
        }

        if (selected && adapter != null && hasWaAccess()
                && (needRefreshOnVisible || CollectionUtils.isEmpty(adapter.getItems()) || isInitialPackSyncPending())) {
            Logger.i("WAPackListFragment", "onPageSelected: refresh visible page; packCount=" + WAPackManager.getPackCount()
                    + "; needRefreshOnVisible=" + needRefreshOnVisible
                    + "; adapterEmpty=" + CollectionUtils.isEmpty(adapter.getItems()));
            scheduleLoad("onPageSelected", true, false);
        }
    }

    /**
     * Ends the event subscription made in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePackLoader();
    }
}
