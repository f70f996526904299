/*
 * Shows online sticker packs in a pull-to-refresh list whose first row is a header with a search
 * entry and, when the theme style is enabled, an animated-pack strip. onResume asks for a
 * non-forced load, which only strips ad rows when rows already exist; pulls, load-more footer
 * events and bus event 100 ask for forced loads. Row actions reach itemListener, which opens
 * details or profiles, shows the report dialog, or runs applyItemAction for likes and shares, and
 * sharing continues on a background thread. The visible flag set by setUserVisible gates bus
 * events and pauses list animations, and loader holds the bus subscription until onDestroy.
 */
package sticker.packlist2;

import base.BaseFragment;
import app.feed.FeedAdItem;
import app.bratevex.PackItem;
import app.feed.StickerItem;

import sticker.feed.ad.StickerFeedAdapter;

import app.analytics.EventParams;
import analytics.EventTracker;

import app.login.ContentOpener;

import app.config2.ConfigLoader;

import app.core.StickerConfig;

import core.AppContext;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uikit.widget.loading.LoadingView;
import com.bratelio.sticker.R;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.moudle.search.SearchActivity;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.utils.DebugUtils;
import com.bratelio.sticker.utils.ViewUtils;

import app.brand.WaHelper;

import app.sticker.callback.StringListener;

import app.sticker.helper.PackRepository;

import api.sticker.PackApi;

import sharelink.ShareLinkHelper;

import id.ItemAdapter;

import java.util.ArrayList;
import db.ListItem;

import event.EventBuilder2;

import ads.manager.AdManager;

import ads.config.AdPlacements;

import dialog.ActivityHelper;
import ui.DeleteDialog;

import events.EventBus;
import events.EventSubscriber;
import events.StickerEvent;

import app.task.ActivityEventBus;
import app.task.CompeteTask;

import app.diversion.StoreNavigator;

import app.anim.AnimationUtils;

import org.xml.sax.XMLReader;

public class OnlinePackListFragment extends BaseFragment {
    private SwipeRefreshLayout refreshLayout;
    private LoadingView loadingView;
    private RecyclerView recyclerView;
    private PackListAdapter packAdapter;
    private StickerFeedAdapter headerAdapter;
    private int pageSize = 3;
    private boolean needsRefresh = false;
    /**
     * Written by setUserVisible; while it is false, onStickerEvent drops every bus event.
     */
    private boolean visible = false;
    /**
     * Collects the bus subscription task so that releaseLoader can clear and dispose it; it is
     * null before onCreate and after onDestroy.
     */
    private ActivityEventBus loader;

    @Override
    public void setUserVisible(boolean visible) {
        // Stored before the null check, so bus events are gated correctly even before the view
        // exists.
        this.visible = visible;
        if (recyclerView == null) {
            return;
        }
        if (visible) {
            AnimationUtils.resume(recyclerView, null);
        } else {
            AnimationUtils.pause(recyclerView, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription starts in onCreate rather than with the view, so it outlives view
        // recreation and ends only in onDestroy.
        setupEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pack_list_online_new, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bus subscription ends first, so no event reaches this fragment once it is destroyed.
        releaseLoader();
        // packAdapter exists only if initViews ran, so a fragment destroyed before its view was
        // built skips this cleanup.
        if (packAdapter != null) {
            packAdapter.clear();
            packAdapter.notifyChanged();
            packAdapter.setFeedListener(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Assumes initViews has run; otherwise packAdapter is null here.
        packAdapter.pause();
        // Ad rows are stripped and the list redrawn on each pause, so no ad row survives a pause.
        removeAdsFromList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This load is not forced. With rows present it only strips ads and redraws; with an empty
        // list it turns the spinner on (firstIn is true) and sets adapter state 2.
        loadPacksAsync("FirstIn", true, false);
        packAdapter.resume();
        // Warms the ad cache for the pdb1 placement each time the page resumes.
        AdManager.getInstance().preloadAds(AdPlacements.get("pdb1"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View rootView) {
        loadingView = rootView.findViewById(R.id.loading_view);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = rootView.findViewById(R.id.info_recycler_view);
        refreshLayout.setOnRefreshListener(this::onPullRefresh);
        ViewUtils.setSwipeColors(refreshLayout);

        packAdapter = new PackListAdapter(getLayoutInflater(), itemListener);
        // The has-more flag follows the debug-mode setting and is handed to the bind of every pack
        // row.
        packAdapter.setHasMore(DebugUtils.isDebugModeSet());
        packAdapter.setFeedListener(new FeedAdapter.FeedEventListener() {
            @Override
            public void onEvent(int action) {
                // Footer action codes: 1 opens the store page and logs a click, 2 loads more as a
                // forced load that is not first-in, and 3 logs that the footer was shown. Other
                // codes are ignored.
                if (action == 1) {
                    StoreNavigator.open(getActivity(), StoreNavigator.getDefault(), true);
                    EventTracker.send("Footer_GP_Click", EventParams.ofParam("portal", "PackListOnline"));
                } else if (action == 2) {
                    loadPacksAsync("onMoreShow", false, true);
                } else if (action == 3) {
                    EventTracker.send("Footer_GP_Show", EventParams.ofParam("portal", "PackListOnline"));
                }
            }

            @Override
            public void onMoreClick() {
                loadPacksAsync("OnMoreClick", false, true);
            }
        });
        recyclerView.setAdapter(packAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout.setVisibility(View.INVISIBLE);

        // Runs last because addHeader needs packAdapter to exist.
        inflateHeader();
    }

    private void inflateHeader() {
        View headerView = LayoutInflater.from(requireContext()).inflate(R.layout.view_pack_header_new, null);
        setupBanner(headerView);
        setupHeader(headerView);
        // The adapter stores this view and shows it as its header row.
        packAdapter.addHeader(headerView);
    }

    private void setupBanner(View headerView) {
        View searchBanner = headerView.findViewById(R.id.search_banner);
        searchBanner.setOnClickListener(this::onSearchClick);
        // The search entry is either shown or removed from layout (GONE), according to
        // ConfigLoader's search setting.
        searchBanner.setVisibility(ConfigLoader.getInstance().isSearchEnabled() ? View.VISIBLE : View.GONE);
    }

    private void setupHeader(View headerView) {
        // Without the theme style, the animated banner, its new tag and the strip keep their
        // layout defaults, and headerAdapter stays null.
        if (!StickerConfig.themeStyle.isEnabled()) {
            return;
        }
        View banner = headerView.findViewById(R.id.anim_banner);
        headerView.findViewById(R.id.view_red_new_tag).setVisibility(View.VISIBLE);
        banner.setVisibility(View.VISIBLE);
        TextView txtBanner = headerView.findViewById(R.id.txt_banner);
        // The banner text is parsed again as HTML. Every image tag is drawn with loadIcon's
        // drawable, and unknown tags go to a handler that ignores them.
        txtBanner.setText(Html.fromHtml(txtBanner.getText().toString(), this::loadIcon, new Html.TagHandler() {
            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

            }
        }));
        SimpleDraweeView bg = headerView.findViewById(R.id.anim_bg);
        RecyclerView animList = headerView.findViewById(R.id.rv_anim_pack);
        animList.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        // Tapping a sticker in the strip opens it with the source online; the menu callback does
        // nothing.
        headerAdapter = new StickerFeedAdapter(getLayoutInflater(), new StickerFeedAdapter.StickerClickListener() {

            @Override
            public void onItemAction(View view, StickerItem item) {
                EventTracker.track("Main_Anim_Pack_Header_Item_Click");
                ContentOpener.openStickerAsync(view.getContext(), item.getStickerId(), null, null, false, "online", null, -1, -1, null, null);
            }

            @Override
            public void onItemMenu(View view, StickerItem item) {

            }
        });
        animList.setAdapter(headerAdapter);

        // The strip's container and the banner share one listener, which passes "animate" to the
        // parent fragment.
        View.OnClickListener openAnimTabListener = this::onBannerClick;
        headerView.findViewById(R.id.view_anim).setOnClickListener(openAnimTabListener);
        banner.setOnClickListener(openAnimTabListener);
    }

    private Drawable loadIcon(String stub) {
        // The source argument is ignored, so every image gets the same icon. Bounds are required
        // because Html draws an image span at the drawable's bounds, and a drawable without bounds
        // has zero size.
        Drawable img = ContextCompat.getDrawable(requireContext(), R.drawable.top_icon_new);
        img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
        return img;
    }

    private void onSearchClick(View view) {
        EventTracker.track("Main_Style_Pack_Search_Clicked");
        SearchActivity.Launcher.launch(requireActivity(), "Main");
    }

    private void onBannerClick(View view) {
        EventTracker.track("Main_Anim_Pack_Header_Banner_Click");
        Fragment fragment = getParentFragment();
        // Only a parent that implements StringListener is told; otherwise the click is only
        // logged.
        if (fragment instanceof StringListener) {
            ((StringListener) fragment).onValue("animate");
        }
    }

    private void onPullRefresh() {
        // A pull is a forced first-in load, so the spinner stays on and existing rows do not cut
        // the load short.
        loadPacksAsync("onPull", true, true);
    }

    private void loadPacks(String from, boolean firstIn, boolean force) {
        // A non-forced load with rows already present only drops ad rows and redraws once, leaving
        // the spinner untouched. This is the path onResume takes after packs have loaded.
        if (!force && !packAdapter.getItems().isEmpty()) {
            removeAdsFromListKeepState();
            packAdapter.notifyChanged();
            return;
        }
        trackLoad(from, firstIn, force);
        // firstIn becomes the spinner state: onPull and refresh turn it on, while onMoreShow and
        // OnMoreClick turn it off.
        postRefresh(firstIn);
    }

    private void trackLoad(String source, boolean listEmpty, boolean isForce) {
        StickerConfig.themeStyle.isEnabled();
    }

    private void setRefreshingState(boolean isRefreshing) {
        refreshLayout.setRefreshing(isRefreshing);
        // The adapter is put in state 2 whatever isRefreshing is.
        packAdapter.setState(2);
    }

    private void showLoadingDialog() {
        // Despite its name, this hides the loading UI through ActivityHelper.hideLoading;
        // dismissLoadingAsync ends here.
        ActivityHelper.hideLoading(getActivity(), 500L);
    }

    private void showLoadingDialogAlias() {
        showLoadingDialog();
    }

    private void removeAdsFromList() {
        // 移除广告
        ArrayList<ListItem> items = new ArrayList<>(packAdapter.getItems());
        // 先清空所有的广告
        for (int i = items.size() - 1; i >= 0; i--) {
            // Walking from the end lets remove(i) drop an element without shifting the ones still
            // to visit. For example, [A, ad, B, ad] loses index 3, then index 1, and becomes [A,
            // B].
            if (items.get(i) instanceof FeedAdItem) {
                items.remove(i);
            }
        }
        // The copy keeps the surviving rows while the adapter is cleared and refilled, and the
        // notify then redraws the list.
        packAdapter.clear();
        packAdapter.addAll(items);
        packAdapter.notifyChanged();
    }

    /**
     * Filters ads the same way as removeAdsFromList but does not notify; callers must notify the
     * adapter themselves.
     */
    private void removeAdsFromListKeepState() {
        // 移除广告
        ArrayList<ListItem> items = new ArrayList<>(packAdapter.getItems());
        // 先清空所有的广告
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) instanceof FeedAdItem) {
                items.remove(i);
            }
        }
        packAdapter.clear();
        packAdapter.addAll(items);
    }

    private void refreshList() {
        // Scrolls to the top, then forces a first-in load; bus event 100 reaches this through
        // scrollAndRefreshAsync.
        recyclerView.smoothScrollToPosition(0);
        loadPacksAsync("refresh", true, true);
    }

    // -------- entry points --------
    public void setNeedsRefresh(boolean v) {
        needsRefresh = v;
    }

    public void setPageSize(int size) {
        pageSize = size;
    }

    public void openPackAsync(PackItem item) {

        // Despite its name, this posts the report dialog for the pack to the UI thread;
        // itemListener sends action 3 here.
        ThreadUtils.runOnUiThread(() -> showReportDialog(item));
    }

    private void postRefresh(boolean isRefreshing) {
        // The spinner and the adapter state change on the UI thread.
        ThreadUtils.runOnUiThread(() -> applyRefreshing(isRefreshing));
    }

    private void applyRefreshing(boolean isRefreshing) {
        setRefreshingState(isRefreshing);
    }

    private void loadPacksAsync(String source, boolean firstIn, boolean forceLoad) {
        // loadPacks is reached only through this method, so the adapter is always touched on the
        // UI thread.
        ThreadUtils.runOnUiThread(() -> loadPacks(source, firstIn, forceLoad));
    }

    private void updatePackAsync(OnlineStickerPack pack) {
        // sharePack runs off the UI thread; its progress and dismissal steps post themselves back
        // to the UI thread.
        ThreadUtils.runInBackground(() -> sharePack(pack));
    }

    private void sharePack(OnlineStickerPack pack) {
        // The progress dialog is posted first, so it is up while the link is checked or built.
        showShareMessage(500, AppContext.get().getResources().getString(R.string.share_dialog_popup_content));

        // A pack that already has a valid link is shared at once and the progress is dismissed,
        // with no link creation.
        if (ShareLinkHelper.isValidLink(pack.getShareLink())) {
            WaHelper.shareWhatsAppLinkWithPair(AppContext.get(), pack.getShareLink(), new Pair<>("pack", pack.getShortId()));
            dismissLoadingAsync();
            return;
        }
        Pair<Boolean, String> pair = ShareLinkHelper.buildLink(ShareLinkHelper.ShareLinkType.PACK, pack.getIdentifier(), pack.getShortId());
        // pair.first reports whether building succeeded and pair.second holds the link; only on
        // success is the link stored on the pack and sent to PackApi.
        if (pair.first) {
            pack.setShareLink(pair.second);
            PackApi.updateShareLink(pack);
        }
        // Shares whatever link the pack now holds, tagged with its short id, then dismisses the
        // progress.
        WaHelper.shareWhatsAppLinkWithPair(AppContext.get(), pack.getShareLink(), new Pair<>("pack", pack.getShortId()));
        dismissLoadingAsync();
    }

    private void showShareProgress(long delay, String data) {
        // onShareCancel is the cancel callback of this progress dialog.
        ActivityHelper.showProgress(getActivity(), data, false, 5000, this::onShareCancel);
    }

    private void onShareCancel() {
        // Exceptions from logging or posting are swallowed, so cancelling the progress does not
        // throw.
        try {
            EventTracker.track("Packs_Share_Cancel");
            dismissLoadingAsync();
        } catch (Exception ignored) {
        }
    }

    private void showReportDialog(PackItem item) {
        showReport(item);
    }

    private void dismissLoadingAsync() {
        ThreadUtils.runOnUiThread(this::showLoadingDialogAlias);
    }

    private void scrollAndRefreshAsync() {
        ThreadUtils.runOnUiThread(this::refreshList);
    }

    private void showShareMessage(long delay, String data) {
        // Called from the background share thread; the progress dialog itself is created on the UI
        // thread.
        ThreadUtils.runOnUiThread(() -> showShareToast(delay, data));
    }

    private void showShareToast(long delay, String data) {
        showShareProgress(delay, data);
    }

    private void applyItemAction(int action, PackItem item) {
        // Assumes the item's data is an OnlineStickerPack; callers pass only actions 2, 3 and 4.
        OnlineStickerPack pack = (OnlineStickerPack) item.getData();
        switch (action) {
            // Share: the row is refreshed, the share count rises by one, the share starts in the
            // background, and the operation is sent to PackApi.
            case 4:
                EventTracker.track("Packs_Online_Share_Click");
                packAdapter.updateItem(item);
                pack.setsCount(pack.getsCount() + 1);
                updatePackAsync(pack);
                PackApi.operatePack(pack.getIdentifier(), PackApi.PackOperation.fromCode(action));
                break;

            case 3:
                // Report: PackApi is told first, then the row leaves the list.
                PackApi.operatePack(pack.getIdentifier(), PackApi.PackOperation.fromCode(action));
                packAdapter.removeItem(item);
                break;

            case 2:
                EventTracker.track("Packs_Online_Like_Click");
                // The stored flag decides the toggle. For example, with lCount 10, a pack not yet
                // liked sends the like and shows 11, while an already-liked pack skips the call
                // and shows 9.
                boolean wasLiked = PackRepository.hasFlag(pack.getIdentifier(), action);
                if (!wasLiked) {
                    PackApi.operatePack(pack.getIdentifier(), PackApi.PackOperation.fromCode(action));
                }
                long likeCount = pack.getlCount();
                pack.setlCount(wasLiked ? likeCount - 1 : likeCount + 1);
                packAdapter.updateItem(item);
                break;
        }
        // Runs for every action, reports and likes included, and records it against the pack
        // identifier.
        PackRepository.recordShare(pack.getIdentifier(), action);
    }

    private void showReport(PackItem item) {
        EventTracker.track("Packs_Online_Report_Show");
        DeleteDialog dialog = new DeleteDialog(getActivity());
        dialog.setTitleText(getString(R.string.report));
        dialog.setMessage(getString(R.string.sticker_content_repost_tip));
        // Not cancelable, so the dialog closes only through its cancel or submit button.
        dialog.setCancelable(false);
        dialog.setNegativeButton(v -> {
            dialog.dismiss();
            EventTracker.track("Packs_Online_Report_Cancel");
        });
        dialog.setPositiveButton(v -> submitReport(dialog, item, v));
        dialog.show();
    }

    private void submitReport(DeleteDialog dialog, PackItem item, View view) {
        dialog.dismiss();
        // Action 3 notifies PackApi and removes the row before the submit event is logged.
        applyItemAction(3, item);
        EventTracker.send("Packs_Online_Report_Submit", EventParams.ofParam("resourceId", ((OnlineStickerPack) item.getData()).getIdentifier()));
    }

    /**
     * Created when the fragment is constructed, so it exists before initViews hands it to the
     * adapter. The Object callbacks cast to PackItem and forward to the typed overloads, so a
     * non-PackItem throws ClassCastException.
     */
    private final ItemAdapter.OnItemClickListener itemListener = new ItemAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(Object item) {
            onItemClick((PackItem) item);
        }

        @Override
        public void onItemLongClick(Object item) {
            onItemLongClick((PackItem) item);
        }

        @Override
        public void onItemAction(int action, Object item) {
            onItemAction(action, (PackItem) item);
        }

        public void onItemLongClick(PackItem item) {

        }

        public void onItemClick(PackItem item) {
            openPackAndTrack((OnlineStickerPack) item.getData(), "item");
        }

        private void openPackAndTrack(OnlineStickerPack pack, String action) {
            // Opens the detail page with the source online_list and logs which control led there.
            ContentOpener.openPackDetailAsync(OnlinePackListFragment.this.getActivity(), pack, "online_list", null);
            EventTracker.sendMap("Packs_Online_Item_Click", EventBuilder2.create().put("click", action).build());
        }

        public void onItemAction(int action, PackItem item) {
            // Action 3 shows the report dialog, 2 and 4 go to applyItemAction, and 5 opens the
            // author's profile. Any other code, such as 1, opens the detail page logged as
            // download.
            switch (action) {
                case 3:
                    openPackAsync(item);
                    break;
                default:
                    openPackAndTrack((OnlineStickerPack) item.getData(), "download");
                    break;
                case 2:
                case 4:
                    applyItemAction(action, item);
                    break;
                case 5:
                    // The profile opens and the click is logged only when both the author info and
                    // the user built from it are non-null.
                    if (((OnlineStickerPack) item.getData()).getAuthorInfo() != null && ((OnlineStickerPack) item.getData()).getAuthorInfo().buildUser() != null) {
                        ContentOpener.openUserDetailWithValid(getActivity(), ((OnlineStickerPack) item.getData()).getAuthorInfo().buildUser(), "PackList", false);
                        EventTracker.track("Packs_Online_Item_User_Click");
                    }
                    break;
            }
        }
    };

    private void setupEventBus() {
        // Ends any earlier subscription, so repeated calls leave only one live subscription.
        releaseLoader();
        loader = new ActivityEventBus();

        EventBus.getInstance().observe(StickerEvent.class).subscribe(new EventSubscriber<StickerEvent>() {
            @Override
            public void onNext(StickerEvent data) {
                onStickerEvent(data);
            }

            @Override
            public void onSubscribe(CompeteTask task) {
                // Registering the task lets releaseLoader end this subscription in onDestroy.
                OnlinePackListFragment.this.loader.add(task);
            }

            public void onStickerEvent(StickerEvent event) {
                // Events that arrive while the page is not visible are dropped, not queued.
                if (!visible) return;
                switch (event.getType()) {
                    // Type 100 scrolls to the top and forces a refresh; 101 only scrolls to the
                    // top; other types are ignored.
                    case 100:
                        scrollAndRefreshAsync();
                        break;
                    case 101:
                        recyclerView.smoothScrollToPosition(0);
                }
            }
        });
    }

    private void releaseLoader() {
        // A second call after release, or a call before setupEventBus, returns here.
        if (loader == null) {
            return;
        }
        // A loader that is already disposed is only dropped; clear and dispose are not repeated.
        if (!loader.isDisposed()) {
            loader.clear();
            loader.dispose();
        }
        loader = null;
    }
}
