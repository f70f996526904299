/*
 * Shows the WhatsApp sticker feed as a swipe-refreshable three-column staggered grid, with a
 * connect panel that asks for storage permission before the first load and a dismissible tip bar.
 * The fragment creates a StickerListPresenter, binds the feed adapter to it, and turns refresh,
 * load-more, footer and connect actions into requestLoad calls. The presenter answers through the
 * StickerListView callbacks, and each one re-posts its view work to the main thread. A bus
 * subscription opened in onCreate and released in onDestroy lets StickerEvent code 200 scroll up
 * and reload and code 201 smooth-scroll to the top, but only while setActive has marked this
 * fragment active.
 */
package app.sticker.fragment;

import app.analytics.EventParams;
import analytics.EventTracker;
import app.brand.LocalStickerHelper;
import app.brand.PermissionUtils;
import app.brand.WaFolderAuth;
import app.config2.ConfigLoader;
import app.feed.WaStickerItem;
import app.feed.StickerItem;
import app.sticker.helper.DateUtils;
import ads.manager.AdManager;
import ads.config.AdPlacements;
import app.diversion.StoreNavigator;
import presenter.StickerListPresenter;
import presenter.StickerListView;
import app.task.ActivityEventBus;
import app.task.CompeteTask;
import events.EventBuilder;
import event.EventBuilder2;
import permission.PermissionChecker;
import permission.PermissionResult;
import permission.PermissionType;
import ui.DeleteDialog;
import events.EventBus;
import events.EventSubscriber;
import events.StickerEvent;
import sticker.feed.ad.StickerFeedAdapter;
import mvp.BaseMvpFragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uikit.widget.loading.LoadingView;
import com.bratelio.sticker.R;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.utils.GridSpacingDecoration;
import com.bratelio.sticker.utils.ViewUtils;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import java.util.Map;

/**
 * Home -> WA tab
 */
public class StickerListWaFragment extends BaseMvpFragment<StickerListPresenter> implements StickerListView {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private StickerFeedAdapter adapter;
    private View tipBar;
    private View connectView;
    private View connectButton;
    private LoadingView loadingView;

    /**
     * Holds the bus subscription task handed over in onSubscribe, so releaseEventSubscription can
     * unregister it; null whenever no subscription is open.
     */
    private ActivityEventBus eventSubscription;
    /**
     * Written only through setActive; while false, the StickerEvent handler drops every event, so
     * only the active page scrolls or reloads.
     */
    private boolean active = false;

    /**
     * Both callbacks cast the feed item to WaStickerItem, so this adapter must only hold that
     * item type, or a ClassCastException is thrown.
     */
    private StickerFeedAdapter.StickerClickListener itemListener = new StickerFeedAdapter.StickerClickListener() {
        @Override
        public void onItemMenu(View child, StickerItem feedItem) {
            showItemMenu(child, (WaStickerItem) feedItem);
        }

        @Override
        public void onItemAction(View child, StickerItem feedItem) {
            onItemClick(child, (WaStickerItem) feedItem);
        }

        // Hands the wrapped WhatsApp sticker to the presenter first, then logs the click.
        public void onItemClick(View child, WaStickerItem feedItem) {
            getPresenter().onWaItemClick(feedItem.getWaSticker());
            EventTracker.track("StickerList_WA_Item_Click");
        }

        public void showItemMenu(View child, WaStickerItem feedItem) {
            // createPopupMenu can return null, and then neither the analytics event nor the
            // listener below is set up.
            PopupMenu menu = ViewUtils.createPopupMenu(child.getContext(), child, R.menu.menu_sticker_wa);
            if (menu == null) {
                return;
            }

            Map<String, String> params = EventBuilder2.create()
                    .put("lang", String.valueOf(ConfigLoader.getInstance().getContentLang()))
                    .build();
            EventTracker.sendMap("StickerList_WA_Item_Menu_Click", params);

            // Only the report action does anything, but returning true consumes a click on any
            // menu item.
            menu.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.action_report) {
                    postReportDialog(feedItem);
                }
                return true;
            });
        }

    };

    /**
     * Text size and centering always apply; width and side margins change only when the parent
     * gives LinearLayout params, otherwise the method returns after centering.
     */
    private void styleEmptyTextView(TextView text) {
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.inter_regular_13));
        text.setGravity(Gravity.CENTER);
        text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        ViewGroup.LayoutParams lp = text.getLayoutParams();
        if (!(lp instanceof LinearLayout.LayoutParams)) {
            return;
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lp;
        int margin = getResources().getDimensionPixelSize(R.dimen.rdp_20);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.setMarginStart(margin);
        layoutParams.setMarginEnd(margin);
        text.setLayoutParams(layoutParams);
    }

    /**
     * Only the from_wa tab rewrites the empty state; it expects all four views in the inflated
     * layout, since each is used without a null check.
     */
    private void bindEmptyView(View root) {
        if (!isFromWa()) {
            return;
        }

        TextView emptyTitle = root.findViewById(R.id.empty_title);
        TextView emptyText = root.findViewById(R.id.empty_text);
        TextView emptyText2 = root.findViewById(R.id.empty_text_2);
        TextView emptyAction = root.findViewById(R.id.empty_action);

        emptyTitle.setText(R.string.pp60_empty_text);
        emptyText.setText(R.string.pp_empty_subtext);
        styleEmptyTextView(emptyText);
        emptyText2.setVisibility(View.GONE);
        emptyAction.setText(R.string.pp_empty_action);
    }

    private void showConnectDialog() {
        // The grant result arrives in onConnectResult; the string is the source label passed along
        // with the STORAGE request.
        PermissionChecker.request(requireActivity(), getParentFragmentManager(), PermissionType.STORAGE, "Home_Sticker_ConnectWA", false, this::onConnectResult);
    }

    /**
     * Analytics portal label: "SL" when hosted as the from_wa tab, otherwise "StickerListWA".
     */
    private String getPortalName() {
        if (isFromWa()) {
            return "SL";
        } else {
            return "StickerListWA";
        }
    }

    /**
     * Differs from getPortalName only for the from_wa tab, which reports "StickerList" to the
     * WhatsApp auth logging.
     */
    private String getStickerListPage() {
        if (isFromWa()) {
            return "StickerList";
        } else {
            return getPortalName();
        }
    }

    /**
     * Needs connectView from initViews; when already connected it hides the panel and returns
     * before wiring the button or logging the show event.
     */
    private void setupConnectView() {
        connectButton = connectView.findViewById(R.id.connect);
        loadingView = connectView.findViewById(R.id.loading_view);

        // Reset to visible first so the panel state does not depend on the inflated layout
        // default.
        connectView.setVisibility(View.VISIBLE);
        if (DateUtils.isConnected()) {
            connectView.setVisibility(View.GONE);
            return;
        }

        EventTracker.send("StickerList_Connect_Show", EventParams.ofParam("portal", getPortalName()));
        connectButton.setOnClickListener(v -> onConnectClick(v));
    }

    private void initViews(View root) {
        refreshLayout = root.findViewById(R.id.refresh_layout);
        connectView = root.findViewById(R.id.connect_view);
        bindEmptyView(root);
        setupConnectView();

        // A pull-to-refresh uses the same requestLoad(true, true) as the other full reloads in
        // this fragment.
        refreshLayout.setOnRefreshListener(() -> {
            onRefresh();
        });
        ViewUtils.setSwipeColors(refreshLayout);

        // Grid content View
        recyclerView = root.findViewById(R.id.contents);
        // The span count of 3 must match the 3 given to GridSpacingDecoration below, or the
        // spacing is computed for the wrong number of columns.
        SafeStaggeredGridLayoutManager layoutManager = new SafeStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        int gridPadding = ViewUtils.getDimensionPixelSizeOrZero(R.dimen.online_pack_grid);
        recyclerView.addItemDecoration(new GridSpacingDecoration(gridPadding, 3));
        // itemListener casts every item to WaStickerItem, so this adapter must only be filled with
        // that type.
        adapter = new StickerFeedAdapter(getLayoutInflater(), itemListener);
        adapter.setEventListener(new FeedAdapter.FeedEventListener() {
            @Override
            public void onFooterClick(int feedFooter) {
                // Footer codes: 1 opens the store and logs a click, 2 asks for more with
                // requestLoad(true, false) like onMoreClick, 3 only logs a show; other codes are
                // ignored.
                switch (feedFooter) {
                    case 1:
                        StoreNavigator.open(getActivity(), StoreNavigator.defaultTarget(), true);
                        EventTracker.send("Footer_GP_Click", EventParams.ofParam("portal", "StickerListWA"));
                        break;
                    case 2:
                        getPresenter().requestLoad(true, false);
                        break;
                    case 3:
                        EventTracker.send("Footer_GP_Show", EventParams.ofParam("portal", "StickerListWA"));
                        break;
                }
            }

            @Override
            public void onMoreClick() {
                getPresenter().requestLoad(true, false);
            }
        });
        // The presenter fills this adapter; later onDataChanged calls only notify it.
        getPresenter().bindAdapter(adapter);

        recyclerView.setAdapter(adapter);

        // Tip
        tipBar = root.findViewById(R.id.tip_bar);
        // Read once here for the show event; onResume re-reads the flag on every return to the
        // page.
        boolean visible = DateUtils.isTipVisible();
        if (visible) {
            EventTracker.track("StickerList_WA_Tip_Show");
        }

        root.findViewById(R.id.close).setOnClickListener(v -> onTipClick(v));
        tipBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * False when there is no current tab; true only for the tab keyed "from_wa".
     */
    private boolean isFromWa() {
        return getCurrentTab() != null && "from_wa".equals(getCurrentTab().getKey());
    }

    /**
     * Runs after the 800 ms delay: hides the panel, marks the connection started, logs auth
     * success and reports it, then forces a full reload.
     */
    private void connectWhatsApp() {
        EventTracker.send("StickerList_Connect_Click", EventParams.ofParam("portal", getPortalName()));
        connectView.setVisibility(View.GONE);
        DateUtils.onConnectStart();

        WaFolderAuth.logAuthSuccess(getStickerListPage());
        WaFolderAuth.reportUserAuth();

        getPresenter().requestLoad(true, true);
    }

    private void onConnectResult(PermissionResult result) {
        // Both the runtime grant and PermissionUtils.isAllowed must hold; otherwise the panel
        // stays as it was with its button visible.
        if (!result.isGranted() || !PermissionUtils.isAllowed()) {
            return;
        }

        // INVISIBLE rather than GONE keeps the button's space, so the panel does not resize while
        // the spinner shows.
        connectButton.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.smoothToShow();
        // The spinner stays on screen for 800 ms before connectWhatsApp hides the whole panel.
        ThreadUtils.postDelayed(this::connectWhatsApp, 800L);
    }

    private void onConnectClick(View v) {
        // Rapid repeat taps are dropped before the auth-start log, so each accepted tap logs once
        // and opens one permission request.
        if (ViewUtils.isFastClick(v)) {
            return;
        }

        WaFolderAuth.logAuthStart(getStickerListPage());
        showConnectDialog();
    }

    private void onRefresh() {
        getPresenter().requestLoad(true, true);
    }

    private void onTipClick(View v) {
        EventTracker.track("StickerList_WA_Tip_Click");
        DateUtils.dismissTip();
        tipBar.setVisibility(View.GONE);
    }

    /**
     * Each view callback below re-posts to the main thread through runOnMain, so views are touched
     * there whatever thread the presenter calls from.
     */
    @Override
    public void showLoading(boolean loading) {
        ThreadUtils.runOnMain(() -> showLoadingState(loading));
    }

    @Override
    public StickerListPresenter createPresenter() {
        return new StickerListPresenter(this);
    }

    @Override
    public void onLoadComplete() {
        ThreadUtils.runOnMain(() -> stopRefreshingUi());
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribing in onCreate keeps the subscription alive across view recreation until
        // onDestroy.
        registerEvents();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_list_wa, container, false);
    }

    @Override
    public void onDataChanged() {
        ThreadUtils.runOnMain(() -> notifyDataChanged());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unsubscribes before cancelling loaders; the adapter check covers a destroy that happens
        // before the view was built.
        releaseEventSubscription();
        if (adapter != null) {
            adapter.cancelAllLoaders();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume triggers requestLoad(false, true), unlike the (true, true) used by refresh,
        // connect and bus reloads.
        getPresenter().requestLoad(false, true);
        if (isFromWa()) {
            EventTracker.sendMap("StickerList_Show", new EventBuilder().setPage("StickerList"));
        }

        // Both flags are re-read because the tip may have been dismissed or the connection made
        // since the view was built.
        tipBar.setVisibility(DateUtils.isTipVisible() ? View.VISIBLE : View.GONE);
        connectView.setVisibility(DateUtils.isConnected() ? View.GONE : View.VISIBLE);

        // 预加载广告
        AdManager.getInstance().preloadAds(AdPlacements.of("sdb1"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onRefreshResult(boolean success) {
        ThreadUtils.runOnMain(() -> finishLoading(success));
    }

    private void notifyDataChanged() {
        notifyAdapterChanged();
    }

    private void stopRefreshingUi() {
        finishRefreshUi();
    }

    /**
     * The footer is always set to state 2; the swipe spinner is shown only when needRefresh is
     * true.
     */
    private void showLoadingState(boolean needRefresh) {
        startRefreshing(needRefresh);
    }

    private void finishLoading(boolean success) {
        stopRefreshingAndShow(success);
    }

    private void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    private void finishRefreshUi() {
        refreshLayout.setRefreshing(false);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void startRefreshing(boolean needRefresh) {
        adapter.setFooterState(2);
        if (needRefresh) {
            refreshLayout.setRefreshing(true);
        }
    }

    /**
     * Ends both refresh paths; the footer goes to state 1 on success and state 4 on failure.
     */
    private void stopRefreshingAndShow(boolean success) {
        refreshLayout.setRefreshing(false);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setFooterState(success ? 1 : 4);
    }

    private void postReportDialog(StickerItem feedItem) {
        ThreadUtils.runOnMain(() -> showReportDialog(feedItem));
    }

    /**
     * The dialog is not cancelable, so only its cancel or confirm button closes it.
     */
    private void showReportDialog(StickerItem feedItem) {
        EventTracker.track("StickerList_WA_Report_Show");
        DeleteDialog dialog = new DeleteDialog(getActivity());
        dialog.setTitle(getString(R.string.submitWA60_report_name));
        dialog.setMessage(getString(R.string.notice_submitWA_report));
        dialog.setCancelable(false);
        dialog.setCancelListener(v -> {
            dialog.dismiss();
            EventTracker.track("StickerList_WA_Report_Cancel");
        });

        dialog.setConfirmListener(v -> submitReport(dialog, feedItem, v));
        dialog.show();
    }

    /**
     * The item is removed from the adapter right away, so it disappears without waiting for a
     * reload.
     */
    private void submitReport(DeleteDialog dialog, StickerItem feedItem, View v) {
        dialog.dismiss();
        LocalStickerHelper.addStickersToReport(feedItem.getStickerId());
        // Local remove
        adapter.removeItem(feedItem);
        EventTracker.track("StickerList_WA_Report_Submit");
    }

    private void scrollToTopAndRefresh() {
        scrollToTopAndLoad();
    }

    /**
     * Scrolls to position 0 before the forced reload, so the new list is shown from its top.
     */
    private void scrollToTopAndLoad() {
        recyclerView.scrollToPosition(0);
        getPresenter().requestLoad(true, true);
    }

    private void refreshOnMain() {
        ThreadUtils.runOnMain(() -> scrollToTopAndRefresh());
    }

    /**
     * Any earlier subscription is released first, so repeated calls leave exactly one live
     * subscription.
     */
    private void registerEvents() {
        releaseEventSubscription();

        eventSubscription = new ActivityEventBus();
        EventBus.getInstance()
                .ofType(StickerEvent.class)
                .subscribe(new EventSubscriber<StickerEvent>() {
                    @Override
                    public void onNext(StickerEvent event) {
                        if (!active) {
                            return;
                        }

                        int code = event.getCode();
                        // Code 200 scrolls up and reloads on the main thread, 201 only
                        // smooth-scrolls to the top; other codes are ignored.
                        if (code == 200) {
                            refreshOnMain();
                        } else if (code == 201) {
                            recyclerView.smoothScrollToPosition(0);
                        }
                    }

                    @Override
                    public void onSubscribe(CompeteTask task) {
                        // Passing the task to eventSubscription is what lets
                        // releaseEventSubscription unregister it later.
                        eventSubscription.dispatch(task);
                    }
                });
    }

    /**
     * Unregisters and releases only when not already disposed, but clears the field either way, so
     * a second call does nothing.
     */
    private void releaseEventSubscription() {
        if (eventSubscription == null) {
            return;
        }

        if (!eventSubscription.isDisposed()) {
            eventSubscription.unregister();
            eventSubscription.release();
        }
        eventSubscription = null;
    }
}
