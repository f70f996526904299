/*
 * Runs a sticker detail screen as the view half of an MVP pair: the StickerDetailPresenterImpl
 * made in createPresenter calls the StickerDetailScreen methods, and most of them post their work
 * to the UI thread before touching views or the download dialog. onViewCreated builds the preview
 * header, the two-column related-sticker grid and the connect banner, passes the launch arguments
 * to the presenter, subscribes to the event bus and preloads ads. A download tap either starts the
 * download at once when isUnlocked is true, or first loads a rewarded ad whose listener restarts
 * the download after the ad closes. The download dialog lives in one field: it is created lazily,
 * updated by presenter callbacks and bus events, and dropped when its dismiss or retry callback
 * runs. Background work, such as the local file copy and the storage access checks, posts its
 * result back to the UI thread.
 */
package app.sticker.detail2;

import app.feed.FeedAdItem;
import app.feed.OnlineStickerItem;
import app.feed.WaStickerItem;
import app.feed.StickerItem;
import app.feed.UriFeedItem;

import sticker.feed.ad.StickerFeedAdapter;

import app.sticker.detail.DownloadConfig;
import app.sticker.detail.StickerDetailController;
import app.sticker.detail.StickerDetailPresenterImpl;
import app.sticker.detail.StickerDetailScreen;

import app.analytics.EventParams;
import analytics.EventTracker;

import events.EventBuilder;
import event.EventBuilder2;

import mvp.BaseMvpFragment;

import app.login.ContentOpener;

import app.sticker.helper.DateUtils;
import app.sticker.helper.LocalFileHelper;
import com.bratelio.sticker.utils.ImageLoader;

import app.tools.FeedAdHelper;

import app.config2.ConfigLoader;

import app.media2.WaStickerManager;

import app.spread.SdSpreadHelper;

import app.rate.MenuAction;
import app.rate.RatePrompter;

import app.push.PushSource;

import app.diversion.StoreNavigator;

import app.report2.ItemClickReporter;

import spotlight.Listener;
import app.guide2.GuideGesture;

import app.recommend2.RecommendScroller;

import app.wa.WaStickerDocHelper;

import app.fragment.FragmentVisibilityTracker;

import app.core.StickerConfig;

import binding.StickerListItem;

import app.preview.PreviewDialog;

import app.brand.DownloadCountHelper;
import app.brand.DownloadDialogHelper;
import app.brand.DownloadSuccessPrompter;
import app.brand.LocalStickerHelper;
import app.brand.PackBoxHelper;
import app.brand.StickerFeatureGate;
import app.brand.UserFollowHelper;
import app.brand.WaFolderAuth;
import app.brand.WaHelper;
import app.brand.WaPackInitialSync;
import app.brand.WhitelistCheck;

import ads.AdInfo;
import ads.AdWrapper;
import ads.manager.AdManager;
import ads.manager.AdPlacementKeys;

import ads.config.AdPlacements;
import adutil.AdRenderer;

import aderror.AdError2;
import adlistener.AdListener2;

import events.EventBus;
import events.EventSubscriber;
import events.StickerEvent;

import dialog.ActivityHelper;
import ui.DeleteDialog;

import permission.PermissionChecker;
import permission.PermissionResult;
import permission.PermissionType;

import storage.KeyValueStore;
import core.AppContext;
import logging.Logger;
import loader.PackLoader;

import db.ListItem;

import com.bratelio.sticker.R;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.http.TagCache;
import com.bratelio.sticker.moudle.detail.PackDetailDialog;
import com.bratelio.sticker.moudle.detail.StickerDetailDialog;
import com.bratelio.sticker.moudle.maker.anim.StickerGalleryActivity;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity;
import com.bratelio.sticker.moudle.stickers.detail.search.StickerDetailSearchResultActivity;
import com.bratelio.sticker.opener.OpenStickerDetailParams;
import com.bratelio.sticker.pojo.MixSticker;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.pojo.VirtualSticker;
import com.bratelio.sticker.pojo.WASticker;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.SafStickerHelper;
import com.bratelio.sticker.utils.StaggeredSpacingDecoration;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ToastUtils;
import com.bratelio.sticker.utils.ViewUtils;
import com.bratelio.sticker.widgets.ConnectWABanner;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import com.bratelio.serverAnalysis.Item;

import com.calrolin.common.utils.AppUtils;
import com.calrolin.common.utils.ThreadUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.uikit.widget.loading.LoadingView;
import com.calrolin.uikit.widget.loading.LoadingWithTitleFragment;
import com.calrolin.uikit.widget.loading.LoadingWithTitleStyle;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import app.task.ActivityEventBus;
import app.task.CompeteTask;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import kotlin.Unit;

/**
 * Extends BaseMvpFragment so getPresenter() returns the controller built by createPresenter.
 * Helpers that need more than the controller interface downcast it to StickerDetailPresenterImpl,
 * and they return null or false when that cast does not hold.
 */
public class PushStickerDetailFragment extends BaseMvpFragment<StickerDetailController> implements StickerDetailScreen {
    private static final String TAG = "SDFra";

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView stickerList;
    
    private SimpleDraweeView previewImage;
    private LoadingView loadingView;
    private TextView aiDescriptionView;
    private CardView addStickerCard;
    private FrameLayout headerContainer;
    private View headerView, footerView;
    private FrameLayout adPlaceholder;
    
    private ViewGroup adContainer;
    private View waTipView;
    private ConnectWABanner connectBanner;
    /**
     * Created in initViews. Most methods use it without a null check, so they depend on
     * onViewCreated having run; refreshStickerList is the one place that checks.
     */
    private StickerFeedAdapter stickerAdapter;
    /**
     * Parcelable read from the "openParams" argument. It stays null when the argument is missing,
     * and getPushSource and trackDownloadClick both handle that case.
     */
    private OpenStickerDetailParams openParams;
    /**
     * Copied from the launch arguments in onViewCreated. When pushSource is empty, getPushSource
     * derives a value from openParams instead.
     */
    private String pushSource, pushStyle, pushLabel;
    private Uri stickerUri;
    /**
     * Set by showStickerDetail and by the setCategory and showMessage callbacks. Whenever a dialog
     * exists, they are copied into it, shortId as its title and stickerId as its subtext.
     */
    private String stickerId = null, shortId = null;
    /**
     * Written on a background thread by resolveLocalFile once the preview image has loaded. It is
     * handed to the download dialog both when the dialog is created and when the copy finishes, so
     * the order of the two does not matter.
     */
    private File localStickerFile = null;
    /**
     * Null until createDownloadDialog succeeds. finishDownloadDialog and onDownloadSeeMore set it
     * back to null, so the next download builds a fresh dialog.
     */
    private DownloadDialogHelper downloadDialog;

    /**
     * Makes onResume try the enter rate prompt at most once per fragment instance.
     */
    private boolean detailShownReported = false;
    /**
     * Set to true by showAdAndMarkLoaded after a rewarded ad is shown through the presenter's
     * onAdLoaded callback.
     */
    private boolean adLoaded = false;
    private boolean openedFromVirtual = false;
    private boolean openedFromMixTool = false;
    private boolean fromMemeSticker = false;
    private boolean pendingFlag = false;
    /**
     * Taken and run once by rewardAdCallback when its close event arrives. onDestroy clears it so
     * nothing runs after the fragment is gone.
     */
    private Runnable pendingAction;

    /**
     * Unregisters itself from AdManager and clears pendingAction before running it. Because the
     * field is cleared first, a second close event or a re-entrant call finds null and cannot run
     * the same action twice.
     */
    private final AdListener2 rewardAdCallback = new AdListener2() {
        @Override
        public void onAdEvent(AdWrapper adInfo, int eventType, Map extraInfo) {
            // 9: rewarded ad closed
            if (eventType == 9) {
                AdManager.getInstance().removeListener(rewardAdCallback);
                Runnable pending = pendingAction;
                pendingAction = null;
                if (pending != null) {
                    pending.run();
                }
            }
        }
    };
    /**
     * Listener for the rewarded ad requested in onDownloadClicked. On a successful load it hides
     * the progress spinner and shows the ad at once. On a failed load it only hides the spinner
     * and shows a toast, and it stays registered until the next click removes it.
     */
    private final AdListener2 adListener = new AdListener2() {
        @Override
        public void onAdLoaded(AdInfo adInfo, AdWrapper adWrapper, boolean isCache) {
            super.onAdLoaded(adInfo, adWrapper, isCache);
            Logger.d(TAG, "ad sdhr load success");
            ActivityHelper.hideProgress(getContext());
            // Shows the ad under the same placement key that onDownloadClicked used to load it.
            AdRenderer.showRewardAd(getActivity(), adWrapper, AdPlacementKeys.rewardPlacement());
        }

        @Override
        public void onAdLoadFailed(AdInfo adInfo, boolean isCache, AdError2 adMediaError) {
            super.onAdLoadFailed(adInfo, isCache, adMediaError);
            ActivityHelper.hideProgress(getContext());
            ToastUtils.showShort(AppContext.get(), R.string.sdetail_ad_load_failed);
            Logger.d(TAG, "ad sdhr load onAdLoadFailed");
        }

        @Override
        public void onAdEvent(AdWrapper adInfo, int eventType, Map extraInfo) {
            super.onAdEvent(adInfo, eventType, extraInfo);
            Logger.d(TAG, "ad sdhr load event = " + eventType);

            // Event 1, logged as reward complete, loads the current sticker through
            // triggerStickerPreview. The listener stays registered here so that the later close
            // event, 9 or 6, still reaches it and can start the download.
            if(eventType == 1) {
                Logger.d(TAG, "ad sdhr load TYPE_AD_REWARDED_COMPLETE");
                ActivityHelper.hideProgress(getContext());
                triggerStickerPreview();
                EventTracker.track("StickerDetail_Reward_Succ");
            } else if(eventType == 2) {
                // Event 2 ends the reward attempt. The listener is removed first, so no later
                // close event can start a download for this attempt.
                AdManager.getInstance().removeListener(adListener);
                Logger.d(TAG, "ad sdhr load TYPE_AD_REWARDED_STOP");
                ActivityHelper.hideProgress(getContext());
                ToastUtils.showShort(AppContext.get(), R.string.pack_detail_reward_failed);

                // The failure reason uses extraInfo's "code" entry when present and 0 otherwise.
                // For example, a missing map sends the reason "failed_0".
                Object errorCode = extraInfo != null && extraInfo.containsKey("code") ? extraInfo.get("code") : Integer.valueOf(0);
                EventTracker.sendMap("StickerDetail_Reward_Failed", EventBuilder2.params()
                        .put("reason", "failed_"+errorCode)
                        .build());
            } else if(eventType == 9 || eventType == 6) {
                // Close events 9 and 6 remove the listener. startDownloadFlow runs only if
                // isUnlocked now returns true; otherwise closing the ad leaves the screen as it
                // was.
                AdManager.getInstance().removeListener(adListener);
                Logger.d(TAG, "ad sdhr load TYPE_AD_REWARDED_CLOSE");
                if (isUnlocked()) {
                    startDownloadFlow(true);
                }
            }
        }
    };

    /**
     * Set by onScopedStorageConnectClicked. runPendingAction runs it once and clears it when
     * onActivityResult calls back through WaStickerDocHelper.
     */
    private Runnable pendingUnitAction = null;
    /**
     * LiveData observed from onResume. addRelatedStickers posts true and onWaAuthNotice posts
     * false; only a false value makes the observer reset the footer.
     */
    private final MutableLiveData<Boolean> connectedState = new MutableLiveData<>();

    /**
     * Read by the item click paths to send "Added" or "NotAdd" as the event type.
     */
    private boolean stickerAdded = false;
    /**
     * Follows the add guide's own show and dismiss callbacks. showAdBanner checks it to show the
     * guide again after the banner appears.
     */
    private boolean guideVisible = false;
    /**
     * Starts true so that the first showStickerDetail shows the add guide; showAddGuide clears it,
     * so later stickers do not show it again.
     */
    private boolean guideNeeded = true;
    /**
     * Cleared by logEditShowOnce, so StickerDetail_Edit_Show is sent at most once per fragment.
     */
    private boolean editShowPending = true;
    /**
     * Recomputed by refreshFeaturedFlag. showStickerDetail reads it as one of the conditions for
     * the edit show event.
     */
    private boolean spreadDiyEnabled = false;
    /**
     * While true, item taps are ignored. hideScanTip and unlockBusy set it back to false.
     */
    private boolean busy = false;
    private boolean pendingCheck = false;

    /**
     * Handles taps on grid items. A WASticker opens by its file path under portal "relatedWA". An
     * OnlineSticker first reports its attached server Item, if there is one, and then opens by id
     * with that Item in its params. Any tap that passes the busy check ends with one
     * StickerDetail_Item_Click event.
     */
    private final StickerFeedAdapter.StickerClickListener itemListener = new StickerFeedAdapter.StickerClickListener() {
        @Override
        public void onItemAction(View itemView, StickerItem item) {
            if (busy) {
                return;
            }
            Object sourceObject = item.getData();
            String portal;
            if (sourceObject instanceof WASticker) {
                portal = "relatedWA";
                WASticker waItem = (WASticker) sourceObject;
                ContentOpener.openStickerAsync(getActivity(), waItem.getPath(), null, null,
                        false, portal, null, -1, -1, null, null);
            } else {
                if (sourceObject instanceof OnlineSticker) {
                    OnlineSticker onlineSticker = (OnlineSticker) sourceObject;

                    // The server Item is carried in the sticker's extras. Any other object under
                    // that key is ignored, and null is passed on in OpenStickerDetailParams.
                    Object iTemObj = onlineSticker.getExtras().getObjectExtra("ONLINE_STICKER_EXTRA_VIEW_ITEM_KEY");
                    Item systemItem = null;
                    if (iTemObj instanceof Item) {
                        systemItem = (Item) iTemObj;
                    }
                    if (systemItem != null) {
                        ItemClickReporter.INSTANCE.addItem(systemItem);
                    }

                    ContentOpener.openStickerAsync(getActivity(), onlineSticker.getId(), null, null,
                            false, "relateds", null, onlineSticker.getIsHD(), onlineSticker.getAnim(), null,
                            new OpenStickerDetailParams(null,null,-1,onlineSticker.getStrategy(),systemItem));
                }
                // Every item that is not a WASticker is tracked with portal "related", including
                // items that are neither WASticker nor OnlineSticker and so open nothing.
                portal = "related";
            }
            String type = stickerAdded ? "Added" : "NotAdd";

            EventBuilder2.ParamsBuilder builder = EventBuilder2.params()
                    .put("lang", String.valueOf(ConfigLoader.getInstance().getContentLangOrDefault()))
                    .put("portal", portal)
                    .put("type", type);

            // push_style and push_label come from the argument strings and are added only when
            // non-empty. push_source is added through addPushSource, which has its own fallback.
            if (!TextUtils.isEmpty(pushStyle)) {
                builder.put("push_style", pushStyle);
            }
            if (!TextUtils.isEmpty(pushLabel)) {
                builder.put("push_label", pushLabel);
            }
            addPushSource(builder);

            EventTracker.sendMap("StickerDetail_Item_Click", builder.build());
        }

        @Override
        public void onItemMenu(View itemView, StickerItem item) {
            // createPopupMenu may return null; in that case the menu click is not tracked.
            PopupMenu popupMenu = ViewUtils.createPopupMenu(itemView.getContext(), itemView, R.menu.sticker_item_menu);
            if (popupMenu == null) {
                return;
            }
            EventTracker.sendMap("StickerDetail_Item_Menu_Click",EventBuilder2.params()
                    .put("lang", String.valueOf(ConfigLoader.getInstance().getContentLangOrDefault()))
                    .build());
            popupMenu.setOnMenuItemClickListener(menuItem -> onMenuItemClick(item, menuItem));
        }

        // Report is the only entry acted on. Every selection returns true, so the menu treats any
        // item as handled.
        private boolean onMenuItemClick(StickerItem item, MenuItem menuItem) {
            int menuItemId = menuItem.getItemId();
            if (menuItemId == R.id.sticker_item_report) {
                reportItem(item);
            }
            return true;
        }
    };

    /**
     * A single method reference stored once, so initViews sets the same listener instance on the
     * add card.
     */
    private final View.OnClickListener downloadClickListener = this::onDownloadClicked;

    /**
     * Callbacks for UriFeedItem cells. A tap opens the uri report dialog; a long press copies the
     * uri to a cache file and opens it as a sticker.
     */
    private final StickerFeedAdapter.UriCallback itemActionListener = new StickerFeedAdapter.UriCallback() {
        @Override
        public void onUriClick(Uri uri) {
            reportStickerUri(uri);
        }

        @Override
        public void onUriLongClick(Uri uri) {
            openWaStickerFromUri(uri);
        }
    };


    private void onStickerDetailReady() {
    }

    /**
     * Records the tip as closed through DateUtils, then hides the tip view for this screen.
     */
    private void onWaTipClicked(View view) {
        EventTracker.track("StickerDetail_WA_Tip_Click");
        DateUtils.markWaTipClosed();
        waTipView.setVisibility(View.GONE);
    }

    /**
     * Returns Unit because the banner's setOnConnect takes a Kotlin function. The click only sets
     * pendingUnitAction; the storage refresh with a show report runs later, when
     * WaStickerDocHelper calls runPendingAction from onActivityResult.
     */
    private Unit onScopedStorageConnectClicked() {
        Logger.d(TAG, "connectOverAndroidQ: click, added=" + isAdded() + ", resumed=" + isResumed() + ", activity=" + getActivity());
        WaFolderAuth.logAuthStart("StickerDetail");
        EventTracker.sendMap("Stickers_ConnectWA_Click", new EventBuilder().withPortal("StickerDetail"));
        pendingUnitAction = this::refreshStorageConnectWithTip;
        return Unit.INSTANCE;
    }

    /**
     * Ignores fast repeat taps and records a download intent for this page type. When unlocked,
     * the download starts directly. When locked, any earlier adListener registration is removed
     * before loading, so one listener is never registered twice, and hiding the spinner is
     * scheduled for 5000 ms later in case the load never reports back. trackDownloadClick(true)
     * runs on both branches, so this path always sends StickerDetail_Fwdown_Click.
     */
    private void onDownloadClicked(View view) {
        if (ViewUtils.isFastClick(view)) {
            return;
        }
        DownloadCountHelper.INSTANCE.recordIntent(DownloadCountHelper.IntentPageType.SD);

        // The notification download event is sent only while the presenter reports the screen as
        // visible.
        if (getPresenter().isVisible()) {
            EventTracker.track("Noti_Sticker_Detail_Dld");
        }
        if (isUnlocked()) {//Unlock
            Logger.d(TAG, "no water is unlock!");
            startDownloadFlow(true);
        } else {//Lock
            Logger.d(TAG, "no water is lock!");
            ActivityHelper.showProgress(getContext());
            AdInfo ad = AdPlacements.forKey(AdPlacementKeys.rewardPlacement());
            AdManager.getInstance().removeListener(adListener);
            AdManager.getInstance().loadAdWithListener(ad, adListener);
            ActivityHelper.hideProgressDelayed(getContext(), 5000L);
        }
        trackDownloadClick(true);
    }

    private void onReportClicked(View view) {
        showReportDialog();
    }

    /**
     * When the grid has items, it reshuffles the online items locally instead of asking the
     * presenter again. An empty grid falls back to refreshUi. The spinner stops right away in both
     * cases.
     */
    private void onRefreshRequested() {
        if (stickerAdapter.getItemCount() != 0) {
            refreshRelatedStickers();
            swipeRefresh.setRefreshing(false);
        } else {
            getPresenter().refreshUi();
            swipeRefresh.setRefreshing(false);
        }
        EventTracker.track("StickerDetail_Refresh");
    }

    /**
     * Collects only the OnlineStickerItem entries, shuffles them and passes them to setStickers
     * with anim false and refresh true. addRelatedStickers then removes the current online items
     * and inserts the shuffled ones at the top, while uri items stay where they were. An empty
     * selection just removes nothing and inserts nothing.
     */
    private void refreshRelatedStickers() {
        List<ListItem> items = stickerAdapter.getItems();
        List<ListItem> onlineItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof OnlineStickerItem) {
                onlineItems.add(items.get(i));
            }
        }
        Collections.shuffle(onlineItems);
        setStickers(onlineItems, false, true);
    }

    /**
     * desc is not read. Setting false makes the observer registered in onResume reset the footer
     * and redraw the list.
     */
    private void onWaAuthNotice(String desc) {
        connectedState.setValue(false);
    }

    /**
     * With a spread config, the flag depends on the current sticker id through shouldSpreadForKey.
     * Without one, only an explicit TRUE from getDiyFlag enables it, so a null result counts as
     * false. It runs at view creation and again in showStickerDetail, when the online sticker may
     * have become known.
     */
    private void refreshFeaturedFlag() {
        SdSpreadHelper.SpreadDiy diyConfig = SdSpreadHelper.INSTANCE.getSpreadDiy();
        if (diyConfig != null) {
            spreadDiyEnabled = SdSpreadHelper.shouldSpreadForKey(diyConfig, getStickerId());
        } else {
            spreadDiyEnabled = Boolean.TRUE.equals(SdSpreadHelper.getDiyFlag(getStickerId()));
        }
    }

    /**
     * Empty values are ignored, so an earlier shortId and the dialog title both stay in place.
     */
    private void updateShortId(String category) {
        if (!StringUtils.isEmpty(category)) {
            shortId = category;
            if (downloadDialog != null) {
                downloadDialog.setTitle(shortId);
            }
        }
    }

    /**
     * Same rule as updateShortId: an empty id keeps the current value and leaves the dialog
     * subtext unchanged.
     */
    private void updateStickerId(String stickerId) {
        if (!StringUtils.isEmpty(stickerId)) {
            this.stickerId = stickerId;
            if (downloadDialog != null) {
                downloadDialog.setSubtext(stickerId);
            }
        }
    }

    private void showGuideStub() {
    }

    private void onGuideStubShown() {
    }

    /**
     * Registered as the dialog's dismiss callback. It keeps a reference before
     * finishDownloadDialog clears the field, so the portal can still come from the dialog's
     * operation. A missing dialog or a non-DOWNLOAD operation gives "Add_succ"; a download gives
     * "FwDown_succ" when unlocked and "Down_succ" otherwise. The rate prompt is attempted only
     * while an activity is attached.
     */
    private Unit onDownloadDialogShow() {
        DownloadDialogHelper dialog = downloadDialog;

        finishDownloadDialog();

        String portal;

        if (dialog == null || dialog.getOperation() != DownloadDialogHelper.OperationType.DOWNLOAD) {
            portal = "Add_succ";
        } else {
            portal = isUnlocked() ? "FwDown_succ" : "Down_succ";
        }

        Map<String, String> params = new HashMap<>();
        params.put("portal", portal);
        EventTracker.sendMap("StickerDetail_Dlg_Show",params);
        if (getActivity() != null) {
            RatePrompter.tryShowAfterDownload(requireActivity(), MenuAction.DOWNLOAD);
        }
        return Unit.INSTANCE;
    }

    /**
     * Shows the success prompter only when the dialog ended in SUCCESS. It then asks the presenter
     * to dismiss, scrolls the list back to the header through clearDecorations, and drops the
     * dialog so that the next download creates a new one.
     */
    private void finishDownloadDialog() {
        if (downloadDialog != null && downloadDialog.getState() == DownloadDialogHelper.DownloadState.SUCCESS) {
            DownloadSuccessPrompter.show(getActivity(), true, "StickerDetail");
        }
        getPresenter().dismiss();
        clearDecorations();
        downloadDialog = null;
    }

    /**
     * Registered as the dialog's confirm callback. It only tracks the event and calls
     * setVisible(false) on the presenter.
     */
    private Unit onDownloadRetry() {
        EventTracker.track("StickerDetail_Dlg_Retry_Download");
        getPresenter().setVisible(false);
        return Unit.INSTANCE;
    }

    /**
     * Registered as the dialog's retry callback. It uses the same portal rule as
     * onDownloadDialogShow with a "DLG" suffix, for example "Down_succDLG" for a locked download.
     * It then drops the dialog without the success prompter or presenter dismiss that
     * finishDownloadDialog performs.
     */
    private Unit onDownloadSeeMore() {
        EventTracker.track("StickerDetail_Dlg_SeeMore_Click");
        final String portal;
        if (downloadDialog == null || downloadDialog.getOperation() != DownloadDialogHelper.OperationType.DOWNLOAD) {
            portal = "Add_succDLG";
        } else {
            portal = isUnlocked() ? "FwDown_succDLG" : "Down_succDLG";
        }

        HashMap <String, String> param = new HashMap<>();
        param.put("portal", portal);

        EventTracker.sendMap("StickerDetail_Dlg_Seemore_Click", param);

        clearDecorations();
        downloadDialog = null;
        return Unit.INSTANCE;
    }

    /**
     * Registered as the dialog's cancel callback. A box pack that is not yet whitelisted is added
     * through WaHelper. Otherwise, the anim and show theme styles open the sticker gallery and
     * every other style opens the pack editor.
     */
    private Unit onOpenAddGallery() {
        StickerPack box = PackBoxHelper.getBoxPack(getPresenter().isEnabled());
        if (box != null && !WhitelistCheck.isWhitelisted(AppContext.get(), box.getIdentifier())) {
            WaHelper.addStickerPack(getActivity(), box, "box");
        } else if(StickerConfig.themeStyle.isAnimStyle() || StickerConfig.themeStyle.isShowStyle()) {
            StickerGalleryActivity.launch(getActivity());
        } else {
            ContentOpener.openPackEditor(getActivity(), "SDetail", null);
        }
       return Unit.INSTANCE;
    }

    /**
     * Picks one AI tag at random; with 3 tags, nextInt(3) gives index 0, 1 or 2.
     * createDownloadDialog wires this action only when the sticker has a non-empty tag list, which
     * keeps the bound passed to nextInt above zero.
     */
    private Unit onAiSearchClicked() {
        EventTracker.track("StickerDetail_AddDlg_AISearch_Click");
        List<String> tags = getOnlineSticker().getAiTags();
        String tag = tags.get(new Random().nextInt(tags.size()));
        StickerDetailSearchResultActivity.Launcher.launch(requireContext(), tag, "AddDlgAI");
        return Unit.INSTANCE;
    }

    /**
     * aiSearch and isCache arrive from setStickers' anim and refresh arguments. With isCache set,
     * existing items of the same kind are removed first, WaStickerItem for AI results and
     * OnlineStickerItem otherwise, so a reload replaces entries instead of duplicating them.
     */
    private void addRelatedStickers(List<ListItem> items, boolean aiSearch, boolean isCache) {
        // This runs from a posted UI task, so the activity or the fragment may already be gone;
        // either case drops the update.
        if (ViewUtils.isContextDestroyed(getActivity())) {
            return;
        }

        if (!isAdded()) {
            return;
        }
        // Reports a successful list update to the LiveData observer registered in onResume.
        connectedState.setValue(true);
        if (isCache) {
            List<ListItem> cacheItems = new ArrayList<>();
            for (ListItem liItem : stickerAdapter.getItems()) {
                if (liItem instanceof WaStickerItem && aiSearch) {
                    cacheItems.add(liItem);
                } else if (liItem instanceof OnlineStickerItem && !aiSearch) {
                    cacheItems.add(liItem);
                }
            }
            stickerAdapter.removeItems(cacheItems);
        }

        // Works on a copy, so inserting feed ads does not change the list the presenter passed in.
        List<ListItem> displayItems = new ArrayList<>(items);
        if (aiSearch) {
            // AI results are appended at the end and other results go to the top. Feed ads are
            // mixed into a non-AI batch only while the adapter is not paused.
            FeedAdHelper.insertFeedAds("sticker_related", stickerAdapter.getItems(), displayItems, 2);
            stickerAdapter.addItems(displayItems);
        } else {
            if(!stickerAdapter.isPaused()) {
                FeedAdHelper.insertFeedAds("sticker_related", stickerAdapter.getItems(), displayItems, 2);
            }
            stickerAdapter.insertItems(0, displayItems);
        }

        // All ad items are then removed and placed again over the whole merged list, using an
        // empty reference list. This way, ad spacing depends on the final combined order rather
        // than on each batch separately.
        List<ListItem> adsList = new ArrayList<>();
        for (ListItem liItem : stickerAdapter.getItems()) {
            if (liItem instanceof FeedAdItem) {
                adsList.add(liItem);
            }
        }
        stickerAdapter.removeItems(adsList);
        FeedAdHelper.insertFeedAds("sticker_related", new ArrayList<>(), stickerAdapter.getItems(), 2);

        // The header's preview container becomes visible only when this batch added at least one
        // item.
        if (!CollectionUtils.isEmpty(displayItems)) {
            showHeaderCloseButton();
        }
        stickerAdapter.setFooterState(4, false);
        stickerAdapter.notifyDataSetChanged();
    }

    /**
     * cacheItems carries showStickers' openFromAd argument. When true, the existing UriFeedItems
     * are removed first, so a reload replaces them. Each uri becomes one UriFeedItem appended at
     * the end; an empty list appends nothing.
     */
    private void addRecommendDocStickers(List<Uri> uris, boolean cacheItems) {
        if (ViewUtils.isContextDestroyed(getActivity())) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        if (cacheItems) {
            List<ListItem> cache = new ArrayList<>();
            for (ListItem item : stickerAdapter.getItems()) {
                if (item instanceof UriFeedItem) {
                    cache.add(item);
                }
            }
            stickerAdapter.removeItems(cache);
        }
        List<ListItem> items = new ArrayList<>();
        for (Uri uri : uris) {
            UriFeedItem item = new UriFeedItem(uri);
            items.add(item);
        }
        Logger.d(TAG, "notifyRecommendDocSticker: " + items.size());
        stickerAdapter.addItems(new ArrayList<>(items));
    }

    /**
     * The report dialog needs the UI thread, and this may be called from the adapter callback on
     * any thread.
     */
    private void reportStickerUri(Uri uri) {
        ThreadUtils.runOnUiThread(() -> showReportUriDialog(uri));
    }

    /**
     * Creates the dialog on first use. Creation can be skipped by the download dialog switch, so
     * the setters below are null-guarded. The presenter's loadData runs with or without a dialog
     * and carries DOWNLOAD plus the flag. Both callers in this file pass true, which sets the
     * description "FwDown_succDlg".
     */
    private void startDownloadFlow(boolean magicDownload) {
        if (downloadDialog == null) {
            createDownloadDialog();
        }
        String description = magicDownload ? "FwDown_succDlg" : "Down_succDlg";
        DownloadDialogHelper.OperationType operation = DownloadDialogHelper.OperationType.DOWNLOAD;
        if (downloadDialog != null) {
            downloadDialog.setDescription(description);
            downloadDialog.setOperation(operation);
        }
        getPresenter().loadData(false, new DownloadConfig(operation, magicDownload));
    }

    /**
     * Returns early and leaves downloadDialog null when the first value of the download dialog
     * switch pair is false; both callers handle a null dialog. The AI search action is added only
     * when the config flag is on and the sticker has at least one AI tag. The current file, title
     * and subtext are copied in, so values that arrived before the dialog existed still appear.
     */
    private void createDownloadDialog() {
        if (!AdPlacements.getDownloadDialogSwitch().first) {
            return;
        }
        getPresenter().onResume();
        downloadDialog = new DownloadDialogHelper();
        downloadDialog.showSimulate(requireActivity(), PackDetailDialog.DetailType.STICKER, StickerDetailDialog.DetailType.STICKER);
        downloadDialog.setOnDismiss(this::onDownloadDialogShow);
        downloadDialog.setOnConfirm(this::onDownloadRetry);
        downloadDialog.setOnRetry(this::onDownloadSeeMore);
        downloadDialog.setOnCancel(this::onOpenAddGallery);
        if (ConfigLoader.getInstance().isSddAiSearchOpen() && getOnlineSticker() != null && getOnlineSticker().getAiTags() != null && !getOnlineSticker().getAiTags().isEmpty()) {
            Logger.d(TAG, "showDownloadDlg: tags : " + getOnlineSticker().getAiTags());
            downloadDialog.setShowProgress(true);
            downloadDialog.setOnSecondary(this::onAiSearchClicked);
        }
        downloadDialog.setOutputFile(localStickerFile);
        downloadDialog.setTitle(shortId);
        downloadDialog.setSubtext(stickerId);
        downloadDialog.show(getChildFragmentManager());
        EventTracker.track("StickerDetail_Dlg_Show_Download");
    }

    /**
     * Returns false whenever the presenter is not a StickerDetailPresenterImpl, so such a screen
     * always takes the rewarded ad path.
     */
    private boolean isUnlocked() {
        if (getPresenter() instanceof StickerDetailPresenterImpl) {
            StickerDetailPresenterImpl presenter = ((StickerDetailPresenterImpl) getPresenter());
            return presenter != null && presenter.isBoxPackEnabled();
        }
        return false;
    }

    /**
     * Returns without changes unless the fragment sits in a StickerDetailActivity that has a
     * binding. The title is set only while isSdPgcInfoEnabled is false: an id starting with
     * "sticker_show" under the show theme reads "Show", and anything else reads the sticker tab
     * string.
     */
    private void bindStickerToolbar(String stickerId, String shortId) {
        Logger.d(TAG, "short Id" + shortId + " sticker id:" + stickerId);
        if (getContext() == null || getActivity() == null || !(requireActivity() instanceof StickerDetailActivity)) {
            return;
        }
        StickerListItem binding = ((StickerDetailActivity) requireActivity()).getBinding();
        if (binding == null) {
            return;
        }
        binding.reportButton.setImageResource(R.drawable.sdetail_report);
        binding.reportButton.setOnClickListener(this::onReportClicked);
        if (!ConfigLoader.getInstance().isSdPgcInfoEnabled()) {
            binding.titleView.setText(StringUtils.startsWith(stickerId, "sticker_show") && StickerConfig.themeStyle.isShowStyle() ? "Show" : getString(R.string.main_tab_sticker));
        }
    }

    private void logEditShowOnce() {
        if (editShowPending) {
            EventTracker.track("StickerDetail_Edit_Show");
            editShowPending = false;
        }
    }

    /**
     * The state lookup runs off the UI thread, but setCallback posts back, so updateDialogState
     * still runs on the UI thread.
     */
    private void dispatchDialogResultAsync(String code) {
        ThreadUtils.runInBackground(() -> dispatchDialogResult(code));
    }

    /**
     * Maps the bus message "Ok", "Cancel" or "Failed" to a dialog state. Any other string,
     * including one with a different case, is ignored.
     */
    private void dispatchDialogResult(String code) {
        switch (code) {
            case "Ok":
                setCallback(DownloadDialogHelper.DownloadState.SUCCESS);
                break;
            case "Cancel":
                setCallback(DownloadDialogHelper.DownloadState.CANCEL);
                break;
            case "Failed":
                setCallback(DownloadDialogHelper.DownloadState.FAIL);
                break;
        }
    }

    /**
     * Clears and disposes a holder that is still active, and always sets the field to null so
     * subscribeConnectEvents starts from an empty state.
     */
    private void disposeConnectSubscription() {
        if (connectSubscription == null) {
            return;
        }
        if (!connectSubscription.isDisposed()) {
            connectSubscription.clear();
            connectSubscription.dispose();
        }
        connectSubscription = null;
    }

    /**
     * Replaces any earlier subscription. The new ActivityEventBus collects the task passed to
     * onSubscribe, so disposeConnectSubscription can cancel it. This subscription is made once in
     * onViewCreated and lasts until onDestroy, unlike the scan subscription, which follows
     * onResume and onPause.
     */
    private void subscribeConnectEvents() {
        disposeConnectSubscription();
        connectSubscription = new ActivityEventBus();
        EventBus.getInstance().toObservable(StickerEvent.class)
                .subscribe(new EventSubscriber() {
                    public void onEvent(StickerEvent event) {
                        Logger.d(TAG, "onNext: code=" + event.getCode() + "; msg=" + event.getMessage());
                        if (event.getCode() == 500000) {
                            dispatchDialogResultAsync(event.getMessage());
                        } else if (event.getCode() == 400011) {
                            // Only the exact message "true" gives true; any other text, including
                            // "TRUE", gives false.
                            boolean apiUploadStatus = event.getMessage().equals(String.valueOf(true));
                            dispatchApiUploadStatus(apiUploadStatus);
                        }
                    }

                    @Override
                    public void onSubscribe(CompeteTask task) {
                        connectSubscription.add(task);
                    }

                    @Override
                    public void onNext(Object o) {
                        onEvent((StickerEvent) o);
                    }
                });
    }

    private void dispatchApiUploadStatus(boolean apiUploadStatus) {
        ThreadUtils.runOnUiThread(() -> {
            handleApiUploadStatus(apiUploadStatus);
        });
    }

    /**
     * Skips the update if the activity, view, attachment or dialog is gone. While the dialog is
     * showing, the upload status decides whether the user can cancel it.
     */
    private void handleApiUploadStatus(boolean apiUploadStatus) {
        if (ViewUtils.isContextDestroyed(getActivity())) {
            return;
        }
        if (getView() == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        if (downloadDialog == null) {
            return;
        }
        Logger.d(TAG, "onApiUploadStatus: " + apiUploadStatus);
        if (downloadDialog.isShowing()) {
            downloadDialog.setCancelable(apiUploadStatus);
        }
    }

    /**
     * Maps presenter states to dialog calls. CONNECT runs onConnect followed by onPrepare. OOPS
     * shows the error and then cancels. A missing dialog ignores every state.
     */
    private void updateDialogState(DownloadDialogHelper.DownloadState state) {
        Logger.d(TAG, "dlg state = " + state);
        if (downloadDialog == null) {
            return;
        }
        switch (state) {
            case CANCEL:
                downloadDialog.onCancel();
                break;
            case CONNECT:
                downloadDialog.onConnect();
                // falls through
            case PREPARE:
                downloadDialog.onPrepare();
                break;
            case OOPS:
                downloadDialog.onOops();
                downloadDialog.onCancel();
                break;
            case FAIL:
                downloadDialog.onFail();
                break;
            case SUCCESS:
                // With WA-to-download enabled, success always offers the add action. Otherwise, it
                // is offered only when a box pack exists and is whitelisted, so a missing pack
                // gives onSuccess(false).
                boolean waToDownload = WaHelper.isWaToDownloadEnabled(false);
                if (waToDownload) {
                    downloadDialog.onSuccess(true);
                } else {
                    StickerPack pack = PackBoxHelper.getBoxPack(getPresenter().isEnabled());
                    boolean isEnable = pack != null && WhitelistCheck.isWhitelistedFor(AppContext.get(), pack.getIdentifier(), false);
                    downloadDialog.onSuccess(isEnable);
                }
                break;
        }
    }

    /**
     * removeDownloadedStickers removes entries from the list that getItems returns, and the full
     * redraw then shows the removals.
     */
    private void refreshStickerList() {
        if (stickerAdapter != null && !CollectionUtils.isEmpty(stickerAdapter.getItems())) {
            removeDownloadedStickers(stickerAdapter.getItems());
            stickerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Drops StickerItems whose id is in the reported set or in the stored
     * "OnlineStickersDownloaded" array, and those whose non-empty user id is among the reported
     * users. Other item types are kept. Matches are collected first and removed afterwards, so the
     * loop never changes the list it is walking.
     */
    private void removeDownloadedStickers(List<ListItem> list) {
        Set<String> downloadedStickers = LocalStickerHelper.getReportedStickerIds();
        List<String> allDownloadedStickers = new ArrayList<>(Arrays.asList(KeyValueStore.getInstance().getStringArray("OnlineStickersDownloaded")));
        List<ListItem> itemsToRemove = new ArrayList();
        List<String> userIds = UserFollowHelper.getReportedUserIds();
        for (ListItem item : list) {
            if (!(item instanceof StickerItem)) {
                continue;
            }
            StickerItem stickerItem = (StickerItem) item;
            if (downloadedStickers.contains(stickerItem.getId())) {
                itemsToRemove.add(item);
            } else if (allDownloadedStickers.contains(stickerItem.getId())) {
                itemsToRemove.add(item);
            } else if (!StringUtils.isEmpty(stickerItem.getUserId()) && userIds.contains(stickerItem.getUserId())) {
                itemsToRemove.add(item);
            }
        }
        list.removeAll(itemsToRemove);
    }

    public void setGuideVisible(boolean guideShowing) {
        this.guideVisible = guideShowing;
    }

    /**
     * Reached through updateState. After the dialog's success state is updated (when a dialog
     * exists), setFavorite posts hideScanTip, which stops the loading view, releases busy and
     * rebinds the connect banner.
     */
    private void showAddDialog(boolean ready, boolean fav) {
        if (downloadDialog != null) {
            boolean waToDownload = WaHelper.isWaToDownloadEnabled(false);
            if (waToDownload) {
                downloadDialog.onSuccess(true);
            } else {
                downloadDialog.onSuccess(false);
                StickerPack pack = PackBoxHelper.getBoxPack(getPresenter().isEnabled());
                boolean isEnable = pack != null && WhitelistCheck.isWhitelistedFor(AppContext.get(), pack.getIdentifier(), false);
                downloadDialog.onSuccess(isEnable);
            }
        }
        setFavorite(fav);
        EventTracker.sendMap("StickerDetail_Tap_Show", EventBuilder2.params()
                .put("lang", String.valueOf(ConfigLoader.getInstance().getContentLangOrDefault()))
                .build());
    }

    /**
     * Shows the rewarded ad passed in by the presenter and marks adLoaded.
     */
    private void showAdAndMarkLoaded(AdWrapper ad) {
        AdRenderer.showRewardAd(getActivity(), ad, AdPlacementKeys.rewardPlacement());
        adLoaded = true;
    }

    /**
     * Reached through onLoadSuccess. It creates the dialog if needed and puts it into its prepare
     * state; if the switch blocks creation, nothing is shown.
     */
    private void showDownloadDialog() {
        if (downloadDialog == null) {
            createDownloadDialog();
        }
        if (downloadDialog != null) {
            downloadDialog.onPrepare();
        }
    }

    /**
     * Reached through setLiked. showEmpty releases busy, a dialog in use shows failure, and the
     * toast appears only when asked for.
     */
    private void handleDownloadFailed(boolean showToast) {
        showEmpty();
        if (downloadDialog != null) {
            downloadDialog.onFail();
        }
        if (showToast) {
            ToastUtils.showShort(AppContext.get(), R.string.sdetail_ad_load_failed);
        }
    }

    /**
     * The storage permission result arrives in onConnectPermissionResult. Any throwable from the
     * request restores the connect button, so the banner is not left waiting.
     */
    private void connectWhatsApp() {
        WaFolderAuth.logAuthStart("StickerDetail");
        try {
            PermissionChecker.request(
                    requireActivity(),
                    getParentFragmentManager(),
                    PermissionType.STORAGE,
                    "StickerDetail_ConnectWA",
                    false,
                    this::onConnectPermissionResult
            );
        } catch (Throwable th) {
            Logger.e(TAG, "connectWA failed: ", th);
            if (connectBanner != null) {
                connectBanner.showConnectButton();
            }
        }
    }

    /**
     * The close button only tracks and dismisses; the reward button passes to onRewardClaimed
     * along with this dialog instance.
     */
    private void showRewardDialog() {
        PreviewDialog rewardDialog = new PreviewDialog(getActivity());
        rewardDialog.setCloseClickListener(v -> {
            EventTracker.track("StickerDetail_RewardDlg_Close");
            rewardDialog.dismiss();
        });
        rewardDialog.setRewardClickListener(v -> onRewardClaimed(rewardDialog, v));
        rewardDialog.show();
        EventTracker.track("StickerDetail_RewardDlg_Show");
    }

    /**
     * Raw-Map version of addPushSource, used where the params are a plain HashMap rather than a
     * builder.
     */
    private void putPushSourceInto(Map map) {
        String pushSource = getPushSource();
        if (!TextUtils.isEmpty(pushSource)) {
            map.put("push_source", pushSource);
        }
    }

    /**
     * The event name is "StickerDetail_" + Fwdown or Down + "_Click"; adWatched true gives
     * StickerDetail_Fwdown_Click. The base params come from the activity, and author is "" when
     * there is no online sticker. push_style and push_label are resolved from openParams here,
     * while item clicks use the argument strings.
     */
    private void trackDownloadClick(boolean adWatched) {
        String typeName = adWatched ? "Fwdown" : "Down";
        HashMap<String, Object> params = new HashMap<>();
        params.putAll(getTrackingParams());
        params.put("author", getOnlineSticker() == null ? "" : getOnlineSticker().getAuthorTypeName());
        String pushStyle = openParams != null ? openParams.resolvePushStyle() : null;
        if (!TextUtils.isEmpty(pushStyle)) {
            params.put("push_style", pushStyle);
        }
        String pushCategory = openParams != null ? openParams.getPushParentLabel() : null;
        if (!TextUtils.isEmpty(pushCategory)) {
            params.put("push_label", pushCategory);
        }
        putPushSourceInto(params);
        EventTracker.sendMap("StickerDetail_" + typeName + "_Click", params);
    }

    /**
     * checkStorageAccess runs on a background thread and posts its result back through
     * applyStorageAccess.
     */
    private void refreshStorageConnect(boolean reportShow) {
        ThreadUtils.runInBackground(() -> {
            refreshStorageConnectUi(reportShow);
        });
    }

    private void refreshStorageConnectUi(boolean reportShow) {
        checkStorageAccess(reportShow);
    }

    /**
     * Does nothing outside scoped storage mode. Inside it, access is rechecked by scanning uris,
     * without waiting on auth.
     */
    private void refreshStorageConnectTip() {
        if (!isScopedStorageMode()) {
            return;
        }
        refreshStorageConnect(false);
    }

    /**
     * Used as pendingUnitAction after a connect click. true makes checkStorageAccess wait on
     * WaFolderAuth instead of scanning for uris.
     */
    private void refreshStorageConnectWithTip() {
        refreshStorageConnect(true);
    }

    /**
     * In the true case, access is the result of waitForAuth. In the false case, access means
     * filterWhatsAppUris returned at least one uri; null and empty both count as no access.
     */
    private void checkStorageAccess(boolean refreshInitialSync) {
        boolean hasAccess;
        if (refreshInitialSync) {
            hasAccess = WaFolderAuth.waitForAuth();
        } else {
            List<Uri> uris = SafStickerHelper.filterWhatsAppUris();
            hasAccess = uris != null && !uris.isEmpty();
        }
        applyStorageAccess(hasAccess, refreshInitialSync);
    }

    private void applyStorageAccess(boolean hasAccess, boolean sync) {
        ThreadUtils.runOnUiThread(() -> applyStorageAccessUi(hasAccess, sync));
    }

    private void applyStorageAccessUi(boolean hasAccess, boolean sync) {
        showStorageAccessState(hasAccess, sync);
    }

    /**
     * With access, it records the scoped connection, hides the banner, resets the initial WA pack
     * sync, and tracks and reports the auth. Without access, the banner is shown with its connect
     * button.
     */
    private void showStorageAccessState(boolean hasAccess, boolean sync) {
        if (hasAccess) {
            DateUtils.setScopedConnected();
            connectBanner.setVisibility(View.GONE);
            WaPackInitialSync.resetInitialSync("sticker_detail_wa_doc_auth");
            EventTracker.track("StickerDetail_Connect_EXP_Success");
            WaFolderAuth.logAuthSuccess("StickerDetail");
            WaFolderAuth.reportUserAuth();
        } else {
            connectBanner.setVisibility(View.VISIBLE);
            connectBanner.showConnectButton();
        }
    }

    /**
     * Scoped mode binds the banner from the stored connected state and, when reportStorage is
     * true, rechecks access in the background. Any other mode uses the legacy binding. hideScanTip
     * calls this with (false, true).
     */
    private void updateScanTipMode(boolean reportShow, boolean reportStorage) {
        boolean useScopedStorageConnect = isScopedStorageMode();
        Logger.d(TAG, "updateScanTipConnectMode: useScopedStorageConnect=" + useScopedStorageConnect
                + ", reportShow=" + reportShow + ", refreshPermission=" + reportStorage);
        if (useScopedStorageConnect) {
            bindScopedStorageConnect(reportShow);
            if (reportStorage) {
                refreshStorageConnectTip();
            }
            return;
        }
        bindLegacyConnect(reportShow);
    }

    /**
     * Either config flag alone selects scoped mode.
     */
    private boolean isScopedStorageMode() {
        return ConfigLoader.getInstance().isScopedConnectEnabled() || ConfigLoader.getInstance().isScopedConnectForced();
    }

    /**
     * The banner stays hidden once DateUtils records a scoped connection. The show event is sent
     * only when the banner is visible and reportShow is true. The click handler is attached in
     * both cases.
     */
    private void bindScopedStorageConnect(boolean reportShow) {
        Logger.d(TAG, "bindScopedStorageConnect: reportShow=" + reportShow);
        if (DateUtils.isScopedConnected()) {
            connectBanner.setVisibility(View.GONE);
        } else {
            connectBanner.setVisibility(View.VISIBLE);
            if (reportShow) {
                EventTracker.sendMap("Stickers_Connect_Show", new EventBuilder().withPortal("StickerDetail"));
            }
        }
        connectBanner.setOnConnect(this::onScopedStorageConnectClicked);
    }

    /**
     * The banner shows only when the feature gate is off, WA stickers are enabled and at least 10
     * are pending; 9 pending hides it. When shown, the tip view is hidden and clicks go to the
     * permission request.
     */
    private void bindLegacyConnect(boolean reportShow) {
        Logger.d(TAG, "bindLegacyConnect: reportShow=" + reportShow);
        connectBanner.setVisibility(View.VISIBLE);
        if (!StickerFeatureGate.isEnabled() && ConfigLoader.getInstance().isWaStickerEnabled() && WaStickerManager.getPendingCount() >= 10) {
            waTipView.setVisibility(View.GONE);
            if (reportShow) {
                EventTracker.sendMap("Stickers_ConnectWA_Show", new EventBuilder().withPortal("StickerDetail"));
            }
            connectBanner.setOnConnect(this::onConnectWhatsAppClicked);
        } else {
            connectBanner.setVisibility(View.GONE);
        }
    }

    private Unit onConnectWhatsAppClicked() {
        connectWhatsApp();
        return Unit.INSTANCE;
    }

    /**
     * If the permission is granted, the banner shows a connecting state and onConnectSuccess runs
     * 800 ms later. A denial, or any throwable while handling the result, brings back the connect
     * button.
     */
    private void onConnectPermissionResult(PermissionResult result) {
        try {
            Logger.d(TAG, "connectWA: granted=" + result.isGranted());
            if (result.isGranted()) {
                if (connectBanner != null) {
                    connectBanner.showConnectingStatus();
                }
                ThreadUtils.postDelayed(this::onConnectSuccess, 800L);
            } else if (connectBanner != null) {
                connectBanner.showConnectButton();
            }
        } catch (Throwable th) {
            if (connectBanner != null) {
                connectBanner.showConnectButton();
            }
        }
    }

    /**
     * Hides the banner, switches the adapter to mode 2, records the legacy connection, logs and
     * reports the auth, and then calls the presenter's onBack.
     */
    private void onConnectSuccess() {
        EventTracker.sendMap("Stickers_ConnectWA_Click", new EventBuilder().withPortal("StickerDetail"));
        connectBanner.setVisibility(View.GONE);
        stickerAdapter.setMode(2);
        DateUtils.setLegacyConnected();
        WaFolderAuth.logAuthSuccess("StickerDetail");
        WaFolderAuth.reportUserAuth();
        getPresenter().onBack();
    }

    /**
     * An explicit push_source argument takes priority. Otherwise the value is derived from
     * openParams' external source, and it is null when neither exists.
     */
    private String getPushSource() {
        if (!TextUtils.isEmpty(pushSource)) {
            return pushSource;
        }
        if (openParams == null) {
            return null;
        }
        return PushSource.resolveSourceKey(openParams.getExternalSource());
    }

    private void addPushSource(EventBuilder2.ParamsBuilder builder) {
        String pushSource = getPushSource();
        if (!TextUtils.isEmpty(pushSource)) {
            builder.put("push_source", pushSource);
        }
    }

    /**
     * Returns null whenever the presenter is not a StickerDetailPresenterImpl; most callers check
     * for null before use.
     */
    private OnlineSticker getOnlineSticker() {
        if (getPresenter() instanceof StickerDetailPresenterImpl) {
            return ((StickerDetailPresenterImpl) getPresenter()).getOnlineSticker();
        }
        return null;
    }

    private String getStickerId() {
        OnlineSticker onlineSticker = getOnlineSticker();
        if (onlineSticker == null) {
            return null;
        }
        return onlineSticker.getId();
    }

    /**
     * Raw HashMap of event params built from the host activity, merged into the download click
     * event.
     */
    private HashMap getTrackingParams() {
        return EventBuilder2.fromActivity(getActivity()).build();
    }

    /**
     * The report dialog must be built on the UI thread.
     */
    private void reportItem(StickerItem item) {
        ThreadUtils.runOnUiThread(() -> {
            showReportItemDialog(item);
        });
    }

    private void showReportItemDialog(StickerItem item) {
        EventTracker.sendMap("StickerDetail_List_Report_Show", EventBuilder2.params()
                .put("lang", String.valueOf(ConfigLoader.getInstance().getContentLangOrDefault()))
                .build());
        DeleteDialog dialog = new DeleteDialog(getActivity());
        dialog.setTitle(getString(R.string.sdetail_report_title));
        dialog.setMessage(getString(R.string.report_content));
        dialog.setCancelable(false);
        dialog.setCancelListener(v -> {
            dialog.dismiss();
            EventTracker.sendMap("StickerDetail_List_Report_Cancel", EventBuilder2.params()
                    .put("lang", String.valueOf(ConfigLoader.getInstance().getContentLangOrDefault()))
                    .build());
        });
        dialog.setConfirmListener(v -> submitItemReport(dialog, item, v));
        dialog.show();
    }

    /**
     * Records the id as reported, so removeDownloadedStickers also filters it on later resumes,
     * and removes it from the adapter right away.
     */
    private void submitItemReport(DeleteDialog dialog, StickerItem item, View view) {
        dialog.dismiss();
        LocalStickerHelper.addStickersToReport(item.getId());
        stickerAdapter.removeItem(item);
        Map<String, String> map = new HashMap<>();
        map.put("lang", String.valueOf(ConfigLoader.getInstance().getContentLangOrDefault()));
        map.put("resourceId", item.getId());
        EventTracker.send("StickerDetail_List_Report_Submit", EventParams.ofMap(map));
    }

    /**
     * Copying the uri into a cache file happens off the UI thread.
     */
    private void openWaStickerFromUri(Uri uri) {
        ThreadUtils.runInBackground(() -> {
            openWaStickerFromUriUi(uri);
        });
    }

    private void openWaStickerFromUriUi(Uri uri) {
        openWaStickerFile(uri);
    }

    /**
     * A null copy result stops here without tracking. Otherwise it tracks the click with portal
     * "relatedWA" and opens the copied file path, passing the original uri string along with it.
     */
    private void openWaStickerFile(Uri uri) {
        File file = SafStickerHelper.copyUriToCacheFile(uri);
        if (file == null) {
            return;
        }
        String portal = "relatedWA";
        String type = stickerAdded ? "Added" : "NotAdd";
        EventBuilder2.ParamsBuilder builder = EventBuilder2.params()
                .put("lang", String.valueOf(ConfigLoader.getInstance().getContentLangOrDefault()))
                .put("portal", portal)
                .put("type", type);
        addPushSource(builder);
        EventTracker.sendMap("StickerDetail_Item_Click", builder.build());
        ContentOpener.openStickerAsync(getActivity(), file.getAbsolutePath(), null, uri.toString()
                , false, portal, null, -1, -1, null, null);
    }

    /**
     * Posts with a 200 ms delay so the footer has been laid out. Does nothing if either view is
     * missing.
     */
    private void scheduleBottomPadding() {
        if (stickerList != null && footerView != null) {
            footerView.postDelayed(this::applyBottomPadding, 200L);
        }
    }

    /**
     * Pads the list bottom by the footer's height so the last rows can scroll clear of it; a 120
     * px footer gives 120 px of padding. A zero or negative height leaves the padding unchanged.
     */
    private void applyBottomPadding() {
        if (ViewUtils.isContextDestroyed(getContext())) {
            return;
        }
        int paddingBottom = footerView.getHeight();
        if (paddingBottom <= 0) {
            return;
        }
        stickerList.setPadding(stickerList.getPaddingLeft(),
                stickerList.getPaddingTop(),
                stickerList.getPaddingRight(),
                paddingBottom);
    }

    @Override
    public StickerDetailController createPresenter() {
        return new StickerDetailPresenterImpl(this);
    }

    /**
     * initViews creates the adapter and the header views before any argument reaches the
     * presenter, so presenter callbacks find them in place. A virtualSticker argument takes
     * priority over mixToolSticker, so at most one of those two flags is set. The rewarded ad is
     * preloaded only while the screen is locked.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view instanceof ViewGroup) {
            initViews((ViewGroup) view);
        }
        refreshFeaturedFlag();
        Bundle args = getArguments();
        if (args != null) {
            if (args.get("virtualSticker") instanceof VirtualSticker) {
                VirtualSticker virtualSticker = (VirtualSticker) args.get("virtualSticker");
                getPresenter().onVirtualStickerChanged(virtualSticker);
                openedFromVirtual = true;
            } else if (args.get("mixToolSticker") instanceof MixSticker) {
                MixSticker mixSticker = (MixSticker) args.get("mixToolSticker");
                getPresenter().onStickerAdded(mixSticker);
                openedFromMixTool = true;
            }
            getPresenter().setPackName(args.getString("sticker"));
            if (TextUtils.equals(args.getString("source"), "MemeSticker")) {
                fromMemeSticker = true;
            }
            // Missing or absent params leave openParams null, and openDetail receives that null.
            openParams = (OpenStickerDetailParams) args.getParcelable("openParams");
            pushStyle = args.getString("push_style");
            pushLabel = args.getString("push_label");
            pushSource = args.getString("push_source");
            getPresenter().showError(args.getString("source"));
            getPresenter().openDetail(openParams);
            getPresenter().showToast(args.getString("templateId"));
        }
        subscribeConnectEvents();
        ensureAdSlot();
        if (!isUnlocked()) {
            requestDetailAd();
        }
    }

    /**
     * Preloads the "sac1" placement only when the cache lookup returns nothing.
     */
    private void ensureAdSlot() {
        AdInfo ad = AdPlacements.forKey("sac1");
        if (AdManager.getInstance().loadAdFromCache(ad, false) != null) {
            return;
        }
        AdManager.getInstance().preloadAds(ad);
    }

    private void requestDetailAd() {
        AdInfo ad = AdPlacements.forKey(AdPlacementKeys.rewardPlacement());
        AdManager.getInstance().preloadIfNoCache(ad);
    }

    /**
     * Fixed category passed to AdRenderer when drawing the banner.
     */
    @Override
    public String getCategory() {
        return "pusdb1";
    }

    @Override
    public DownloadDialogHelper getDownloadDialog() {
        return downloadDialog;
    }

    /**
     * anim and refresh become addRelatedStickers' aiSearch and isCache flags.
     */
    @Override
    public void setStickers(List stickers, boolean anim, boolean refresh) {
        ThreadUtils.runOnUiThread(() -> addRelatedStickers(stickers, anim, refresh));
    }

    @Override
    public void setDescription(String desc) {
        ThreadUtils.runOnUiThread(() -> onWaAuthNotice(desc));
    }

    @Override
    public void setCategory(String category) {
        ThreadUtils.runOnUiThread(() -> updateShortId(category));
    }

    @Override
    public void setCallback(DownloadDialogHelper.DownloadState state) {
        ThreadUtils.runOnUiThread(() -> applyDialogState(state));
    }

    private void applyDialogState(DownloadDialogHelper.DownloadState state) {
        updateDialogState(state);
    }

    /**
     * The flag reaches hideScanTip, which does not read it; the call still releases busy and
     * rebinds the banner.
     */
    @Override
    public void setFavorite(boolean favorite) {
        ThreadUtils.runOnUiThread(() -> hideScanTip(favorite));
    }

    /**
     * Stops the header loading animation, releases busy, and rebinds the banner without a show
     * event while rechecking storage access.
     */
    private void hideScanTip(boolean shouldShowAd) {
        loadingView.smoothToHide();
        busy = false;
        updateScanTipMode(false, true);
    }

    private void unlockBusy() {
        busy = false;
    }

    @Override
    public void shareSticker(Uri uri, String authorName, long createTime, boolean shouldShowAd, boolean hasNoWatermarkProduct
            , boolean isTemplate, boolean isWhiteListed, List aiTags, String newStickerId, String newShortId) {
        ThreadUtils.runOnUiThread(() -> {
            showStickerDetail(uri, authorName, createTime, shouldShowAd, hasNoWatermarkProduct, isTemplate, isWhiteListed, aiTags, newStickerId, newShortId);
        });
    }

    /**
     * Main render path for a loaded sticker: it stores the ids and uri, syncs the dialog, saves AI
     * tags, recomputes the spread flag, binds the toolbar and loads the preview through Fresco.
     * uri must not be null, because the first log line dereferences it.
     */
    public void showStickerDetail(Uri uri, String authorName, long createTime, boolean shouldShowAd, boolean hasNoWatermarkProduct
            , boolean isTemplate, boolean isWhiteListed, List aiTags, String newStickerId, String newShortId) {
        Logger.d(TAG, "notifySticker uri=" + uri.toString() + "; authorName=" + authorName + "; createTime=" + createTime
                + "; isTemplate=" + isTemplate + "; isWhiteListed=" + isWhiteListed);
        if (ViewUtils.isContextDestroyed(getActivity())) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        shortId = newShortId;
        stickerUri = uri;
        stickerId = newStickerId;
        if (downloadDialog != null) {
            downloadDialog.setTitle(shortId);
            downloadDialog.setSubtext(stickerId);
        }
        if (getOnlineSticker() != null) {
            List<String> waTags = getOnlineSticker().getAiTags();
            if (!CollectionUtils.isEmpty(waTags)) {
                TagCache.saveTags(waTags);
            }
        }

        refreshFeaturedFlag();
        // A null short id becomes "" only for the toolbar; the shortId field keeps the null.
        String toolbarShortId = newShortId == null ? "" : newShortId;
        bindStickerToolbar(newStickerId, toolbarShortId);
        // Decodes into a square whose side is the screen width, for example 1080 x 1080 on a 1080
        // px wide screen.
        com.facebook.imagepipeline.request.ImageRequest detailRequest = com.facebook.imagepipeline.request.ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(AppUtils.getScreenWidth(getActivity()), AppUtils.getScreenWidth(getActivity())))
                .build();
        // Once the final image is set, the loading view hides and the cached image is copied to a
        // local file for the download dialog. setOldController lets Fresco reuse the previous
        // controller of the view.
        com.facebook.drawee.interfaces.DraweeController detailController = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setImageRequest(detailRequest)
                .setAutoPlayAnimations(ConfigLoader.getInstance().isAlwaysEnabled())
                .setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<Object>() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        onFinalImage(id, (com.facebook.imagepipeline.image.ImageInfo) imageInfo, animatable);
                    }

                    public void onFinalImage(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable animatable) {
                        if (getContext() == null) {
                            return;
                        }
                        loadingView.hide();
                        prepareLocalFile(uri.toString(), newStickerId);
                    }
                })
                .setOldController(previewImage.getController())
                .build();
        previewImage.setController(detailController);
        // The tag marks that the first sticker has been shown. Only that first call scrolls to the
        // top; later stickers keep the user's scroll position.
        if (stickerList.getTag() == null) {
            stickerList.setTag(1);
            stickerList.scrollToPosition(0);
        }
        // The edit show event is sent at most once, when any of these conditions holds.
        if (isTemplate || openedFromVirtual || openedFromMixTool || fromMemeSticker || spreadDiyEnabled || getPresenter().isFavorite()) {
            logEditShowOnce();
        }

        // With WA-to-download on, shouldShowAd alone picks the guide stub; otherwise the sticker
        // must also be whitelisted.
        if (WaHelper.isWaToDownloadEnabled(false)) {
            if (shouldShowAd) {
                showGuideStub();
            } else {
                onGuideStubShown();
            }
        } else {
            if (shouldShowAd && isWhiteListed) {
                showGuideStub();
            } else {
                onGuideStubShown();
            }
        }


        OnlineSticker onlineSticker = getOnlineSticker();
        if (onlineSticker != null) {
            List<String> tags = onlineSticker.getAiTags();
            FragmentActivity pageActivity = getActivity();
            // Search tags are shown only when the config flag is on and the host is
            // StickerDetailActivity.
            if (ConfigLoader.getInstance().isStickerDetailTagSearchEnabled() && pageActivity instanceof StickerDetailActivity) {
                ((StickerDetailActivity) pageActivity).showSearchTags(tags);
            }
        }

        onStickerDetailReady();

        // show aiDescription
        showAiDescription();

        // True only for the first sticker shown, because showAddGuide clears the flag.
        if (guideNeeded) {
            showAddGuide(false);
        }
    }

    private void showAiDescription() {
        if (this.aiDescriptionView != null && getOnlineSticker() != null && getOnlineSticker().getAiDescription() != null) {
            aiDescriptionView.setText(getOnlineSticker().getAiDescription());
        }
    }

    /**
     * force comes from the ad banner path and is passed through to GuideGesture. Show and dismiss
     * update guideVisible. Tapping the guide performs a click on the add card, which runs
     * onDownloadClicked.
     */
    private void showAddGuide(boolean force) {
        Logger.d(TAG, "needShowGuide");
        guideNeeded = false;
        GuideGesture.INSTANCE.showAddGuide(getActivity(), addStickerCard, true, force // from ads
                , new Listener() {
                    @Override
                    public void onShow() {
                        setGuideVisible(true);
                    }

                    @Override
                    public void onDismiss() {
                        Logger.d(TAG, "guide end");
                        setGuideVisible(false);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addStickerCard.performClick();
                    }
                });
    }

    private void prepareLocalFile(String uri, String id) {
        ThreadUtils.runInBackground(() -> resolveLocalFileInternal(uri, id));
    }

    private void resolveLocalFileInternal(String uri, String id) {
        resolveLocalFile(uri, id);
    }

    /**
     * Looks up the image loader's cached file for the url and copies it locally. localStickerFile
     * changes only when both steps return a file; a null at either step leaves it as it was.
     */
    private void resolveLocalFile(String uri, String id) {
        File img = ImageLoader.getCachedFileByUrl(uri);
        if (img != null) {
            img = LocalFileHelper.copyToLocal(img, uri);
            if (img != null) {
                localStickerFile = img;
                uploadLocalFileAsync();
            }
        }

    }

    private void uploadLocalFileAsync() {
        ThreadUtils.runOnUiThread(this::uploadLocalFile);
    }

    /**
     * Both the dialog and the file must exist; otherwise createDownloadDialog copies the file
     * later.
     */
    private void uploadLocalFile() {
        if (downloadDialog != null && localStickerFile != null) {
            downloadDialog.setOutputFile(localStickerFile);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
    }

    /**
     * openFromAd is passed through as addRecommendDocStickers' cacheItems flag.
     */
    @Override
    public void showStickers(List uris, boolean openFromAd) {
        ThreadUtils.runOnUiThread(() -> addRecommendDocStickers(uris, openFromAd));
    }

    @Override
    public void showSticker(boolean haveData, OnlineSticker sticker, long thumbNum, long favorNum, long adNum) {
        ThreadUtils.runOnUiThread(() -> notifyOperationArea(haveData, sticker, thumbNum, favorNum, adNum));
    }

    /**
     * Only logs the values it receives.
     */
    private void notifyOperationArea(boolean haveData, OnlineSticker sticker, long thumbNum, long favorNum, long adNum) {
        Logger.d(TAG, "notifyOperationArea: visible=" + haveData + "; thumbup num=" + thumbNum
                + "; favor num=" + favorNum + "; createTime=" + adNum);
    }

    /**
     * The dialog cannot be cancelled from outside. Its cancel button only dismisses, without the
     * cancel event that the item report dialog sends.
     */
    private void showReportUriDialog(Uri uri) {
        EventTracker.sendMap("StickerDetail_List_Report_Show", EventBuilder2.params()
                .put("lang", String.valueOf(ConfigLoader.getInstance().getContentLangOrDefault()))
                .build());
        DeleteDialog dialog = new DeleteDialog(getActivity());
        dialog.setTitle(getString(R.string.sdetail_report_title));
        dialog.setMessage(getString(R.string.report_content));
        dialog.setCancelable(false);
        dialog.setCancelListener(v -> dialog.dismiss());
        dialog.setConfirmListener(v -> submitUriReport(dialog, uri, v));
        dialog.show();
    }

    /**
     * Loops over a snapshot, so removals during the loop cannot disturb the iteration. Every
     * UriFeedItem with the same uri string is removed. resourceId is the current online sticker's
     * id rather than the uri.
     */
    private void submitUriReport(DeleteDialog dialog, Uri uri, View view) {
        dialog.dismiss();
        LocalStickerHelper.addStickersToReport(uri.toString());
        for (ListItem item : new ArrayList<>(stickerAdapter.getItems())) {
            if (item instanceof UriFeedItem) {
                if (StringUtils.isEqual(uri.toString(), ((UriFeedItem) item).getUri().toString())) {
                    stickerAdapter.removeItem(item);
                }
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("lang", String.valueOf(ConfigLoader.getInstance().getContentLangOrDefault()));
        OnlineSticker sticker = getOnlineSticker();
        if (sticker != null) {
            map.put("resourceId", sticker.getId());
        }
        EventTracker.send("StickerDetail_List_Report_Submit", EventParams.ofMap(map));
    }

    /**
     * Does nothing while the presenter reports isChecked. The pair is read before the dialog
     * opens; on confirm, both elements are cast to String and recorded as reported, while a null
     * pair only dismisses.
     */
    void showReportDialog() {
        if (getPresenter().isChecked()) {
            return;
        }
        Pair pair = getPresenter().getPairResult();
        EventTracker.sendMap("StickerDetail_Report_Show", EventBuilder2.params()
                .put("lang", String.valueOf(ConfigLoader.getInstance().getContentLangOrDefault()))
                .build());
        DeleteDialog dialog = new DeleteDialog(getActivity());
        dialog.setTitle(getString(R.string.sdetail_report_title));
        dialog.setMessage(getString(R.string.report_content));
        dialog.setCancelable(false);
        dialog.setCancelListener(v -> dialog.dismiss());
        dialog.setConfirmListener(v -> {
            dialog.dismiss();
            if (pair == null) {
                return;
            }
            LocalStickerHelper.addStickersToReport((String) pair.first);
            LocalStickerHelper.addStickersToReport((String) pair.second);
            EventTracker.sendMap("StickerDetail_Report_Submit", EventBuilder2.params()
                    .put("lang", String.valueOf(ConfigLoader.getInstance().getContentLangOrDefault()))
                    .build());
        });
        dialog.show();
    }

    /**
     * Only releases busy, on the UI thread.
     */
    @Override
    public void showEmpty() {
        ThreadUtils.runOnUiThread(this::unlockBusy);
    }

    @Override
    public void updateState(boolean ready, boolean favorite) {
        ThreadUtils.runOnUiThread(() -> showAddDialog(ready, favorite));
    }

    /**
     * Opens the reward preview dialog on the UI thread.
     */
    @Override
    public void onRetry() {
        ThreadUtils.runOnUiThread(this::onRewardRequested);
    }

    @Override
    public void showMessage(String stickerId) {
        ThreadUtils.runOnUiThread(() -> updateStickerId(stickerId));
    }

    /**
     * Hiding the loading fragment is delayed by 500 ms after this call.
     */
    @Override
    public void dismissLoading() {
        ThreadUtils.runOnUiThread(this::scheduleDismissLoading);
    }

    @Override
    public void onLoadSuccess() {
        ThreadUtils.runOnUiThread(this::showDownloadDialog);
    }

    /**
     * Ends in dismissDownloadDialog, which calls the dialog's onConnect when one exists.
     */
    @Override
    public void onLoadFailed() {
        ThreadUtils.runOnUiThread(this::dismissDownloadDialogSafe);
    }

    @Override
    public void onProgress(long timeoutMs, String description) {
        ThreadUtils.runOnUiThread(() -> showLoadingDialogAsync(timeoutMs, description));
    }

    /**
     * Renders the banner ad into the persistent container.
     */
    @Override
    public void showAd(AdWrapper ad) {
        ThreadUtils.runOnUiThread(() -> onAdReadyUi(ad));
    }

    /**
     * Shows a rewarded ad through the presenter path and sets adLoaded.
     */
    @Override
    public void onAdLoaded(AdWrapper ad) {
        ThreadUtils.runOnUiThread(() -> onAdLoadedAsync(ad));
    }

    @Override
    public void setLiked(boolean showToast) {
        ThreadUtils.runOnUiThread(() -> handleDownloadFailed(showToast));
    }

    /**
     * Becoming visible rechecks the storage tip; becoming hidden does nothing.
     */
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            refreshStorageConnectTip();
        }
    }

    private void onRewardRequested() {
        showRewardDialog();
    }

    /**
     * Loads the presenter's current sticker through PackLoader with no follow-up callback; a null
     * sticker does nothing.
     */
    private void triggerStickerPreview() {
        Object currentSticker = ((StickerDetailPresenterImpl) getPresenter()).getCurrentSticker();
        if (currentSticker != null) {
            PackLoader.load(currentSticker).then(null);
        }
    }

    /**
     * Calls the presenter's hideKeyboard, closes the dialog and tracks the reward.
     */
    private void onRewardClaimed(PreviewDialog dialog, View v) {
        getPresenter().hideKeyboard();
        dialog.dismiss();
        EventTracker.track("StickerDetail_RewardDlg_Reward");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_detail2, container, false);
    }

    /**
     * Ads resume and the scan subscription is renewed here, paired with onPause. When no dialog is
     * showing, the presenter dismisses and the list is filtered again for reported and downloaded
     * items. A dialog still showing in SUCCESS has its success action checked again against the
     * current whitelist.
     */
    @Override
    public void onResume() {
        super.onResume();
        stickerAdapter.resumeAds();
        getPresenter().setLoading(false);
        refreshStorageConnectTip();
        subscribeScanEvents();
        if (downloadDialog == null || !downloadDialog.isShowing()) {
            getPresenter().dismiss();
            if (!adLoaded) {
                adLoaded = false;
            }
            refreshStickerList();
        }
        if (downloadDialog != null && downloadDialog.isShowing() && downloadDialog.getState() == DownloadDialogHelper.DownloadState.SUCCESS) {
            boolean waToDownload = WaHelper.isWaToDownloadEnabled(false);
            if (waToDownload) {
                downloadDialog.onSuccess(true);
            } else {
                StickerPack pack = PackBoxHelper.getBoxPack(getPresenter().isEnabled());
                boolean isEnable = pack != null && WhitelistCheck.isWhitelistedFor(AppContext.get(), pack.getIdentifier(), false);
                downloadDialog.onSuccess(isEnable);
            }
        }
        if (!detailShownReported && getActivity() != null) {
            detailShownReported = true;
            RatePrompter.tryShowAfterEnter(requireActivity(), MenuAction.DETAIL);
        }
        // onResume runs on every return to the screen, so the old observers are removed first;
        // otherwise each resume would add another observer to the same owner.
        connectedState.removeObservers(getViewLifecycleOwner());
        connectedState.observe(getViewLifecycleOwner(), connected -> {
            if (!connected) {
                stickerAdapter.setFooterState(4, false);
                stickerAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses ad work and drops the scan subscription until the next onResume.
        stickerAdapter.pauseAds();
        disposeScanSubscription();
    }

    /**
     * Code 200004 rechecks the connect tip, and code 1000 dismisses the dialog if it is showing.
     * The task is collected into scanSubscription so onPause can cancel it.
     */
    private void subscribeScanEvents() {
        disposeScanSubscription();
        scanSubscription = new ActivityEventBus();
        EventBus.getInstance().toObservable(StickerEvent.class)
                .subscribe(new EventSubscriber() {
                    public void onEvent(StickerEvent event) {
                        Logger.d(TAG, "onNext: code=" + event.getCode() + "; msg=" + event.getMessage());
                        if (event.getCode() == 200004) {
                            onConnectStateRefresh();
                        } else if (event.getCode() == 1000) {
                            if (downloadDialog != null && downloadDialog.isShowing()) {
                                downloadDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(CompeteTask task) {
                        scanSubscription.add(task);
                    }

                    @Override
                    public void onNext(Object o) {
                        onEvent((StickerEvent) o);
                    }
                });
    }

    /**
     * scanSubscription lives from onResume to onPause; connectSubscription lives from
     * onViewCreated to onDestroy.
     */
    private ActivityEventBus scanSubscription;
    private ActivityEventBus connectSubscription;

    private void disposeScanSubscription() {
        if (scanSubscription == null) {
            return;
        }
        if (!scanSubscription.isDisposed()) {
            scanSubscription.clear();
            scanSubscription.dispose();
        }
        scanSubscription = null;
    }

    private void onConnectStateRefresh() {
        refreshStorageConnectTip();
    }

    private void dismissDownloadDialogSafe() {
        dismissDownloadDialog();
    }

    private void dismissDownloadDialog() {
        if (downloadDialog != null) {
            downloadDialog.onConnect();
        }
    }

    private void showLoadingDialogAsync(long timeoutMs, String description) {
        showLoadingDialog(timeoutMs, description);
    }

    /**
     * Shows a titled loading fragment in the child fragment manager, so dismissLoadingDialog can
     * find it there.
     */
    private void showLoadingDialog(long timeoutMs, String description) {
        LoadingWithTitleFragment.newInstance(LoadingWithTitleStyle.STYLE_WHILE, false, description)
                .showLoading(getChildFragmentManager());
    }

    private void dismissLoadingDialog() {
        LoadingWithTitleFragment.dismissLoading(getChildFragmentManager());
    }

    private void scheduleDismissLoading() {
        ThreadUtils.runOnUiThreadDelayed(this::dismissLoadingDialog, 500L);
    }

    /**
     * Clears any earlier banner, shows the container and hides the reward placeholder before
     * rendering. If the guide is on screen, it is shown again with force true, and the bottom
     * padding is recomputed afterwards.
     */
    private void showAdBanner(AdWrapper ad) {
        adContainer.removeAllViews();
        adContainer.setVisibility(View.VISIBLE);
        adPlaceholder.setVisibility(View.GONE);
        View layout = View.inflate(getActivity(), R.layout.kit_gallery_ad, null);
        AdRenderer.renderBanner(getActivity(), adContainer, layout, ad, getCategory());
        if (isGuideShowing()) {
            Logger.d(TAG, "re show guide from ad");
            showAddGuide(true);
        }
        scheduleBottomPadding();
    }

    /**
     * Sets up a two-column staggered grid. The header is inflated against the list without
     * attaching, because the adapter hosts it as its header view.
     */
    private void initViews(ViewGroup root) {
        stickerList = (RecyclerView) root.findViewById(R.id.sticker_feed_list);
        SafeStaggeredGridLayoutManager layoutManager
                = new SafeStaggeredGridLayoutManager(2, 1);
        stickerList.setLayoutManager(layoutManager);

        headerView = getLayoutInflater().inflate(R.layout.sticker_detail2_header, stickerList, false);
        headerContainer = headerView.findViewById(R.id.sdetail_preview_container);

        // Download
        addStickerCard = root.findViewById(R.id.sdetail_add_download_card);
        addStickerCard.setOnClickListener(downloadClickListener);

        // Ad
        adContainer = root.findViewById(R.id.ad_container_persistent);
        adPlaceholder = root.findViewById(R.id.sdetail_reward_container);
        
        // Footer
        footerView = root.findViewById(R.id.footer_bottom_padding);
        
        stickerAdapter = createStickerAdapter();
        stickerAdapter.setHeaderView(headerView);
        stickerAdapter.setCallback(itemActionListener);
        stickerAdapter.setPageSource(new FragmentVisibilityTracker(this), "related");
        stickerAdapter.setFeedEventListener(new FeedAdapter.FeedEventListener() {
            @Override
            public void onLoadNext() {

            }

            @Override
            public void onFooterEvent(int from) {
                if (from == 3) {
                    EventTracker.send("Footer_GP_Show", EventParams.ofParam("portal", "StickerDetail"));
                } else if (from == 1) {
                    StoreNavigator.open(getActivity(), StoreNavigator.defaultTarget(), true);
                    EventTracker.send("Footer_GP_Click", EventParams.ofParam("portal", "StickerDetail"));
                }
            }
        });
        stickerAdapter.setMode(1);
        StaggeredSpacingDecoration decoration = new StaggeredSpacingDecoration(0, 16, 16, 20, 2);
        stickerList.addItemDecoration(decoration);
        stickerList.setAdapter(stickerAdapter);
        // The badge is shown only under the show theme style.
        root.findViewById(R.id.sticker_badge).setVisibility(StickerConfig.themeStyle.isShowStyle() ? View.VISIBLE : View.GONE);
        // Needs headerView from the inflation above, because bindViews looks up its children
        // there.
        bindViews();

        swipeRefresh = root.findViewById(R.id.swipe_refresh);
        // Swipe refresh is enabled only when the config flag is on; otherwise the gesture is
        // turned off.
        if (ConfigLoader.getInstance().isPdSdSwipeRefreshOpen()) {
            swipeRefresh.setEnabled(true);
            swipeRefresh.setColorSchemeResources(R.color.browse_accent);
            swipeRefresh.setOnRefreshListener(this::onRefreshRequested);
        } else {
            swipeRefresh.setEnabled(false);
        }
    }

    /**
     * The loading view starts visible until hideScanTip or the final image hides it. The
     * presenter's refreshUi runs last, after every header view is bound.
     */
    private void bindViews() {
        previewImage = (SimpleDraweeView) headerView.findViewById(R.id.ad_photo);
        previewImage.setOnClickListener(view -> {
            if (ViewUtils.isFastClick(view)) {
                return;
            }
            EventTracker.track("StickerDetail_Preview_Click");
        });
        loadingView = (LoadingView) headerView.findViewById(R.id.sdetail_loading);
        loadingView.setIndicatorColor(getResources().getColor(R.color.browse_accent));
        loadingView.show();
        waTipView = headerView.findViewById(R.id.sdetail_wa_tip);
        headerView.findViewById(R.id.sdetail_wa_tip_close).setOnClickListener(this::onWaTipClicked);
        connectBanner = (ConnectWABanner) headerView.findViewById(R.id.connect_wabanner);
        getPresenter().refreshUi();
    }

    /**
     * Makes the header's preview container visible; called after a non-empty related batch.
     */
    private void showHeaderCloseButton() {
        View header = headerView;
        if (header != null) {
            header.findViewById(R.id.sdetail_preview_container).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scrolls the list so that the header's preview container is in view.
     */
    public void clearDecorations() {
        RecommendScroller.scrollToView(stickerList, headerContainer);
    }

    private StickerFeedAdapter createStickerAdapter() {
        return new StickerFeedAdapter(getLayoutInflater(), itemListener);
    }

    private void onAdReadyUi(AdWrapper ad) {
        showAdBanner(ad);
    }

    private void onAdLoadedAsync(AdWrapper ad) {
        showAdAndMarkLoaded(ad);
    }

    public boolean isGuideShowing() {
        return guideVisible;
    }


    @Override
    public void onDestroyView() {
        // Removes the loading fragment while the child fragment manager is still usable.
        super.onDestroyView();
        dismissLoadingDialog();
    }

    @Override
    public void onDestroy() {
        // The connect subscription and both ad listeners are removed, so neither the bus nor
        // AdManager calls back into a destroyed fragment.
        disposeConnectSubscription();
        AdManager.getInstance().removeListener(rewardAdCallback);
        AdManager.getInstance().removeListener(adListener);
        pendingAction = null;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The runPendingAction method reference is passed as the callback that WaStickerDocHelper
        // may invoke.
        WaStickerDocHelper.INSTANCE.onActivityResult("StickerDetail", requestCode, resultCode, data, this::runPendingAction);
    }

    /**
     * Runs the pending action and then clears it, so a later activity result does not run it
     * again.
     */
    private Unit runPendingAction() {
        if (pendingUnitAction != null) {
            pendingUnitAction.run();
            pendingUnitAction = null;
        }
        return Unit.INSTANCE;
    }

}
