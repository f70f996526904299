/*
 * Shows one sticker's detail page. The page has a header with the preview, author, tags, thumbup
 * and favor counts, a download or add panel and a connect banner, with a two-column list of
 * related stickers and feed ads below it. The StickerDetailPresenterImpl built in createPresenter
 * calls back through the StickerDetailScreen methods, and nearly all of them post to the UI thread
 * before a private handler changes views. Download, add, send and unlock clicks first go through
 * an optional interstitial or rewarded ad. They then drive a DownloadDialogHelper whose state
 * events arrive from the presenter or from StickerEvent messages on the event bus. The mutable
 * fields connectState, isConnecting, downloadClickListener and spreadClickListener are the state
 * those paths share. Listener identity is what the mode checks compare.
 */
package app.sticker.detail2;

import app.feed.FeedAdItem;
import app.feed.OnlineStickerItem;
import app.feed.WaStickerItem;
import app.feed.StickerItem;
import app.feed.UriFeedItem;

import com.bratelio.sticker.R;
import sticker.feed.ad.StickerFeedAdapter;

import app.config.AddToWhatsAppStatus;

import app.sticker.detail.DownloadConfig;
import app.sticker.detail.StickerDetailController;
import app.sticker.detail.StickerDetailPresenterImpl;
import app.sticker.detail.StickerDetailScreen;

import share.ShareTypes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import app.task.ActivityEventBus;
import app.task.CompeteTask;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.rate.MenuAction;
import app.rate.RatePrompter;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.internal.FlowLayout;
import com.calrolin.common.utils.AppUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.User;
import com.calrolin.uc.UserCenter;
import com.calrolin.uikit.widget.loading.LoadingView;
import com.calrolin.uikit.widget.loading.LoadingWithTitleFragment;
import com.calrolin.uikit.widget.loading.LoadingWithTitleStyle;
import com.bratelio.serverAnalysis.Item;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.http.TagCache;
import com.bratelio.sticker.http.LocalTagEvents;
import com.bratelio.sticker.moudle.detail.PackDetailDialog;
import com.bratelio.sticker.moudle.detail.StickerDetailDialog;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.anim.StickerGalleryActivity;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity;
import com.bratelio.sticker.moudle.stickers.detail.search.StickerDetailSearchResultActivity;
import com.bratelio.sticker.moudle.tag.ui.sticker.TagStickerActivity;
import com.bratelio.sticker.opener.OpenStickerDetailParams;
import com.bratelio.sticker.pojo.MixSticker;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.pojo.VirtualSticker;
import com.bratelio.sticker.pojo.WASticker;
import com.bratelio.sticker.utils.CollectionUtils;
import app.sticker.helper.DateUtils;
import com.bratelio.sticker.utils.ImageLoader;
import com.bratelio.sticker.utils.SafStickerHelper;
import com.bratelio.sticker.utils.StaggeredSpacingDecoration;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ToastUtils;
import com.bratelio.sticker.utils.ViewUtils;
import com.bratelio.sticker.utils.VirtualStickerConverter;
import com.bratelio.sticker.widgets.ConnectWABanner;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import app.brand.AppInitializer;
import app.brand.UserFollowHelper;
import app.brand.DownloadCountHelper;
import app.brand.DownloadDialogHelper;
import app.brand.DownloadSuccessPrompter;
import app.brand.GifProvider;
import app.brand.LocalStickerHelper;
import app.brand.PackBoxHelper;
import app.brand.StickerFeatureGate;
import app.brand.WaFolderAuth;
import app.brand.WaHelper;
import app.brand.WaPackInitialSync;
import app.brand.WhitelistCheck;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import kotlin.Unit;

import ads.manager.AdManager;
import ads.manager.AdPlacementKeys;

import adlistener.AdListener2;

import ads.AdInfo;
import ads.AdWrapper;

import aderror.AdError2;

import ads.config.AdPlacements;
import adutil.AdRenderer;

import app.analytics.EventParams;
import analytics.EventTracker;

import core.AppContext;

import mvp.BaseMvpFragment;

import app.collection.CollectionManager;

import app.collection.Sticker2;

import events.EventBus;
import events.EventSubscriber;
import events.StickerEvent;

import app.config2.ConfigLoader;
import app.config2.RemoteConfigKey;

import binding.StickerListItem;

import dialog.ActivityHelper;
import ui.DeleteDialog;

import events.EventBuilder;
import event.EventBuilder2;

import app.tools.FeedAdHelper;

import footer.FooterHelper;

import app.guide2.GuideGesture;

import spotlight.Listener;

import storage.KeyValueStore;

import db.ListItem;

import logging.Logger;

import permission.PermissionChecker;
import permission.PermissionResult;
import permission.PermissionType;

import app.push.PushSource;

import app.report2.ItemClickReporter;

import app.preview.PreviewDialog;

import app.login.ContentOpener;

import app.share.ShareCollectData;
import app.share.SharePageUiConfig;
import app.share.ShareToFriendPageData;

import app.sharepanel.ShareToFriendDialog;

import app.spread.SdSpreadHelper;

import api.sticker.StickerApi;

import app.sticker.helper.LocalFileHelper;
import app.sticker.helper.StickerHelper;

import app.diversion.StoreNavigator;

import app.core.StickerConfig;

import app.feature.FeatureFlag;

import app.fragment.FragmentVisibilityTracker;

import app.media2.WaStickerManager;

import app.wa.WaStickerDocHelper;

import loader.PackLoader;

import watermarkdialog.WatermarkDialog;

/**
 * The generic argument ties presenter() to StickerDetailController. Handlers that need the current
 * sticker check whether presenter() is a StickerDetailPresenterImpl and cast it, or just cast it,
 * since createPresenter returns that type. Most work reaches the UI through Runnables posted by
 * ThreadUtils, so a handler can run after the view is gone. That is why many handlers first check
 * isContextDestroyed and isAdded.
 */
public class StickerDetailFragment extends BaseMvpFragment<StickerDetailController> implements StickerDetailScreen {
    private View tipBar;
    private View guideView;
    private ActivityEventBus downloadDialogBus;
    private ViewGroup adContainer;
    private ActivityEventBus reportDisposable;
    private FrameLayout adFrame;
    private View connectTip;
    /**
     * Holds whichever final listener (sendListener, downloadAndAddListener, downloadListener,
     * addToWaListener or downloadOnlyListener) updateDownloadButtonInner last bound to
     * downloadCard. isDownloadMode, updateDownloadIcon, onDownloadStart and expandShareButton
     * compare it with == against those same instances. Assigning a fresh lambda here would make
     * every such check fail.
     */
    private View.OnClickListener downloadClickListener;
    private ConnectWABanner connectBanner;
    /**
     * Set by updateActionButton to one of shareListener, unlockListener, spreadListener,
     * textEditListener or editListener and bound to actionButton. expandShareButton skips its
     * widen animation while this is spreadListener.
     */
    private View.OnClickListener spreadClickListener;
    private ConstraintLayout operationArea;
    private ImageView thumbupIcon;
    private ImageView favorIcon;
    private TextView thumbupCount;
    private TextView favorCount;
    private TextView createTimeText;
    private LinearLayout operationLayout;
    private LinearLayout authorLayout;
    private TextView thumbupLabel;
    private TextView favorLabel;
    private View thumbupBg;
    private View favorBg;
    private FrameLayout thumbupFrame;
    private FrameLayout favorFrame;
    private ImageView thumbupImage;
    private ImageView favorImage;
    private FrameLayout footerView;
    private FrameLayout bookmarkContainer;
    private ImageView bookmarkIcon;
    private FrameLayout bookmarkButton;
    private DownloadDialogHelper downloadDialog;
    private RecyclerView recyclerView;
    private StickerFeedAdapter adapter;
    private SimpleDraweeView previewImage;
    private Uri stickerUri;
    private TextView authorNameText;
    private TextView aiDescriptionText;
    private TextView dateText;
    private String pushStyle;
    private View headerView;
    private String pushLabel;
    private ConstraintLayout headerContent;
    private String pushSource;
    private LottieAnimationView loadingAnim;
    /**
     * Action kept back while the "sac1" interstitial is on screen. tryShowInterstitial sets it,
     * adListener runs and clears it, and onDestroy drops it so it cannot run after the fragment is
     * gone.
     */
    private Runnable pendingRunnable;
    private LoadingView loadingView;
    private FlowLayout tagLayout;
    private SwipeRefreshLayout refreshLayout;
    private View downloadPanel;
    private CardView downloadCard;
    private TextView downloadText;
    private View shareButton;
    private View actionButton;
    private TextView actionText;
    /**
     * Parcelable read from the "openParams" argument in onViewCreated. It stays null when that
     * argument is missing, and the push source, style and label lookups all treat null as "no
     * value".
     */
    private OpenStickerDetailParams openParams;
    private View actionContainer;
    private AppCompatImageView actionIcon;
    /**
     * Status text shown on the download button in simple style. bindSticker resets it to NONE
     * whenever the sticker id or uri changes, so an old result never shows on a new sticker.
     */
    private AddToWhatsAppStatus connectState = AddToWhatsAppStatus.NONE;
    /**
     * Set on the first onResume that has an activity, so RatePrompter.tryShowAfterEnter is asked
     * at most once per fragment instance.
     */
    private boolean hasReportedDetail = false;
    private boolean adShown = false;
    /**
     * Holds the last non-empty id from setStickerId or bindSticker. showDownloadDialog and later
     * binds copy it into the dialog subtext.
     */
    private String stickerId = null;
    private String shortId = null;
    /**
     * Written on a background thread by copyToDownloads and read on the UI thread by
     * applyDownloadedFile, showDownloadDialog and showSendDialog. It stays null until the
     * preview's cached file has been copied.
     */
    private File downloadedFile = null;
    /**
     * These three flags come from the arguments in onViewCreated and are never reset. They change
     * the portal names in analytics and make bindSticker treat the sticker as editable.
     */
    private boolean isVirtualSticker = false;
    private boolean isMixTool = false;
    private boolean isMemeSticker = false;
    /**
     * Listens for the interstitial shown by tryShowInterstitial. Only event type 9 is handled. The
     * listener takes and clears pendingRunnable before running it, so the deferred action runs at
     * most once even if the event arrives again.
     */
    private final AdListener2 adListener = new AdListener2() {
        @Override
        public void onAdEvent(AdWrapper ad, int eventType, Map params) {
            if (eventType == 9) {
                AdManager.getInstance().removeListener(StickerDetailFragment.this.adListener);
                Runnable runnable = pendingRunnable;
                pendingRunnable = null;
                if (runnable != null) {
                    runnable.run();
                }
            }
        }
    };
    /**
     * Holds the follow-up for the scoped-storage auth flow. connectOverAndroidQ sets it, and
     * runPendingAction runs it once from the onActivityResult callback.
     */
    private Runnable pendingAction = null;
    /**
     * Carries TRUE after updateRelatedStickers changes the list and FALSE from setDescription.
     * Only FALSE is acted on: the observer registered in onResume then resets the footer and
     * redraws the list.
     */
    private final MutableLiveData loadingState = new MutableLiveData();
    /**
     * Becomes true after any download click and never goes back. Item-click events report it as
     * type "Added" or "NotAdd".
     */
    private boolean isDownloadClicked = false;
    /**
     * Marks a WA add that is waiting for a result. markConnecting sets it only in simple style and
     * download mode. updateConnectState clears it after one result, and cancel, oops, empty and
     * reward-dialog paths clear it without a result.
     */
    private volatile boolean isConnecting = false;
    /**
     * True while the add guide from needShowGuide is on screen. showAdView reads it to show the
     * guide again after an ad replaces the header content.
     */
    private boolean isGuideFromAd = false;
    /**
     * Computed by updateSpreadState from the spread config for the current sticker id. When true,
     * bindSticker treats the sticker as editable and updateActionButton shows the loading tip.
     */
    private boolean hasSpread = false;
    /**
     * Becomes true in onDownloadStart when the download panel is visible. While it is true,
     * onItemAction ignores related-item clicks. showDownloadText, onHidePanel and
     * expandShareButton set it back to false.
     */
    private boolean isPanelHidden = false;
    /**
     * Handles clicks on related-list items and their overflow menus. Each click sends an analytics
     * event that carries the push parameters.
     */
    private final StickerFeedAdapter.StickerClickListener adapterListener = new StickerFeedAdapter.StickerClickListener() {
        // Returns true for every menu item, so the click counts as consumed. Only the report item
        // leads to a dialog.
        private boolean onMenuItemClick(StickerItem item, MenuItem menuItem) {
            if (menuItem.getItemId() == R.id.sticker_item_report) {
                showItemReportDialogAsync(item);
            }
            return true;
        }

        @Override
        public void onItemMenu(View view, StickerItem item) {
            // createPopupMenu may return null, and then neither the event nor the menu listener is
            // set.
            PopupMenu popupMenu = ViewUtils.createPopupMenu(view.getContext(), view, R.menu.sticker_item_menu);
            if (popupMenu == null) {
                return;
            }
            EventTracker.sendMap("StickerDetail_Item_Menu_Click",
                    EventBuilder2.create().put("lang", String.valueOf(ConfigLoader.getInstance().getContentLang())).build());
            popupMenu.setOnMenuItemClickListener(menuItem -> onMenuItemClick(item, menuItem));
        }

        @Override
        public void onItemAction(View view, StickerItem item) {
            // Ignores item clicks while a download started from the visible panel is still
            // running.
            if (isPanelHidden) {
                return;
            }
            String portal;
            // WA stickers open by file path. Online stickers first register their server item for
            // click reporting, if one was stored in the extras, and then open by id with HD, anim
            // and strategy. Any other data type opens nothing but is still tracked with portal
            // "related".
            if (item.getData() instanceof WASticker) {
                ContentOpener.openStickerAsync(getActivity(), ((WASticker) item.getData()).getPath(), null, null, false,
                        "relatedWA", null, -1, -1, null, null);
                portal = "relatedWA";
            } else {
                if (item.getData() instanceof OnlineSticker) {
                    OnlineSticker sticker = (OnlineSticker) item.getData();
                    Object itemObj = sticker.getExtras().getObjectExtra("ONLINE_STICKER_EXTRA_VIEW_ITEM_KEY");
                    Item serverItem = itemObj instanceof Item ? (Item) itemObj : null;
                    if (serverItem != null) {
                        ItemClickReporter.INSTANCE.addItem(serverItem);
                    }
                    ContentOpener.openStickerAsync(getActivity(), sticker.getId(), null, null, false, "relateds", null,
                            sticker.getIsHD(), sticker.getAnim(), null,
                            new OpenStickerDetailParams(null, null, -1, sticker.getStrategy(), serverItem));
                }
                portal = "related";
            }
            String type = isDownloadClicked ? "Added" : "NotAdd";
            EventBuilder2.ParamsBuilder builder = EventBuilder2.create()
                    .put("lang", String.valueOf(ConfigLoader.getInstance().getContentLang()))
                    .put("portal", portal)
                    .put("type", type);
            if (!TextUtils.isEmpty(pushStyle)) {
                builder.put("push_style", pushStyle);
            }
            if (!TextUtils.isEmpty(pushLabel)) {
                builder.put("push_label", pushLabel);
            }
            appendPushSource(builder);
            EventTracker.sendMap("StickerDetail_Item_Click", builder.build());
        }
    };
    /**
     * bindSticker shows the add guide only while this is true, and needShowGuide clears it on the
     * first call. showAdView can still call needShowGuide again.
     */
    private boolean needGuide = true;
    /**
     * Evaluated once when the fragment is constructed. When the SD_SEND share list is non-empty,
     * updateDownloadButtonInner always makes the download card a Send button with no icon.
     */
    private final boolean isEnableInternalShare = !CollectionUtils.isEmpty(new ShareTypes().forSend(ShareTypes.ShareEventType.SD_SEND));
    /**
     * Makes reportEditShown send "StickerDetail_Edit_Show" at most once per fragment instance.
     */
    private boolean needReportEditShow = true;
    private boolean isShowPanelFirst = false;
    private final View.OnClickListener noWatermarkDownloadListener;
    private final AdListener2 rewardAdListener;
    private final View.OnClickListener unlockListener;
    private final StickerFeedAdapter.UriCallback uriCallback;
    private final View.OnClickListener editListener;
    private final View.OnClickListener textEditListener;
    private final View.OnClickListener downloadListener;
    private final View.OnClickListener downloadOnlyListener;
    private final View.OnClickListener addToWaListener;
    private final View.OnClickListener downloadAndAddListener;
    private final View.OnClickListener spreadListener;
    private final View.OnClickListener shareListener;
    private final View.OnClickListener sendListener;

    /**
     * Every click listener is created here once as a final field, so the identity checks on
     * downloadClickListener and spreadClickListener compare stable objects.
     */
    public StickerDetailFragment() {
        noWatermarkDownloadListener = this::onDownloadButtonClick;
        // Follows the rewarded ad loaded by unlockClick. The logs name event 1 as rewarded
        // complete, event 2 as stop and event 6 as close. On complete it only unlocks the
        // watermark and keeps listening. The listener is removed on stop or close, and on close it
        // opens the unlocked download dialog if the presenter now reports the box pack enabled.
        rewardAdListener = new AdListener2() {
            @Override
            public void onAdLoadFailed(AdInfo adInfo, boolean isCache, AdError2 error) {
                super.onAdLoadFailed(adInfo, isCache, error);
                ActivityHelper.hideLoading(getContext());
                ToastUtils.show(AppContext.get(), R.string.sdetail_ad_load_failed);
                Logger.debug("SDFra", "ad sdhr load onAdLoadFailed");
            }

            @Override
            public void onAdEvent(AdWrapper ad, int eventType, Map params) {
                super.onAdEvent(ad, eventType, params);
                Logger.debug("SDFra", "ad sdhr load event = " + eventType);
                if (eventType == 1) {
                    Logger.debug("SDFra", "ad sdhr load TYPE_AD_REWARDED_COMPLETE");
                    ActivityHelper.hideLoading(getContext());
                    unlockWatermark();
                    EventTracker.track("StickerDetail_Reward_Succ");
                    return;
                }
                if (eventType == 2) {
                    AdManager.getInstance().removeListener(StickerDetailFragment.this.rewardAdListener);
                    Logger.debug("SDFra", "ad sdhr load TYPE_AD_REWARDED_STOP");
                    ActivityHelper.hideLoading(getContext());
                    ToastUtils.show(AppContext.get(), R.string.pack_detail_reward_failed);
                    // When params has no "code" key, the failure event is sent with reason
                    // "failed_0".
                    Object code = params != null && params.containsKey("code") ? params.get("code") : Integer.valueOf(0);
                    EventTracker.sendMap("StickerDetail_Reward_Failed",
                            EventBuilder2.create().put("reason", "failed_" + code).build());
                    return;
                }
                if (eventType == 6) {
                    AdManager.getInstance().removeListener(StickerDetailFragment.this.rewardAdListener);
                    Logger.debug("SDFra", "ad sdhr load TYPE_AD_REWARDED_CLOSE");
                    if (isWatermarkUnlocked()) {
                        startDownloadDialog(true);
                    }
                }
            }

            @Override
            public void onAdLoaded(AdInfo adInfo, AdWrapper ad, boolean isCache) {
                super.onAdLoaded(adInfo, ad, isCache);
                Logger.debug("SDFra", "ad sdhr load success");
                ActivityHelper.hideLoading(getContext());
                // A successful load shows the ad at once under the reward placement key and drops
                // the loading indicator that unlockClick started.
                AdRenderer.show(getActivity(), ad, AdPlacementKeys.rewardKey());
            }
        };
        unlockListener = this::unlockClick;
        uriCallback = new StickerFeedAdapter.UriCallback() {
            @Override
            public void onUriClick(Uri uri) {
                showUriReportDialogAsync(uri);
            }

            @Override
            public void onUriLongClick(Uri uri) {
                openRelatedWaStickerAsync(uri);
            }
        };
        editListener = this::onEditClick;
        textEditListener = this::onTextEditClick;
        downloadListener = this::onFirstDownloadClick;
        downloadOnlyListener = this::onDownloadOnlyClick;
        addToWaListener = this::onAddToWaClick;
        downloadAndAddListener = this::onDownloadAndAddClick;
        spreadListener = this::onSpreadClick;
        shareListener = this::onShareClick;
        sendListener = this::onSendClick;
    }

    /**
     * Connect path for devices without scoped storage. Any throwable from the permission request
     * shows the banner's failed state instead of escaping.
     */
    private void connectWA() {
        WaFolderAuth.logAuthStart("StickerDetail");
        try {
            PermissionChecker.request(requireActivity(), getParentFragmentManager(), PermissionType.STORAGE,
                    "StickerDetail_ConnectWA", false, result -> onConnectPermission(result));
        } catch (Throwable e) {
            Logger.error("SDFra", "connectWA failed: ", e);
            ConnectWABanner banner = connectBanner;
            if (banner != null) {
                banner.showFailed();
            }
        }
    }

    /**
     * Tracks the click with the current portal and passes the rest to presenter().showLoading().
     */
    private void onEditClick(View view) {
        if (ViewUtils.isFastClick(view)) {
            return;
        }
        EventTracker.sendMap("StickerDetail_Edit_Click",
                EventBuilder2.fromActivity(getActivity()).put("portal", getPortal()).build());
        presenter().showLoading();
    }

    /**
     * Returns Unit so it can be passed as a Kotlin callback to ShareToFriendPageData. It runs
     * unlockListener with a null view.
     */
    private Unit triggerUnlock() {
        unlockListener.onClick(null);
        return Unit.INSTANCE;
    }

    /**
     * True in simple style or when the presenter's isFavorite is false. updateSharePanel shows the
     * share button only when this is true, and expandShareButton animates only when it is true.
     */
    private boolean isConnectBlockedState() {
        return isSimpleStyle() || !presenter().isFavorite();
    }

    /**
     * Runs on the UI thread, posted by setCallback. CANCEL and OOPS clear isConnecting first, so a
     * pending simple-style connect gets no status from them. With a dialog open, FAIL and SUCCESS
     * update it and the connect state. OOPS and CANCEL dismiss it. CONNECT calls onConnect and
     * then falls through to onPrepare. Without a dialog only the connect state changes.
     */
    private void handleDialogState(DownloadDialogHelper.DownloadState state) {
        Logger.debug("SDFra", "dlg state = " + state);
        if (state == DownloadDialogHelper.DownloadState.CANCEL || state == DownloadDialogHelper.DownloadState.OOPS) {
            isConnecting = false;
        }
        if (downloadDialog != null) {
            switch (state) {
                case FAIL:
                    downloadDialog.onFail();
                    if (isConnectPending()) {
                        updateConnectState(AddToWhatsAppStatus.FAIL);
                    }
                    return;
                case SUCCESS:
                    // When WA-to-download is enabled the dialog always shows the added state.
                    // Otherwise it shows added only if a box pack exists and is whitelisted for
                    // its identifier.
                    if (WaHelper.isWaToDownloadEnabled(Boolean.FALSE)) {
                        downloadDialog.onSuccess(true);
                    } else {
                        StickerPack pack = PackBoxHelper.getBoxPack(presenter().isEnabled());
                        boolean added = pack != null
                                && WhitelistCheck.isWhitelistedFor(AppContext.get(), pack.getIdentifier(), false);
                        downloadDialog.onSuccess(added);
                    }
                    if (isConnectPending()) {
                        updateConnectState(AddToWhatsAppStatus.SUCCESS);
                    }
                    return;
                case OOPS:
                    downloadDialog.onOops();
                    break;
                case CANCEL:
                    break;
                case CONNECT:
                    downloadDialog.onConnect();
                case PREPARE:
                    downloadDialog.onPrepare();
                    return;
                default:
                    return;
            }
            // Only OOPS and CANCEL reach this dismiss. Every other handled state returns inside
            // the switch.
            downloadDialog.dismiss();
            return;
        }
        // With no dialog showing, FAIL and SUCCESS still settle a pending simple-style connect.
        if (state == DownloadDialogHelper.DownloadState.FAIL && isConnectPending()) {
            updateConnectState(AddToWhatsAppStatus.FAIL);
            return;
        }
        if (state == DownloadDialogHelper.DownloadState.SUCCESS && isConnectPending()) {
            updateConnectState(AddToWhatsAppStatus.SUCCESS);
        }
    }

    /**
     * Opens the text maker with the sticker's text field, or with null when there is no online
     * sticker.
     */
    private void onTextEditClick(View view) {
        if (ViewUtils.isFastClick(view)) {
            return;
        }
        EventTracker.sendMap("StickerDetail_Edit_Click", new EventBuilder().withPortal("text"));
        String textField = getOnlineSticker() != null ? getOnlineSticker().getTextField() : null;
        ToolsMakerProcess.getInstance().openText(getContext(), textField, "DIY");
    }

    /**
     * Loads the "sac1" interstitial only if none is loaded yet. tryShowInterstitial later takes
     * that same placement's loaded ad.
     */
    private void registerAdPlacement() {
        AdInfo adInfo = AdPlacements.getAdInfo("sac1");
        if (AdManager.getInstance().getLoadedAd(adInfo, false) == null) {
            AdManager.getInstance().load(adInfo);
        }
    }

    private boolean isScopedConnectEnabled() {
        return ConfigLoader.getInstance().isScopedConnect() || ConfigLoader.getInstance().isScopedConnectV2();
    }

    /**
     * removeDownloadedStickers works in place on the list returned by adapter.getItems(), and
     * notifyDataSetChanged then redraws everything. Nothing happens when the adapter is missing or
     * empty.
     */
    private void filterDownloadedList() {
        StickerFeedAdapter feedAdapter = adapter;
        if (feedAdapter != null && !CollectionUtils.isEmpty(feedAdapter.getItems())) {
            removeDownloadedStickers(adapter.getItems());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs after the optional interstitial for the first-download listener. markConnecting comes
     * first so that a FAIL or SUCCESS arriving later is applied to connectState.
     */
    private void onDownloadForWa() {
        markConnecting();
        presenter().setVisible(false);
        DownloadDialogHelper dialog = downloadDialog;
        if (dialog != null) {
            dialog.setOperation(DownloadDialogHelper.OperationType.ADD_WA);
        }
        loadTags();
    }

    /**
     * The visibility expression groups as (visible && show style && not a "sticker_show" id) ||
     * show mode. In show mode the area is visible even when visible is false, but the listeners
     * and counts below are bound only when visible is true and a sticker is given.
     */
    private void updateOperationArea(boolean visible, OnlineSticker sticker, long thumbupNum, long favorNum,
            long createTime) {
        Logger.debug("SDFra", "notifyOperationArea: visible=" + visible + "; thumbup num=" + thumbupNum
                + "; favor num=" + favorNum + "; createTime=" + createTime);
        // Skipped once the activity is destroyed or the fragment detached, because the presenter
        // posts this callback and it may arrive late.
        if (!ViewUtils.isContextDestroyed(getActivity()) && isAdded()) {
            bindOperationButtons(sticker);
            View area = operationArea;
            if (area != null) {
                area.setVisibility(visible && StickerConfig.themeStyle.isShowStyle()
                        && (sticker == null || !StringUtils.contains(sticker.getId(), "sticker_show")) || presenter().isFavorite()
                        ? View.VISIBLE : View.GONE);
                StickerApi.StickerOperation favor = StickerApi.StickerOperation.FAVOR;
                bindOperationItem(favor, sticker, favorImage, favorFrame, favorLabel, favorBg);
                StickerApi.StickerOperation thumbup = StickerApi.StickerOperation.THUMBUP;
                bindOperationItem(thumbup, sticker, thumbupImage, thumbupFrame, thumbupLabel, thumbupBg);
                if (visible && sticker == null) {
                    // A made (mix or simple) sticker has no author nor counts: only its time shows.
                    createTimeText.setText(DateUtils.format(new Date(createTime)));
                } else if (visible) {
                    authorLayout.setOnClickListener(view -> onAuthorClick(sticker, view));
                    thumbupIcon.setActivated(StickerHelper.isInCategory(thumbup, sticker.getId()));
                    favorIcon.setActivated(StickerHelper.isInCategory(favor, sticker.getId()));
                    createTimeText.setText(DateUtils.format(new Date(createTime)));
                    // When the server count is 0 but the local record marks the sticker, 1 is
                    // shown instead. Example: thumbupNum 0 with thumbupIcon activated shows "1",
                    // and thumbupNum 5 shows "5" either way.
                    long thumbupShown = thumbupNum == 0L && thumbupIcon.isActivated() ? thumbupNum + 1L : thumbupNum;
                    long favorShown = favorNum == 0L && favorIcon.isActivated() ? favorNum + 1L : favorNum;
                    // These listeners parse the count text set just below, so the text is always a
                    // plain number when they run.
                    thumbupIcon.setOnClickListener(view -> onThumbupClick(sticker, view));
                    favorIcon.setOnClickListener(view -> onFavorClick(sticker, view));
                    thumbupCount.setText(String.valueOf(thumbupShown));
                    favorCount.setText(String.valueOf(favorShown));
                }
            }
        }
    }

    /**
     * Makes the header content a second entry point to the edit flow by binding the same
     * editListener.
     */
    private void showLoadingTip() {
        headerContent.setVisibility(View.VISIBLE);
        ImageLoader.loadResource(loadingAnim, R.drawable.sd_loading_tip);
        headerContent.setOnClickListener(editListener);
    }

    /**
     * The copy reads cache files, so it runs on a background thread, and copyToDownloads hands the
     * result back to the UI thread.
     */
    private void downloadFileAsync(String uri, String stickerId) {
        ThreadUtils.runOnBackground(() -> copyToDownloads(uri, stickerId));
    }

    /**
     * Acts only when the click is not a fast repeat and the download text is on screen. The
     * persisted click counter is incremented on every click, but "StickerDetail_Download_Click_1"
     * is sent only when the increment returns 1. The WA download step then runs after the
     * interstitial closes, or at once if none is shown.
     */
    private void onFirstDownloadClick(View view) {
        if (!ViewUtils.isFastClick(view) && downloadText.isShown()) {
            if (isSimpleStyle()) {
                resetConnectState();
            }
            DownloadCountHelper.INSTANCE.recordIntent(DownloadCountHelper.IntentPageType.SD);
            reportFinish();
            if (presenter().isVisible()) {
                EventTracker.track("Noti_Sticker_Detail_Dld");
            }
            collectDownloadClick();
            isDownloadClicked = true;
            int clicks = KeyValueStore.getInstance().increment("sticker_download_click_count");
            if (clicks == 1) {
                EventTracker.sendMap("StickerDetail_Download_Click_" + String.valueOf(clicks),
                        EventBuilder2.fromActivity(getActivity()).build());
            }
            runWithAdOrNow(false, () -> onDownloadForWa());
        }
    }

    /**
     * A refresh first removes every UriFeedItem already in the list and then appends one
     * UriFeedItem per uri. Without refresh the new uris are appended after the existing ones.
     */
    private void showRecommendDocStickers(List list, boolean isRefresh) {
        if (!ViewUtils.isContextDestroyed(getActivity()) && isAdded()) {
            if (isRefresh) {
                List removeList = new ArrayList<>();
                for (Object obj : adapter.getItems()) {
                    if (obj instanceof UriFeedItem) {
                        removeList.add((ListItem) obj);
                    }
                }
                adapter.removeItems(removeList);
            }
            List items = new ArrayList<>();
            for (Uri uri : (List<Uri>) list) {
                items.add(new UriFeedItem(uri));
            }
            Logger.debug("SDFra", "notifyRecommendDocSticker: " + items.size());
            adapter.addItems(new ArrayList<>(items));
        }
    }

    private void hideDownloadPanelSimple() {}

    /**
     * Runs on a background thread. If the preview URL has no cached file, or the local copy
     * returns null, nothing is stored and the dialog keeps its previous output file.
     */
    private void copyToDownloads(String uri, String stickerId) {
        File file = ImageLoader.getCachedFileByUrl(uri);
        if (file != null) {
            File target = LocalFileHelper.copyToLocal(file, uri);
            if (target != null) {
                downloadedFile = target;
                applyDownloadedFileAsync();
            }
        }
    }

    /**
     * Download-only counterpart of onDownloadForWa. It does not call markConnecting, so no connect
     * status follows from it.
     */
    private void onDownloadOnly() {
        presenter().setVisible(false);
        loadTags();
    }

    /**
     * A reset with loadMore removes WaStickerItem entries; a reset without loadMore removes
     * OnlineStickerItem entries. Non-loadMore results go to the top of the list and loadMore
     * results to the end.
     */
    private void updateRelatedStickers(List list, boolean loadMore, boolean reset) {
        if (!ViewUtils.isContextDestroyed(getActivity()) && isAdded()) {
            // Tells the loadingState observer that the list changed. Only FALSE values make the
            // observer act.
            loadingState.setValue(Boolean.TRUE);
            if (reset) {
                List removeList = new ArrayList<>();
                for (Object obj : adapter.getItems()) {
                    if (obj instanceof WaStickerItem && loadMore) {
                        removeList.add((ListItem) obj);
                        continue;
                    }
                    if (obj instanceof OnlineStickerItem && !loadMore) {
                        removeList.add((ListItem) obj);
                    }
                }
                adapter.removeItems(removeList);
            }
            // Load-more results get ads inserted against the current list and go at the end.
            // First-page results go to the top, and get ads only while the adapter is not paused.
            ArrayList newItems = new ArrayList<>(list);
            if (loadMore) {
                FeedAdHelper.insertFeedAds("sticker_related", adapter.getItems(), newItems, 2);
                adapter.addItems(newItems);
            } else {
                if (!adapter.isPaused()) {
                    FeedAdHelper.insertFeedAds("sticker_related", adapter.getItems(), newItems, 2);
                }
                adapter.insertItems(0, newItems);
            }
            // Every FeedAdItem is then removed and ads are inserted again over the whole list. Ad
            // positions therefore follow the merged list rather than each batch.
            List adItems = new ArrayList<>();
            for (Object obj : adapter.getItems()) {
                if (obj instanceof FeedAdItem) {
                    adItems.add((ListItem) obj);
                }
            }
            adapter.removeItems(adItems);
            FeedAdHelper.insertFeedAds("sticker_related", new ArrayList<>(), adapter.getItems(), 2);
            // The header footer appears only after a non-empty batch. The adapter footer state is
            // reset either way.
            if (!CollectionUtils.isEmpty(newItems)) {
                showFooter();
            }
            adapter.setFooterState(4, false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns without creating a dialog when the first value of the download-dialog config pair is
     * false, so callers must still check downloadDialog for null afterwards. Dialog dismiss goes
     * to onDownloadSuccessDialog, confirm to onRetryDialog, retry to onSeeMoreDialog and cancel to
     * onDownloadTap.
     */
    private void showDownloadDialog() {
        if (!AdPlacements.getDownloadDialogConfig().first) {
            return;
        }
        presenter().onResume();
        (downloadDialog = new DownloadDialogHelper()).showSimulate(requireActivity(), PackDetailDialog.DetailType.STICKER,
                StickerDetailDialog.DetailType.STICKER);
        downloadDialog.setOnDismiss(this::onDownloadSuccessDialog);
        downloadDialog.setOnConfirm(this::onRetryDialog);
        downloadDialog.setOnRetry(this::onSeeMoreDialog);
        downloadDialog.setOnCancel(this::onDownloadTap);
        // The AI-search secondary action is wired only when the flag is on and the sticker has at
        // least one AI tag. onAiSearchClick relies on that to pick a tag.
        if (ConfigLoader.getInstance().isAiSearchEnabled() && getOnlineSticker() != null
                && getOnlineSticker().getAiTags() != null && !getOnlineSticker().getAiTags().isEmpty()) {
            Logger.debug("SDFra", "showDownloadDlg: tags : " + getOnlineSticker().getAiTags());
            downloadDialog.setShowProgress(true);
            downloadDialog.setOnSecondary(this::onAiSearchClick);
        }
        // Whatever is known so far is copied in: a file copied earlier, the short id as title and
        // the sticker id as subtext. Later values reach an open dialog through
        // applyDownloadedFile, setShortId and setStickerId.
        downloadDialog.setOutputFile(downloadedFile);
        downloadDialog.setTitle(shortId);
        downloadDialog.setSubtext(stickerId);
        downloadDialog.show(getChildFragmentManager());
        EventTracker.track("StickerDetail_Dlg_Show_Download");
    }

    private void showDownloadConnect() {
        DownloadDialogHelper dialog = downloadDialog;
        if (dialog != null) {
            dialog.onConnect();
        }
    }

    /**
     * Same checks and tracking as the first-download click, except that the download-only step
     * follows and no connect state is reset.
     */
    private void onDownloadOnlyClick(View view) {
        if (!ViewUtils.isFastClick(view) && downloadText.isShown()) {
            reportFinish();
            if (presenter().isVisible()) {
                EventTracker.track("Noti_Sticker_Detail_Dld");
            }
            DownloadCountHelper.INSTANCE.recordIntent(DownloadCountHelper.IntentPageType.SD);
            collectDownloadClick();
            int clicks = KeyValueStore.getInstance().increment("sticker_download_click_count");
            if (clicks == 1) {
                EventTracker.sendMap("StickerDetail_Download_Click_" + String.valueOf(clicks),
                        EventBuilder2.fromActivity(getActivity()).build());
            }
            isDownloadClicked = true;
            runWithAdOrNow(false, () -> onDownloadOnly());
        }
    }

    /**
     * Clears needGuide before showing, so bindSticker asks only once. The guide's listener records
     * whether it is on screen in isGuideFromAd, and tapping the guide acts as a click on
     * downloadCard.
     */
    private void needShowGuide(boolean fromAd) {
        Logger.debug("SDFra", "needShowGuide");
        needGuide = false;
        GuideGesture.INSTANCE.showAddGuide(getActivity(), downloadCard, true, fromAd, new Listener() {
            @Override
            public void onShow() {
                setGuideFromAd(true);
            }

            @Override
            public void onDismiss() {
                Logger.debug("SDFra", "guide end");
                setGuideFromAd(false);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadCard.performClick();
            }
        });
    }

    /**
     * Restores the download text first, then marks the dialog failed. With showToast and a pending
     * simple-style connect, the failure goes to the status text instead of a toast.
     */
    private void onDownloadFailed(boolean showToast) {
        restoreDownloadText();
        DownloadDialogHelper dialog = downloadDialog;
        if (dialog != null) {
            dialog.onFail();
        }
        if (isConnectPending() && showToast) {
            updateConnectState(AddToWhatsAppStatus.FAIL);
            return;
        }
        if (showToast) {
            ToastUtils.show(AppContext.get(), R.string.sdetail_ad_load_failed);
        }
    }

    /**
     * Tags the card "clicked" and makes the presenter visible. Unlike onDownloadAndAdd it does not
     * call markConnecting.
     */
    private void onDownloadAdd() {
        downloadCard.setTag("clicked");
        presenter().setVisible(true);
        collectDownloadClick();
        isDownloadClicked = true;
        loadTags();
    }

    /**
     * Changes the icon only while the card is in one of the two download modes. It shows the
     * selected icon when installed is true and the plain one otherwise, on the accent background
     * color.
     */
    private void updateDownloadIcon(boolean installed) {
        if (!ViewUtils.isContextDestroyed(getActivity()) && getView() != null && isAdded()) {
            View.OnClickListener listener = downloadClickListener;
            if (listener == downloadListener || listener == downloadAndAddListener) {
                Context context;
                int iconRes;
                if (installed) {
                    context = AppContext.get();
                    iconRes = R.drawable.editor_limit_icon_selected;
                } else {
                    context = AppContext.get();
                    iconRes = R.drawable.editor_limit_icon;
                }
                Drawable drawable = ContextCompat.getDrawable(context, iconRes);
                downloadCard.setCardBackgroundColor(ContextCompat.getColor(AppContext.get(), R.color.browse_accent));
                downloadText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        }
    }

    private void showRewardPopup() {
        PreviewDialog rewardDialog = new PreviewDialog(getActivity());
        rewardDialog.setCloseClickListener(view -> onRewardClose(rewardDialog, view));
        rewardDialog.setRewardClickListener(view -> onRewardReward(rewardDialog, view));
        rewardDialog.show();
        EventTracker.track("StickerDetail_RewardDlg_Show");
    }

    /**
     * Creates the dialog if none is open. For the download-only and add-to-WA listeners it
     * switches the operation to DOWNLOAD, then shows the prepare state. When the panel is visible
     * at this moment, isPanelHidden blocks related-item clicks until the panel is restored.
     */
    private void onDownloadStart() {
        if (downloadDialog == null) {
            showDownloadDialog();
        }
        View.OnClickListener listener = downloadClickListener;
        if (downloadDialog != null && (listener == downloadOnlyListener || listener == addToWaListener)) {
            downloadDialog.setOperation(DownloadDialogHelper.OperationType.DOWNLOAD);
        }
        DownloadDialogHelper dialog = downloadDialog;
        if (dialog != null) {
            dialog.onPrepare();
        }
        if (downloadPanel.isShown()) {
            isPanelHidden = true;
        }
    }

    /**
     * Goes through the HD check of tryShowInterstitial, because isHd is passed as true.
     */
    private void onAddToWaClick(View view) {
        if (ViewUtils.isFastClick(view)) {
            return;
        }
        DownloadCountHelper.INSTANCE.recordIntent(DownloadCountHelper.IntentPageType.SD);
        reportFinish();
        if (presenter().isVisible()) {
            EventTracker.track("Noti_Sticker_Detail_Dld");
        }
        runWithAdOrNow(true, () -> onDownloadAdd());
    }

    private void onApiUploadStatusAsync(boolean success) {
        ThreadUtils.runOnUi(() -> onApiUploadStatus(success));
    }

    /**
     * Returns early if the panel is already visible, so repeated binds do not change its
     * visibility again.
     */
    private void showDownloadPanelInternal() {
        Logger.debug("SDFra", "is gone = false");
        if (downloadPanel.getVisibility() == View.VISIBLE) {
            return;
        }
        downloadPanel.setVisibility(View.VISIBLE);
    }

    /**
     * isUnlocked only picks the description portal ("FwDown_succDlg" or "Down_succDlg") and the
     * flag in DownloadConfig. The operation is always DOWNLOAD, and the presenter's loadData
     * starts the work.
     */
    private void startDownloadDialog(boolean isUnlocked) {
        if (downloadDialog == null) {
            showDownloadDialog();
        }
        String portal = isUnlocked ? "FwDown_succDlg" : "Down_succDlg";
        if (downloadDialog != null) {
            downloadDialog.setDescription(portal);
        }
        DownloadDialogHelper dialog = downloadDialog;
        DownloadDialogHelper.OperationType type = DownloadDialogHelper.OperationType.DOWNLOAD;
        if (dialog != null) {
            dialog.setOperation(type);
        }
        DownloadConfig config = new DownloadConfig(type, isUnlocked);
        presenter().loadData(false, config);
    }

    /**
     * Runs after the optional interstitial for the download-and-add listener. markConnecting comes
     * before anything else so a later result updates the simple-style status text.
     */
    private void onDownloadAndAdd() {
        downloadCard.setTag("clicked");
        markConnecting();
        presenter().setVisible(true);
        collectDownloadClick();
        isDownloadClicked = true;
        loadTags();
    }

    /**
     * Called on the UI thread for event code 400011. While the dialog shows, it can be cancelled
     * only after the upload reported success.
     */
    private void onApiUploadStatus(boolean success) {
        if (!ViewUtils.isContextDestroyed(getActivity()) && getView() != null && isAdded() && downloadDialog != null) {
            Logger.debug("SDFra", "onApiUploadStatus: " + success);
            if (downloadDialog.isShowing()) {
                downloadDialog.setCancelable(success);
            }
        }
    }

    private void showLoadingWithTitle(long id, String title) {
        LoadingWithTitleFragment.newInstance(LoadingWithTitleStyle.STYLE_WHILE, false, title)
                .showLoading(getChildFragmentManager());
    }

    /**
     * Marks the dialog successful, settles a pending connect as SUCCESS and then posts onHidePanel
     * through setFavorite with hidePanel as the animate flag.
     */
    private void onDownloadSuccess(boolean isDownload, boolean hidePanel) {
        if (downloadDialog != null) {
            if (WaHelper.isWaToDownloadEnabled(Boolean.FALSE)) {
                downloadDialog.onSuccess(true);
            } else {
                downloadDialog.onSuccess(false);
                StickerPack pack = PackBoxHelper.getBoxPack(presenter().isEnabled());
                boolean added = pack != null
                        && WhitelistCheck.isWhitelistedFor(AppContext.get(), pack.getIdentifier(), false);
                downloadDialog.onSuccess(added);
            }
        }
        if (isConnectPending()) {
            updateConnectState(AddToWhatsAppStatus.SUCCESS);
        }
        setFavorite(hidePanel);
        EventTracker.sendMap("StickerDetail_Tap_Show",
                EventBuilder2.create().put("lang", String.valueOf(ConfigLoader.getInstance().getContentLang())).build());
    }

    /**
     * Resets a previous simple-style connect result before the new attempt, so the status shown is
     * from this click only.
     */
    private void onDownloadAndAddClick(View view) {
        if (ViewUtils.isFastClick(view)) {
            return;
        }
        if (isSimpleStyle()) {
            resetConnectState();
        }
        DownloadCountHelper.INSTANCE.recordIntent(DownloadCountHelper.IntentPageType.SD);
        reportFinish();
        if (presenter().isVisible()) {
            EventTracker.track("Noti_Sticker_Detail_Dld");
        }
        runWithAdOrNow(true, () -> onDownloadAndAdd());
    }

    /**
     * Replaces the ad container's contents with the rendered ad and hides the plain frame. If the
     * guide was on screen when this happens, it is shown again over the new layout.
     */
    private void showAdView(AdWrapper ad) {
        adContainer.removeAllViews();
        adContainer.setVisibility(View.VISIBLE);
        adFrame.setVisibility(View.GONE);
        View adView = View.inflate(getActivity(), R.layout.kit_gallery_ad, null);
        AdRenderer.render(getActivity(), adContainer, adView, ad, getCategory());
        if (isGuideFromAd()) {
            Logger.debug("SDFra", "re show guide from ad");
            needShowGuide(true);
        }
    }

    private void showFooter() {
        View header = headerView;
        if (header != null) {
            header.findViewById(R.id.sd_footer).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mutates the given list in place. A StickerItem is removed when its id is in the
     * reported-sticker set or in the stored "OnlineStickersDownloaded" array, or when its
     * non-empty user id is in the reported-user list. Items that are not StickerItems always stay.
     */
    private void removeDownloadedStickers(List items) {
        Set downloadedIds = LocalStickerHelper.getReportedStickerIds();
        List onlineDownloaded = new ArrayList<>(
                Arrays.asList(KeyValueStore.getInstance().getStringArray("OnlineStickersDownloaded")));
        List removeList = new ArrayList<>();
        List blockedKeys = UserFollowHelper.getReportedUserIds();
        for (ListItem listItem : (List<ListItem>) items) {
            if (!(listItem instanceof StickerItem)) {
                continue;
            }
            StickerItem item = (StickerItem) listItem;
            if (downloadedIds.contains(item.getId())) {
                removeList.add(listItem);
                continue;
            }
            if (onlineDownloaded.contains(item.getId())) {
                removeList.add(listItem);
                continue;
            }
            if (!StringUtils.isEmpty(item.getUserId()) && blockedKeys.contains(item.getUserId())) {
                removeList.add(listItem);
            }
        }
        items.removeAll(removeList);
    }

    /**
     * Opens the spread URL only when the current online sticker carries spread info. The click is
     * tracked either way.
     */
    private void onSpreadClick(View view) {
        if (!ViewUtils.isFastClick(view)) {
            EventTracker.sendMap("StickerDetail_Spread_Click",
                    EventBuilder2.create().put("portal", getSpreadPortal()).build());
            OnlineSticker sticker = getOnlineSticker();
            if (sticker != null) {
                SdSpreadHelper.SpreadInfo sdSpreadInfo = sticker.getSdSpreadInfo();
                if (sdSpreadInfo != null) {
                    SdSpreadHelper.jumpToUrl(getActivity(), sdSpreadInfo.getUrl());
                }
            }
        }
    }

    /**
     * Returns true only when a loaded "sac1" interstitial was shown. In that case the action is
     * kept in pendingRunnable for adListener. It returns false, and the caller runs the action at
     * once, on the HD-limit condition, when ads are not allowed or when no ad is loaded.
     */
    private boolean tryShowInterstitial(boolean isHd, Runnable action) {
        if (isHd && ConfigLoader.getInstance().isHdLimitEnabled() && !UserCenter.getInstance().isNormalLogin()
                && KeyValueStore.getInstance().getInt("hd_sticker_download_count") >= 0) {
            return false;
        }
        if (!AppInitializer.getInstance().canShowAd(true)) {
            return false;
        }
        AdInfo adInfo = AdPlacements.getAdInfo("sac1");
        AdWrapper ad = AdManager.getInstance().getLoadedAd(adInfo, true);
        if (ad == null) {
            return false;
        }
        // pendingRunnable and the listener are set before show, so an event fired during show
        // still finds the action.
        pendingRunnable = action;
        AdManager.getInstance().addListener(adInfo, adListener);
        AdRenderer.show(getActivity(), ad, "sac1");
        AppInitializer.getInstance().onAdShown();
        return true;
    }

    private StickerFeedAdapter createAdapter() {
        return new StickerFeedAdapter(getLayoutInflater(), adapterListener);
    }

    private void onShareClick(View view) {
        if (ViewUtils.isFastClick(view)) {
            return;
        }
        // Only the presenter's setTitle("Share") is called; the fragment opens no share UI itself.
        presenter().setTitle("Share");
    }

    private void setLoadingRequested(String message) {
        loadingState.setValue(Boolean.FALSE);
    }

    /**
     * Passes triggerUnlock to the share page, so that page can start the same watermark unlock as
     * the unlock button.
     */
    private void showSendDialog(String tag, SharePageUiConfig uiConfig, String action, OnlineSticker sticker,
            boolean refreshQueue) {
        ShareTypes shareTypes = new ShareTypes();
        ShareToFriendDialog.Companion.newInstance(new ShareToFriendPageData(uiConfig,
                new ShareCollectData("StickerDetail", action), "sdd1", shareTypes.get(ShareTypes.Type.UCROP_SEND), sticker, downloadedFile,
                refreshQueue, StringUtils.valueOf(stickerUri), this::triggerUnlock))
                .show(getChildFragmentManager(), tag);
    }

    /**
     * Virtual stickers report the GIF provider's name. Without an online sticker the activity's
     * "portal" extra is used. If that is missing, or reading it throws, the result is "unknown".
     * Otherwise the result is the sticker's classification.
     */
    public String getPortal() {
        if (isVirtualSticker) {
            return GifProvider.getProviderName();
        }
        if (getOnlineSticker() == null) {
            String portal;
            try {
                portal = getActivity().getIntent().getStringExtra("portal");
            } catch (Throwable e) {
                Logger.warn("SDFra", "getDiyPortal: " + e);
                return "unknown";
            }
            if (portal != null) {
                return portal;
            }
            return "unknown";
        }
        return getOnlineSticker().getClassification();
    }

    /**
     * Records a DOWNLOAD operation on the sticker before the send dialog opens with the
     * "sd_send_queue" tag.
     */
    private void sendSticker(OnlineSticker sticker) {
        StickerApi.recordOperation(sticker, StickerApi.StickerOperation.DOWNLOAD);
        showSendDialog("sd_send_queue", new SharePageUiConfig(getString(R.string.sd_send_title), false, false, ""), "Send",
                sticker, true);
    }

    /**
     * Shows the success prompt only when the dialog ended in SUCCESS. It then clears the field so
     * the next download builds a fresh dialog.
     */
    private void onDownloadDialogDone() {
        DownloadDialogHelper dialog = downloadDialog;
        if (dialog != null && dialog.getState() == DownloadDialogHelper.DownloadState.SUCCESS) {
            DownloadSuccessPrompter.show(getActivity(), true, "StickerDetail");
        }
        presenter().dismiss();
        updateFooter();
        downloadDialog = null;
    }

    /**
     * Disposes any earlier subscription first, so only one report listener is live at a time. Code
     * 500000 carries a dialog action string, handled off the UI thread. Code 400011 carries "true"
     * or another string for the upload status.
     */
    private void subscribeReportEvents() {
        disposeReportSubscription();
        reportDisposable = new ActivityEventBus();
        EventBus.getInstance().toObservable(StickerEvent.class).subscribe(new EventSubscriber() {
            public void onEvent(StickerEvent event) {
                Logger.debug("SDFra", "onNext: code=" + event.getCode() + "; msg=" + event.getMessage());
                if (event.getCode() == 500000) {
                    handleDialogActionAsync(event.getMessage());
                    return;
                }
                if (event.getCode() == 400011) {
                    onApiUploadStatusAsync(event.getMessage().equals(String.valueOf(true)));
                }
            }

            @Override
            public void onSubscribe(CompeteTask disposable) {
                reportDisposable.add(disposable);
            }

            @Override
            public void onNext(Object o) {
                onEvent((StickerEvent) o);
            }
        });
    }

    /**
     * Reads the activity's "portal" extra and falls back to "unknown" when it is missing or cannot
     * be read. Virtual stickers always report the GIF provider's name. Example: portal
     * "search_all" or "search" maps to "Search", "relateds" to "Related", and anything unmatched
     * to "OnlineList".
     */
    private String resolvePortalSource() {
        String portal = "";
        try {
            portal = getActivity().getIntent().getStringExtra("portal");
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(portal)) {
            portal = "unknown";
        }
        String source;
        if (isVirtualSticker) {
            source = GifProvider.getProviderName();
        } else if (TextUtils.equals(portal, "search_all") || TextUtils.equals(portal, "search")) {
            source = "Search";
        } else if (TextUtils.equals("MixSticker", portal)) {
            source = "MixSticker";
        } else if (TextUtils.equals("MemeSticker", portal)) {
            source = "MemeSticker";
        } else if (TextUtils.equals("relateds", portal)) {
            source = "Related";
        } else if (TextUtils.equals("ZalroVexDlg", portal)) {
            source = "ZalroVexDlg";
        } else {
            source = "OnlineList";
        }
        return source;
    }

    /**
     * Works only with StickerDetailPresenterImpl. Virtual stickers are converted to an
     * OnlineSticker first. Any other current sticker type sends nothing and is not tracked.
     */
    private void onSendClick(View view) {
        if (!ViewUtils.isFastClick(view)) {
            DownloadCountHelper.INSTANCE.recordIntent(DownloadCountHelper.IntentPageType.SD);
            reportFinish();
            if (presenter() instanceof StickerDetailPresenterImpl) {
                Object obj = ((StickerDetailPresenterImpl) presenter()).getCurrentSticker();
                OnlineSticker sticker;
                if (obj instanceof OnlineSticker) {
                    sticker = (OnlineSticker) obj;
                } else {
                    sticker = null;
                }
                if (obj instanceof VirtualSticker) {
                    sticker = VirtualStickerConverter.INSTANCE.toOnlineSticker((VirtualSticker) obj);
                }
                if (sticker != null) {
                    EventBuilder2.ParamsBuilder builder = EventBuilder2.create();
                    if (!TextUtils.isEmpty(pushStyle)) {
                        builder.put("push_style", pushStyle);
                    }
                    if (!TextUtils.isEmpty(pushLabel)) {
                        builder.put("push_label", pushLabel);
                    }
                    appendPushSource(builder);
                    EventTracker.sendMap("StickerDetail_Send_Click", builder.build());
                    OnlineSticker target = sticker;
                    runWithAdOrNow(false, () -> sendSticker(target));
                }
            }
        }
    }

    private void onAdShowCallback(AdWrapper ad) {
        AdRenderer.show(getActivity(), ad, AdPlacementKeys.rewardKey());
        adShown = true;
    }

    /**
     * Called from each onResume and disposed in onPause, so WA events are handled only while
     * resumed. Code 200004 re-checks the scoped connect. Code 1000 hides the download dialog if it
     * is showing.
     */
    private void subscribeWaEvents() {
        disposeWaSubscription();
        downloadDialogBus = new ActivityEventBus();
        EventBus.getInstance().toObservable(StickerEvent.class).subscribe(new EventSubscriber() {
            public void onEvent(StickerEvent event) {
                Logger.debug("SDFra", "onNext: code=" + event.getCode() + "; msg=" + event.getMessage());
                if (event.getCode() == 200004) {
                    refreshScopedConnect();
                    return;
                }
                if (event.getCode() == 1000 && downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.hideDialog();
                }
            }

            @Override
            public void onSubscribe(CompeteTask disposable) {
                downloadDialogBus.add(disposable);
            }

            @Override
            public void onNext(Object o) {
                onEvent((StickerEvent) o);
            }
        });
    }

    /**
     * A spread-DIY config, when present, decides by the sticker id. Otherwise the per-id DIY flag
     * decides, and a null flag counts as false. With no online sticker the id passed is null.
     */
    private void updateSpreadState() {
        SdSpreadHelper.SpreadDiy config = SdSpreadHelper.INSTANCE.getSpreadDiy();
        if (config != null) {
            hasSpread = SdSpreadHelper.shouldSpreadForKey(config, getStickerId());
            return;
        }
        hasSpread = Boolean.TRUE.equals(SdSpreadHelper.getDiyFlag(getStickerId()));
    }

    private void openRelatedWaStickerAsync(Uri uri) {
        ThreadUtils.runOnBackground(() -> openRelatedWaSticker(uri));
    }

    /**
     * Only simple style in one of the download modes returns to NONE. Other modes keep their
     * status.
     */
    private void resetConnectState() {
        if (isSimpleStyle() && isDownloadMode()) {
            connectState = AddToWhatsAppStatus.NONE;
        }
    }

    private String getStickerId() {
        OnlineSticker sticker = getOnlineSticker();
        if (sticker == null) {
            return null;
        }
        return sticker.getId();
    }

    private void onAuthorClick(OnlineSticker sticker, View view) {
        if (ViewUtils.isFastClick(view)) {
            return;
        }
        openAuthorProfile(sticker);
    }

    /**
     * Runs on a background thread because it copies the uri into a cache file. If the copy fails,
     * nothing is tracked and nothing opens.
     */
    private void openRelatedWaSticker(Uri uri) {
        File file = SafStickerHelper.copyUriToCacheFile(uri);
        if (file == null) {
            return;
        }
        String type = isDownloadClicked ? "Added" : "NotAdd";
        EventBuilder2.ParamsBuilder builder = EventBuilder2.create()
                .put("lang", String.valueOf(ConfigLoader.getInstance().getContentLang()))
                .put("portal", "relatedWA")
                .put("type", type);
        appendPushSource(builder);
        EventTracker.sendMap("StickerDetail_Item_Click", builder.build());
        ContentOpener.openStickerAsync(getActivity(), file.getAbsolutePath(), null, uri.toString(), false, "relatedWA", null,
                -1, -1, null, null);
    }

    /**
     * Asks the pack loader for a no-watermark load of the current sticker. There is no callback,
     * and nothing happens without a current sticker.
     */
    private void unlockWatermark() {
        Object source = ((StickerDetailPresenterImpl) presenter()).getCurrentSticker();
        if (source != null) {
            PackLoader.load(source).noWatermark().then(null);
        }
    }

    private OnlineSticker getOnlineSticker() {
        if (presenter() instanceof StickerDetailPresenterImpl) {
            return ((StickerDetailPresenterImpl) presenter()).getOnlineSticker();
        }
        return null;
    }

    /**
     * Flips the icon, then changes the displayed number by one and never shows less than zero.
     * Example: text "0" on un-thumbup gives -1, so "0" is shown. The operation is recorded
     * remotely and the id is stored locally so later binds show it activated.
     */
    private void onThumbupClick(OnlineSticker sticker, View view) {
        ImageView icon = thumbupIcon;
        icon.setActivated(!icon.isActivated());
        long count = Long.parseLong(thumbupCount.getText().toString());
        long updated;
        if (thumbupIcon.isActivated()) {
            updated = count + 1L;
        } else {
            updated = count - 1L;
        }
        long shown = updated < 0L ? 0L : updated;
        thumbupCount.setText(String.valueOf(shown));
        StickerApi.StickerOperation operation = StickerApi.StickerOperation.THUMBUP;
        EventTracker.track("Stickers_Online_" + operation.getKey() + "_Click");
        StickerApi.recordOperation(sticker, operation);
        StickerHelper.addStickerId(operation, sticker.getId());
    }

    /**
     * Builds a User from the sticker's author fields only, with no extra lookup, before opening
     * the profile.
     */
    private void openAuthorProfile(OnlineSticker sticker) {
        User user = new User();
        user.setId(sticker.getAuthorId());
        user.setName(sticker.getAuthorName());
        user.setPhotoUrl(sticker.getAuthorAvatar());
        ContentOpener.openUserDetailWithValid(requireActivity(), user, "StickerDetail", false);
        EventTracker.track("StickerDetail_Online_Item_User_Click");
    }

    /**
     * Clears and disposes only if not already disposed, then drops the reference so the next
     * subscribe starts fresh.
     */
    private void disposeReportSubscription() {
        ActivityEventBus disposable = reportDisposable;
        if (disposable == null) {
            return;
        }
        if (!disposable.isDisposed()) {
            reportDisposable.clear();
            reportDisposable.dispose();
        }
        reportDisposable = null;
    }

    private HashMap commonParams() {
        return EventBuilder2.fromActivity(getActivity()).build();
    }

    /**
     * Same counting rule as the thumbup click, applied to the favor icon and count.
     */
    private void onFavorClick(OnlineSticker sticker, View view) {
        ImageView icon = favorIcon;
        icon.setActivated(!icon.isActivated());
        long count = Long.parseLong(favorCount.getText().toString());
        long updated;
        if (favorIcon.isActivated()) {
            updated = count + 1L;
        } else {
            updated = count - 1L;
        }
        long shown = updated < 0L ? 0L : updated;
        favorCount.setText(String.valueOf(shown));
        StickerApi.StickerOperation operation = StickerApi.StickerOperation.FAVOR;
        EventTracker.track("Stickers_Online_" + operation.getKey() + "_Click");
        StickerApi.recordOperation(sticker, operation);
        StickerHelper.addStickerId(operation, sticker.getId());
    }

    /**
     * Does nothing without a sticker. Inactive items use a 74 dp image and a 74 dp background.
     * Active ones use 60 dp and 50 dp, which onOperationClick animates between. The count is the
     * thumbup number unless the operation is FAVOR, and shows 1 instead of 0 when the item is
     * active.
     */
    private void bindOperationItem(StickerApi.StickerOperation operation, OnlineSticker sticker, ImageView imageView,
            FrameLayout layout, TextView countView, View textBg) {
        if (sticker == null) {
            return;
        }
        imageView.setActivated(StickerHelper.isInCategory(operation, sticker.getId()));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
        // 80 = bottom, 17 = center
        layoutParams.gravity = !imageView.isActivated() ? 80 : 17;
        layout.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
        ViewGroup.LayoutParams bgParams = textBg.getLayoutParams();
        imageParams.height = AppUtils.dp2px(!imageView.isActivated() ? 74.0F : 60.0F);
        bgParams.height = AppUtils.dp2px(imageView.isActivated() ? 50.0F : 74.0F);
        imageView.setLayoutParams(imageParams);
        textBg.setLayoutParams(bgParams);
        imageView.setOnClickListener(
                view -> onOperationClick(imageView, operation, sticker, layout, countView, textBg, view));
        long count = sticker.getThumbup();
        if (StickerApi.StickerOperation.FAVOR == operation) {
            count = sticker.getFavor();
        }
        countView.setText(String.valueOf(count == 0L && imageView.isActivated() ? 1L : count));
    }

    /**
     * Same dispose pattern as the report subscription, for the subscription made in onResume.
     */
    private void disposeWaSubscription() {
        ActivityEventBus disposable = downloadDialogBus;
        if (disposable == null) {
            return;
        }
        if (!disposable.isDisposed()) {
            downloadDialogBus.clear();
            downloadDialogBus.dispose();
        }
        downloadDialogBus = null;
    }

    /**
     * A non-empty "push_source" argument wins. Otherwise the key is resolved from openParams'
     * external source, and with no openParams the result is null.
     */
    private String getPushSource() {
        if (!TextUtils.isEmpty(pushSource)) {
            return pushSource;
        }
        OpenStickerDetailParams params = openParams;
        if (params == null) {
            return null;
        }
        return PushSource.resolveSourceKey(params.getExternalSource());
    }

    private void showDownloadText() {
        isPanelHidden = false;
        downloadText.setVisibility(View.VISIBLE);
    }

    /**
     * Scoped mode shows or hides the banner by the stored scoped-connect flag and can re-check the
     * WA folder in the background. Legacy mode decides visibility by the feature gate and pending
     * count.
     */
    private void updateScanTipConnectMode(boolean reportShow, boolean refreshPermission) {
        boolean useScoped = isScopedConnectEnabled();
        Logger.debug("SDFra", "updateScanTipConnectMode: useScopedStorageConnect=" + useScoped + ", reportShow="
                + reportShow + ", refreshPermission=" + refreshPermission);
        if (useScoped) {
            bindScopedConnect(reportShow);
            if (refreshPermission) {
                refreshScopedConnect();
            }
            return;
        }
        bindLegacyConnect(reportShow);
    }

    /**
     * Returns an empty string when there is no sticker or no spread info, so the event always has
     * a portal value.
     */
    private String getSpreadPortal() {
        if (getOnlineSticker() == null) {
            return "";
        }
        if (getOnlineSticker().getSdSpreadInfo() == null) {
            return "";
        }
        return getOnlineSticker().getSdSpreadInfo().getValue();
    }

    /**
     * Whatever branch runs, isPanelHidden ends false. With animate, expandShareButton runs 200 ms
     * later. The connect banner is rebound without a show event and with a permission re-check.
     */
    private void onHidePanel(boolean animate) {
        if (animate) {
            if (downloadPanel.isShown()) {
                isPanelHidden = false;
            }
            ThreadUtils.postDelayed(() -> expandShareButton(), 200L);
        } else if (downloadPanel.isShown()) {
            isPanelHidden = false;
        }
        loadingView.smoothToHide();
        isPanelHidden = false;
        updateScanTipConnectMode(false, true);
    }

    /**
     * Acts only in simple style, in download mode, while a connect is pending, and only for
     * SUCCESS or FAIL. Clearing isConnecting at the end means each connect attempt yields at most
     * one result.
     */
    private void updateConnectState(AddToWhatsAppStatus status) {
        if (isSimpleStyle() && isDownloadMode() && isConnecting) {
            if (status == AddToWhatsAppStatus.SUCCESS || status == AddToWhatsAppStatus.FAIL) {
                boolean wasSuccess = connectState.isSuccessful();
                // A SUCCESS that follows an earlier success is not reported again. Example: NONE
                // then SUCCESS reports, and SUCCESS again does not. FAIL after a success becomes
                // FAIL_AFTER_SUCCESS, and FAIL is always reported and shows a toast.
                boolean needReport = !(status == AddToWhatsAppStatus.SUCCESS && wasSuccess);
                connectState = status == AddToWhatsAppStatus.FAIL && wasSuccess
                        ? AddToWhatsAppStatus.FAIL_AFTER_SUCCESS : status;
                if (status == AddToWhatsAppStatus.FAIL) {
                    ToastUtils.show(getActivity(), R.string.sd_add_failed);
                }
                connectState.bindStatusText(downloadText);
                if (needReport) {
                    status.trackShow();
                }
                isConnecting = false;
            }
        }
    }

    /**
     * In simple style, or when the connect state is not blocked, the card is shown and the share
     * button gets its fixed bookmark size. Otherwise, while the panel is visible and neither
     * unlock, send nor spread is bound, the share button widens over 500 ms, and animateShareWidth
     * hides the card when it finishes.
     */
    private void expandShareButton() {
        if (isSimpleStyle()) {
            resizeShareButton();
            return;
        }
        if (!isConnectBlockedState()) {
            resizeShareButton();
            return;
        }
        if (downloadPanel.isShown()) {
            View.OnClickListener listener = downloadClickListener;
            if (listener != unlockListener && listener != sendListener && spreadClickListener != spreadListener) {
                Logger.debug("SDFra", "download anim hide");
                isPanelHidden = false;
                ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
                animator.addUpdateListener(this::animateShareWidth);
                animator.setDuration(500L);
                animator.start();
            }
        }
    }

    /**
     * The 500 ms delay keeps a quick progress update visible before it is dismissed.
     */
    private void dismissLoadingDelayed() {
        ThreadUtils.runOnUiDelayed(() -> LoadingWithTitleFragment.dismissLoading(getChildFragmentManager()), 500L);
    }

    private void onTagClick(String tag, View view) {
        EventTracker.track("StickerDetail_Tag_Clicked");
        TagStickerActivity.start(getActivity(), tag, tag, "TagList");
    }

    /**
     * Preloads the rewarded placement that unlockClick loads later with its listener.
     */
    private void preloadAd() {
        AdInfo adInfo = AdPlacements.getAdInfo(AdPlacementKeys.rewardKey());
        AdManager.getInstance().preload(adInfo);
    }

    /**
     * Finds the header views and wires the preview click, which only tracks. It shows the loading
     * indicator until bindSticker's final-image callback hides it. It must run after initViews has
     * created the adapter, because initConnectState calls adapter.setMode.
     */
    private void bindViews() {
        operationLayout = (LinearLayout) headerView.findViewById(R.id.center_waiting_for_validation);
        thumbupImage = (ImageView) headerView.findViewById(R.id.sd_thumbup_image);
        thumbupLabel = (TextView) headerView.findViewById(R.id.sd_thumbup_label);
        favorImage = (ImageView) headerView.findViewById(R.id.sd_favor_image);
        favorLabel = (TextView) headerView.findViewById(R.id.sd_favor_label);
        thumbupBg = headerView.findViewById(R.id.sd_thumbup_bg);
        favorBg = headerView.findViewById(R.id.sd_favor_bg);
        headerView.findViewById(R.id.sd_favor_image);
        authorLayout = (LinearLayout) headerView.findViewById(R.id.sd_author_layout);
        thumbupFrame = (FrameLayout) headerView.findViewById(R.id.sd_thumbup_frame);
        favorFrame = (FrameLayout) headerView.findViewById(R.id.sd_favor_frame);
        previewImage = (SimpleDraweeView) headerView.findViewById(R.id.ad_photo);
        authorNameText = (TextView) headerView.findViewById(R.id.bottom_text_price);
        authorNameText.setVisibility(View.INVISIBLE);
        dateText = (TextView) headerView.findViewById(R.id.title_text_3);
        tagLayout = (FlowLayout) headerView.findViewById(R.id.sd_tag_layout);
        previewImage.setOnClickListener(view -> {
            if (ViewUtils.isFastClick(view)) {
                return;
            }
            EventTracker.track("StickerDetail_Preview_Click");
        });
        loadingView = (LoadingView) headerView.findViewById(R.id.sdetail_loading);
        loadingView.setIndicatorColor(getResources().getColor(R.color.browse_accent));
        loadingView.show();
        downloadPanel = headerView.findViewById(R.id.sd_download_panel);
        downloadCard = (CardView) headerView.findViewById(R.id.sd_download_card);
        downloadText = (TextView) headerView.findViewById(R.id.sd_download_text);
        shareButton = headerView.findViewById(R.id.sd_share_button);
        actionButton = headerView.findViewById(R.id.sd_action_button);
        actionText = (TextView) headerView.findViewById(R.id.sd_action_text);
        actionContainer = headerView.findViewById(R.id.widget_text_title);
        actionIcon = (AppCompatImageView) headerView.findViewById(R.id.sd_action_icon);
        guideView = headerView.findViewById(R.id.custom_page_header_text_view);
        tipBar = headerView.findViewById(R.id.sd_tip_bar);
        connectTip = headerView.findViewById(R.id.sdetail_wa_tip);
        headerView.findViewById(R.id.sdetail_wa_tip_close).setOnClickListener(this::onWaTipClick);
        connectBanner = (ConnectWABanner) headerView.findViewById(R.id.connect_wabanner);
        operationArea = (ConstraintLayout) headerView.findViewById(R.id.sd_operation_area);
        thumbupIcon = (ImageView) headerView.findViewById(R.id.sd_thumbup_icon);
        thumbupIcon = (ImageView) headerView.findViewById(R.id.sd_thumbup_icon);
        favorIcon = (ImageView) headerView.findViewById(R.id.sd_favor_icon);
        thumbupIcon = (ImageView) headerView.findViewById(R.id.sd_thumbup_icon);
        favorCount = (TextView) headerView.findViewById(R.id.sd_favor_count);
        thumbupCount = (TextView) headerView.findViewById(R.id.sd_thumbup_count);
        createTimeText = (TextView) headerView.findViewById(R.id.sd_create_time);
        initConnectState();
        presenter().onBack();
        presenter().refreshUi();
    }

    /**
     * Empty ids are ignored, so a later empty value cannot blank an earlier title.
     */
    private void setShortId(String shortId) {
        if (!StringUtils.isEmpty(shortId)) {
            this.shortId = shortId;
            DownloadDialogHelper dialog = downloadDialog;
            if (dialog != null) {
                dialog.setTitle(shortId);
            }
        }
    }

    /**
     * Runs once per view creation and reports the banner show. Later calls through onHidePanel do
     * not report it again.
     */
    private void initConnectState() {
        adapter.setMode(2);
        updateScanTipConnectMode(true, true);
    }

    /**
     * Runs the pending auth follow-up at most once, then clears it. It returns Unit for the Kotlin
     * callback of WaStickerDocHelper.
     */
    private Unit runPendingAction() {
        Runnable action = pendingAction;
        if (action != null) {
            action.run();
            pendingAction = null;
        }
        return Unit.INSTANCE;
    }

    /**
     * Empty ids are ignored and the open dialog's subtext is kept.
     */
    private void setStickerId(String stickerId) {
        if (!StringUtils.isEmpty(stickerId)) {
            this.stickerId = stickerId;
            DownloadDialogHelper dialog = downloadDialog;
            if (dialog != null) {
                dialog.setSubtext(stickerId);
            }
        }
    }

    /**
     * The header is inflated with the list as layout parent but not attached, because the adapter
     * shows it as its header. The list is a two-span vertical staggered grid. The header is set on
     * the adapter before bindViews looks up header views.
     */
    private void initViews(ViewGroup group) {
        bookmarkContainer = (FrameLayout) group.findViewById(R.id.sd_bookmark_container);
        recyclerView = (RecyclerView) group.findViewById(R.id.sd_list);
        SafeStaggeredGridLayoutManager layoutManager = new SafeStaggeredGridLayoutManager(2, 1);
        recyclerView.setLayoutManager(layoutManager);
        headerView = getLayoutInflater().inflate(R.layout.sticker_detail_header, recyclerView, false);
        aiDescriptionText = (TextView) headerView.findViewById(R.id.sd_ai_description);
        headerContent = (ConstraintLayout) headerView.findViewById(R.id.sd_header_content);
        loadingAnim = (LottieAnimationView) headerView.findViewById(R.id.sd_loading_anim);
        adContainer = (ViewGroup) headerView.findViewById(R.id.frame_layout2);
        adFrame = (FrameLayout) headerView.findViewById(R.id.frame_layout);
        footerView = (FrameLayout) headerView.findViewById(R.id.sd_footer);
        adapter = createAdapter();
        adapter.setHeaderView(headerView);
        adapter.setCallback(uriCallback);
        adapter.setPageSource(new FragmentVisibilityTracker(this), "related");
        // Footer event 3 is tracked as a show. Event 1 opens the store and is tracked as a click.
        // Others are ignored.
        adapter.setFeedEventListener(new FeedAdapter.FeedEventListener() {
            @Override
            public void onFooterEvent(int event) {
                if (event == 3) {
                    EventTracker.send("Footer_GP_Show", EventParams.of("portal", "StickerDetail"));
                    return;
                }
                if (event == 1) {
                    StoreNavigator.open(getActivity(), StoreNavigator.defaultTarget(), true);
                    EventTracker.send("Footer_GP_Click", EventParams.of("portal", "StickerDetail"));
                }
            }

            @Override
            public void onEmpty() {}
        });
        adapter.setMode(1);
        recyclerView.addItemDecoration(new StaggeredSpacingDecoration(0, 16, 16, 20, 2));
        recyclerView.setAdapter(adapter);
        group.findViewById(R.id.divider_view).setVisibility(StickerConfig.themeStyle.isShowStyle() ? View.VISIBLE : View.GONE);
        bindViews();
        refreshLayout = (SwipeRefreshLayout) group.findViewById(R.id.sd_refresh);
        // Pull-to-refresh is active only when the remote flag allows it. Otherwise the layout is
        // disabled and onRefresh is never called.
        if (ConfigLoader.getInstance().isRefreshEnabled()) {
            refreshLayout.setEnabled(true);
            refreshLayout.setColorSchemeResources(R.color.browse_accent);
            refreshLayout.setOnRefreshListener(this::onRefresh);
            return;
        }
        refreshLayout.setEnabled(false);
    }

    /**
     * Collects only OnlineStickerItem entries, shuffles them and passes them to setStickers with
     * loadMore false and reset true. updateRelatedStickers then removes the old
     * OnlineStickerItems, puts the shuffled ones at the top and spreads ads again over the whole
     * list.
     */
    private void shuffleAdItems() {
        List items = adapter.getItems();
        List shuffled = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof OnlineStickerItem) {
                shuffled.add(items.get(i));
            }
        }
        Collections.shuffle(shuffled);
        setStickers(shuffled, false, true);
    }

    /**
     * Returns the presenter's isBoxPackEnabled. Any other presenter type counts as locked.
     */
    private boolean isWatermarkUnlocked() {
        if (presenter() instanceof StickerDetailPresenterImpl) {
            StickerDetailPresenterImpl presenterImpl = (StickerDetailPresenterImpl) presenter();
            if (presenterImpl == null) {
                return false;
            }
            return presenterImpl.isBoxPackEnabled();
        }
        return false;
    }

    private void applyDownloadedFileAsync() {
        ThreadUtils.runOnUi(() -> applyDownloadedFile());
    }

    private boolean isSimpleStyle() {
        return RemoteConfigKey.SD_SIMPLE_STYLE.isEnabled();
    }

    /**
     * Runs on the UI thread. Without an open dialog or a copied file nothing changes, and
     * showDownloadDialog picks up the file when a dialog is created later.
     */
    private void applyDownloadedFile() {
        DownloadDialogHelper dialog = downloadDialog;
        if (dialog != null) {
            File file = downloadedFile;
            if (file != null) {
                dialog.setOutputFile(file);
            }
        }
    }

    /**
     * The string is matched on a background thread, then setCallback posts the resulting state
     * back to the UI thread.
     */
    private void handleDialogActionAsync(String action) {
        ThreadUtils.runOnBackground(() -> handleDialogAction(action));
    }

    private boolean isConnectPending() {
        return isSimpleStyle() && isConnecting;
    }

    /**
     * Only the exact strings "Ok", "Cancel" and "Failed" map to SUCCESS, CANCEL and FAIL. Any
     * other message is ignored.
     */
    private void handleDialogAction(String action) {
        switch (action) {
            case "Ok":
                setCallback(DownloadDialogHelper.DownloadState.SUCCESS);
                return;
            case "Cancel":
                setCallback(DownloadDialogHelper.DownloadState.CANCEL);
                return;
            case "Failed":
                setCallback(DownloadDialogHelper.DownloadState.FAIL);
                return;
            default:
                return;
        }
    }

    /**
     * True only for the first-download and download-and-add listeners. Simple-style connect status
     * is tracked only in these two modes.
     */
    private boolean isDownloadMode() {
        View.OnClickListener listener = downloadClickListener;
        return listener == downloadListener || listener == downloadAndAddListener;
    }

    /**
     * Clicks on the icon are blocked until OperationAnimListener re-enables them when the
     * animation ends. Activating animates 0 to 1, so the image goes from 74 to 60 dp. Deactivating
     * animates 1 to 0, so the image grows back from 60 to 74 dp and the background from 50 to 74
     * dp.
     */
    private void onOperationClick(ImageView imageView, StickerApi.StickerOperation operation, OnlineSticker sticker,
            FrameLayout layout, TextView countView, View textBg, View clickedView) {
        imageView.setClickable(false);
        imageView.setActivated(!imageView.isActivated());
        EventTracker.track("Stickers_Online_" + operation.getKey() + "_Click");
        StickerApi.recordOperation(sticker, operation);
        StickerHelper.addStickerId(operation, sticker.getId());
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.gravity = !imageView.isActivated() ? 80 : 17;
        layout.setLayoutParams(layoutParams);
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        if (!imageView.isActivated()) {
            animator = ValueAnimator.ofFloat(1.0F, 0.0F);
        }
        animator.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
            imageParams.height = AppUtils.dp2px(74.0F - value * 14.0F);
            imageView.setLayoutParams(imageParams);
        });
        if (imageView.isActivated()) {
            countView.setText(String.valueOf(Long.parseLong(countView.getText().toString()) + 1L));
        } else {
            // The count never shows less than zero. Example: text "0" when un-activating stays
            // "0".
            long count = Long.parseLong(countView.getText().toString()) - 1L;
            countView.setText(String.valueOf(count < 0L ? 0L : count));
            animator.addUpdateListener(animation -> {
                float value = (Float) animation.getAnimatedValue();
                ViewGroup.LayoutParams bgParams = textBg.getLayoutParams();
                bgParams.height = AppUtils.dp2px(74.0F - value * 24.0F);
                textBg.setLayoutParams(bgParams);
            });
        }
        animator.addListener(new OperationAnimListener(imageView, textBg));
        animator.start();
    }

    /**
     * Logs a local "download" tag action for the sticker's tags. Nothing is logged without an
     * online sticker or with an empty tag list.
     */
    private void loadTags() {
        if (getOnlineSticker() != null) {
            List<String> tags = getOnlineSticker().getTags();
            if (!CollectionUtils.isEmpty(tags)) {
                LocalTagEvents.logTagAction(requireContext(), "download", tags);
            }
        }
    }

    /**
     * Callback from the collection frame. It only swaps the bookmark icon, and the returned list
     * is not read.
     */
    private Unit onBookmarkResult(Boolean isBookmarked, List list) {
        int iconRes = isBookmarked.booleanValue() ? R.drawable.sd_bookmarked_icon : R.drawable.sd_bookmark_icon;
        ImageView icon = bookmarkIcon;
        if (icon != null) {
            icon.setImageResource(iconRes);
        }
        return Unit.INSTANCE;
    }

    private void refreshScopedConnect() {
        if (isScopedConnectEnabled()) {
            refreshConnectMode();
        }
    }

    /**
     * An uncollected sticker opens the collection frame inside bookmarkContainer, and nothing
     * opens if that container is missing. An already collected sticker only has its icon refreshed
     * from the collection state.
     */
    private void onBookmarkClick(OnlineSticker sticker, View view) {
        if (!ViewUtils.isFastClick(view)) {
            EventTracker.sendMap("Social_Book_Tap", EventBuilder2.create().put("target", "sticker")
                    .put("author", getOnlineSticker() == null ? "" : getOnlineSticker().getAuthorTypeName()).build());
            if (!CollectionManager.INSTANCE.hasSticker(sticker.getId())) {
                if (bookmarkContainer != null) {
                    CollectionManager.INSTANCE.showStickerInFrame(getChildFragmentManager(), bookmarkContainer,
                            new Sticker2(sticker.getId(), sticker.getAnim(), sticker.getThumbWithSize(OnlineSticker.ThumbSize.LARGE)), Integer.MAX_VALUE,
                            (isBookmarked, list) -> onBookmarkResult(isBookmarked, (List) list));
                    return;
                }
            } else {
                CollectionManager.INSTANCE.getStickerList(sticker.getId());
                int iconRes = CollectionManager.INSTANCE.hasSticker(sticker.getId()) ? R.drawable.sd_bookmarked_icon : R.drawable.sd_bookmark_icon;
                ImageView icon = bookmarkIcon;
                if (icon != null) {
                    icon.setImageResource(iconRes);
                }
            }
        }
    }

    private Unit connectWaAction() {
        connectWA();
        return Unit.INSTANCE;
    }

    private void showItemReportDialogAsync(StickerItem item) {
        ThreadUtils.runOnUi(() -> showItemReportDialog(item));
    }

    private void showUriReportDialogAsync(Uri uri) {
        ThreadUtils.runOnUi(() -> showUriReportDialog(uri));
    }

    /**
     * pendingAction is set before auth starts, so the activity result can run
     * checkConnectAsync(true). If auth cannot launch, the action is dropped and the banner shows
     * failure.
     */
    private Unit connectOverAndroidQ() {
        Logger.debug("SDFra", "connectOverAndroidQ: click, added=" + isAdded() + ", resumed=" + isResumed()
                + ", activity=" + getActivity());
        EventTracker.sendMap("Stickers_ConnectWA_Click", new EventBuilder().withPortal("StickerDetail"));
        pendingAction = () -> checkConnectAsync(true);
        boolean launched = WaStickerDocHelper.INSTANCE.authFromFragmentSimple(this, true, "StickerDetail", null);
        Logger.debug("SDFra", "connectOverAndroidQ: startAuth launched=" + launched);
        if (!launched) {
            pendingAction = null;
            connectBanner.showFailed();
        }
        return Unit.INSTANCE;
    }

    /**
     * The dialog cannot be cancelled by tapping outside. Only its buttons close it, and confirm
     * reports and removes the uri item.
     */
    private void showUriReportDialog(Uri uri) {
        EventTracker.sendMap("StickerDetail_List_Report_Show",
                EventBuilder2.create().put("lang", String.valueOf(ConfigLoader.getInstance().getContentLang())).build());
        DeleteDialog dialog = new DeleteDialog(getActivity());
        dialog.setTitle(getString(R.string.sdetail_report_title));
        dialog.setMessage(getString(R.string.report_content));
        dialog.setCancelable(false);
        dialog.setCancelListener(view -> dialog.dismiss());
        dialog.setConfirmListener(view -> submitUriReport(dialog, uri, view));
        dialog.show();
    }

    /**
     * Like the uri report dialog, but cancel is also tracked.
     */
    private void showItemReportDialog(StickerItem item) {
        EventTracker.sendMap("StickerDetail_List_Report_Show",
                EventBuilder2.create().put("lang", String.valueOf(ConfigLoader.getInstance().getContentLang())).build());
        DeleteDialog dialog = new DeleteDialog(getActivity());
        dialog.setTitle(getString(R.string.sdetail_report_title));
        dialog.setMessage(getString(R.string.report_content));
        dialog.setCancelable(false);
        dialog.setCancelListener(view -> {
            dialog.dismiss();
            EventTracker.sendMap("StickerDetail_List_Report_Cancel", EventBuilder2.create()
                    .put("lang", String.valueOf(ConfigLoader.getInstance().getContentLang())).build());
        });
        dialog.setConfirmListener(view -> submitItemReport(dialog, item, view));
        dialog.show();
    }

    /**
     * Hides the banner, switches the adapter mode and stores the legacy connected flag before
     * reporting the auth success.
     */
    private void onConnectGranted() {
        EventTracker.sendMap("Stickers_ConnectWA_Click", new EventBuilder().withPortal("StickerDetail"));
        connectBanner.setVisibility(View.GONE);
        adapter.setMode(2);
        DateUtils.setLegacyConnected();
        WaFolderAuth.logAuthSuccess("StickerDetail");
        WaFolderAuth.reportUserAuth();
        presenter().onBack();
    }

    private void reportFinish() {
        if (isMemeSticker) {
            EventTracker.send("Tool_Finish", EventParams.ofValue("MEME"));
        }
    }

    /**
     * On grant, the banner shows its connecting status for 800 ms before onConnectGranted runs.
     * Denial or any throwable shows failure.
     */
    private void onConnectPermission(PermissionResult result) {
        try {
            Logger.debug("SDFra", "connectWA: granted=" + result.isGranted());
            if (result.isGranted()) {
                ConnectWABanner banner = connectBanner;
                if (banner != null) {
                    banner.showConnectingStatus();
                }
                ThreadUtils.postOnUiDelayed(() -> onConnectGranted(), 800L);
                return;
            }
            ConnectWABanner banner = connectBanner;
            if (banner != null) {
                banner.showFailed();
            }
        } catch (Throwable e) {
            ConnectWABanner banner = connectBanner;
            if (banner != null) {
                banner.showFailed();
            }
        }
    }

    /**
     * Shows the card and gives the share button its fixed bookmark size. If the share button is
     * missing, only the card is shown.
     */
    private void resizeShareButton() {
        View card = downloadCard;
        if (card != null) {
            card.setVisibility(View.VISIBLE);
        }
        View share = shareButton;
        if (share == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = share.getLayoutParams();
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.sd_bookmark_width);
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.sd_bookmark_height);
        shareButton.requestLayout();
    }

    /**
     * Iterates over a copy of the items, so removing from the adapter cannot disturb the loop.
     * Every item with a matching uri string is removed. The reported uri is also saved, so
     * removeDownloadedStickers filters it later.
     */
    private void submitUriReport(DeleteDialog dialog, Uri uri, View view) {
        dialog.dismiss();
        LocalStickerHelper.addStickersToReport(uri.toString());
        for (Object obj : new ArrayList<>(adapter.getItems())) {
            if (obj instanceof UriFeedItem && StringUtils.equals(uri.toString(), ((UriFeedItem) obj).getUri().toString())) {
                adapter.removeItem((ListItem) obj);
            }
        }
        Map map = new HashMap<>();
        map.put("lang", String.valueOf(ConfigLoader.getInstance().getContentLang()));
        OnlineSticker sticker = getOnlineSticker();
        if (sticker != null) {
            map.put("resourceId", sticker.getId());
        }
        EventTracker.send("StickerDetail_List_Report_Submit", EventParams.ofMap(map));
    }

    /**
     * Works only when the host is StickerDetailActivity and its binding exists. This is where
     * bookmarkIcon and bookmarkButton get their views, and bindOperationButtons does nothing until
     * then. The title shows "Show" only for "sticker_show" ids in show style.
     */
    private void showShortId(String stickerId, String shortId) {
        Logger.debug("SDFra", "short Id" + shortId + " sticker id:" + stickerId);
        if (getContext() != null && getActivity() != null && requireActivity() instanceof StickerDetailActivity) {
            StickerListItem binding = ((StickerDetailActivity) requireActivity()).getBinding();
            if (binding != null) {
                binding.reportButton.setImageResource(R.drawable.sdetail_report);
                binding.reportButton.setOnClickListener(view -> showReportDialog());
                bookmarkIcon = binding.bookmarkIcon;
                bookmarkButton = binding.bookmarkButton;
                if (!ConfigLoader.getInstance().isHidePeopleText()) {
                    binding.titleView.setText(StringUtils.contains(stickerId, "sticker_show")
                            && StickerConfig.themeStyle.isShowStyle() ? "Show" : getString(R.string.main_tab_sticker));
                }
            }
        }
    }

    /**
     * Saves the item id as reported, so removeDownloadedStickers also drops it from later lists,
     * and removes the item now.
     */
    private void submitItemReport(DeleteDialog dialog, StickerItem item, View view) {
        dialog.dismiss();
        LocalStickerHelper.addStickersToReport(item.getId());
        adapter.removeItem(item);
        Map map = new HashMap<>();
        map.put("lang", String.valueOf(ConfigLoader.getInstance().getContentLang()));
        map.put("resourceId", item.getId());
        EventTracker.send("StickerDetail_List_Report_Submit", EventParams.ofMap(map));
    }

    private void refreshConnectMode() {
        checkConnectAsync(false);
    }

    private void checkConnectAsync(boolean fromAuth) {
        ThreadUtils.runOnBackground(() -> checkConnect(fromAuth));
    }

    /**
     * Runs on a background thread. After auth it waits for the result. Otherwise the user counts
     * as connected when at least one WhatsApp uri is found, and a null or empty list means not
     * connected.
     */
    private void checkConnect(boolean fromAuth) {
        boolean connected;
        if (fromAuth) {
            connected = WaFolderAuth.waitForAuth();
        } else {
            List docs = SafStickerHelper.filterWhatsAppUris();
            connected = docs != null && !docs.isEmpty();
        }
        postConnectResult(connected, fromAuth);
    }

    private void postConnectResult(boolean connected, boolean fromAuth) {
        ThreadUtils.runOnUi(() -> applyConnectResult(connected, fromAuth));
    }

    /**
     * Keeps the dialog reference before onDownloadDialogDone nulls the field. Example: a DOWNLOAD
     * operation with the box pack enabled tracks "FwDown_succ", and any non-DOWNLOAD operation or
     * missing dialog tracks "Add_succ".
     */
    private Unit onDownloadSuccessDialog() {
        DownloadDialogHelper dialog = downloadDialog;
        onDownloadDialogDone();
        String portal = dialog != null && dialog.getOperation() == DownloadDialogHelper.OperationType.DOWNLOAD
                ? isWatermarkUnlocked() ? "FwDown_succ" : "Down_succ" : "Add_succ";
        HashMap map = new HashMap<>();
        map.put("portal", portal);
        EventTracker.sendMap("StickerDetail_Dlg_Show", map);
        if (getActivity() != null) {
            RatePrompter.tryShowAfterDownload(requireActivity(), MenuAction.DOWNLOAD);
        }
        return Unit.INSTANCE;
    }

    /**
     * Success stores the scoped flag, hides the banner and resets the initial WA sync. Only an
     * auth-triggered success is also logged and tracked. Failure shows the banner in its failed
     * state.
     */
    private void applyConnectResult(boolean connected, boolean fromAuth) {
        if (connected) {
            DateUtils.setScopedConnected();
            connectBanner.setVisibility(View.GONE);
            WaPackInitialSync.resetInitialSync("sticker_detail_wa_doc_auth");
            if (fromAuth) {
                WaFolderAuth.logAuthSuccess("StickerDetail");
                WaFolderAuth.reportUserAuth();
                EventTracker.sendMap("Stickers_ConnectWA_Success", new EventBuilder().withPortal("StickerDetail"));
            }
            return;
        }
        connectBanner.setVisibility(View.VISIBLE);
        connectBanner.showFailed();
    }

    private void appendPushSourceMap(Map map) {
        String source = getPushSource();
        if (!TextUtils.isEmpty(source)) {
            map.put("push_source", source);
        }
    }

    /**
     * Width goes linearly from the min dimension to the parent width minus the margin. Example:
     * min 100 px, max 300 px at fraction 0.5 gives 200 px. At fraction 1 the card is hidden.
     */
    private void animateShareWidth(ValueAnimator animator) {
        if (isAdded()) {
            float fraction = (Float) animator.getAnimatedValue();
            View parent = (View) shareButton.getParent();
            int minWidth = getResources().getDimensionPixelSize(R.dimen.sd_tip_min_width);
            int maxWidth = parent.getWidth() - getResources().getDimensionPixelSize(R.dimen.sd_tip_margin);
            ViewGroup.LayoutParams layoutParams = shareButton.getLayoutParams();
            int width = layoutParams.width = (int) (minWidth + (maxWidth - minWidth) * fraction);
            layoutParams.height = AppUtils.dp2px(40.0F);
            Logger.debug("SDFra", "share btn update width = " + width);
            shareButton.requestLayout();
            if (!(fraction < 1.0F)) {
                downloadCard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marks a new connect attempt unless the dialog's operation is DOWNLOAD. Then the presenter is
     * made invisible again.
     */
    private Unit onRetryDialog() {
        EventTracker.track("StickerDetail_Dlg_Retry_Download");
        DownloadDialogHelper dialog = downloadDialog;
        if (dialog == null || dialog.getOperation() != DownloadDialogHelper.OperationType.DOWNLOAD) {
            markConnecting();
        }
        presenter().setVisible(false);
        return Unit.INSTANCE;
    }

    /**
     * Either the interstitial defers the action to adListener, or the action runs here at once.
     * Each path runs it once.
     */
    private void runWithAdOrNow(boolean isHd, Runnable action) {
        if (!tryShowInterstitial(isHd, action)) {
            action.run();
        }
    }

    private void appendPushSource(EventBuilder2.ParamsBuilder builder) {
        String source = getPushSource();
        if (!TextUtils.isEmpty(source)) {
            builder.put("push_source", source);
        }
    }

    /**
     * Clears the dialog field like onDownloadDialogDone, but without the success prompt or
     * presenter().dismiss().
     */
    private Unit onSeeMoreDialog() {
        EventTracker.track("StickerDetail_Dlg_SeeMore_Click");
        DownloadDialogHelper dialog = downloadDialog;
        String portal = dialog != null && dialog.getOperation() == DownloadDialogHelper.OperationType.DOWNLOAD
                ? isWatermarkUnlocked() ? "FwDown_succDLG" : "Down_succDLG"
                : "Add_succDLG";
        HashMap map = new HashMap<>();
        map.put("portal", portal);
        EventTracker.sendMap("StickerDetail_Dlg_Seemore_Click", map);
        updateFooter();
        downloadDialog = null;
        return Unit.INSTANCE;
    }

    /**
     * Rebinds the download card first and the share and action area second.
     */
    private void updatePanelState(boolean canAdd, boolean isDiy) {
        updateDownloadButton(canAdd);
        updateSharePanel(isDiy);
    }

    /**
     * Needs both bookmark views from showShortId, and does nothing without them. It hides the
     * button in simple style or without an online sticker.
     */
    private void bindOperationButtons(OnlineSticker sticker) {
        if (bookmarkIcon != null && bookmarkButton != null) {
            if (isSimpleStyle()) {
                bookmarkButton.setVisibility(View.GONE);
                return;
            }
            if (sticker == null) {
                bookmarkButton.setVisibility(View.GONE);
                return;
            }
            bookmarkButton.setVisibility(View.VISIBLE);
            bookmarkIcon.setImageResource(CollectionManager.INSTANCE.hasSticker(sticker.getId()) ? R.drawable.sd_bookmarked_icon : R.drawable.sd_bookmark_icon);
            bookmarkButton.setOnClickListener(view -> onBookmarkClick(sticker, view));
        }
    }

    /**
     * A box pack that exists but is not yet whitelisted is added to WA. Otherwise anim or show
     * themes open the sticker gallery, and other themes open the pack editor.
     */
    private Unit onDownloadTap() {
        StickerPack pack = PackBoxHelper.getBoxPack(presenter().isEnabled());
        if (pack != null && !WhitelistCheck.isWhitelisted(AppContext.get(), pack.getIdentifier())) {
            WaHelper.addStickerPack(getActivity(), pack, "box");
        } else {
            FeatureFlag style = StickerConfig.themeStyle;
            if (!style.isAnimStyle() && !style.isShowStyle()) {
                ContentOpener.openPackEditor(getActivity(), "SDetail", null);
            } else {
                StickerGalleryActivity.launch(getActivity());
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Leaves the previous text when the sticker or its AI description is missing.
     */
    private void showAiDescription() {
        if (aiDescriptionText != null && getOnlineSticker() != null && getOnlineSticker().getAiDescription() != null) {
            aiDescriptionText.setText(getOnlineSticker().getAiDescription());
        }
    }

    /**
     * The legacy banner stays visible only when the feature gate is off, connect-WA is enabled and
     * at least 10 stickers are pending. Example: 9 pending hides it.
     */
    private void bindLegacyConnect(boolean reportShow) {
        Logger.debug("SDFra", "bindLegacyConnect: reportShow=" + reportShow);
        connectBanner.setVisibility(View.VISIBLE);
        if (!StickerFeatureGate.isEnabled() && ConfigLoader.getInstance().isConnectWaEnabled()
                && WaStickerManager.getPendingCount() >= 10) {
            connectTip.setVisibility(View.GONE);
            if (reportShow) {
                EventTracker.sendMap("Stickers_ConnectWA_Show", new EventBuilder().withPortal("StickerDetail"));
            }
            connectBanner.setOnConnect(this::connectWaAction);
            return;
        }
        connectBanner.setVisibility(View.GONE);
    }

    private void onWaTipClick(View view) {
        EventTracker.track("StickerDetail_WA_Tip_Click");
        DateUtils.markWaTipClosed();
        connectTip.setVisibility(View.GONE);
    }

    /**
     * Picks one AI tag at random for the search. The tags must be non-empty, which
     * showDownloadDialog checks before wiring this action.
     */
    private Unit onAiSearchClick() {
        EventTracker.track("StickerDetail_AddDlg_AISearch_Click");
        StickerDetailSearchResultActivity.Launcher.launch(requireContext(),
                getOnlineSticker().getAiTags().get(new Random().nextInt(getOnlineSticker().getAiTags().size())),
                "AddDlgAI");
        return Unit.INSTANCE;
    }

    private void updateDownloadButton(boolean canAdd) {
        updateDownloadButtonInner(canAdd);
    }

    /**
     * The banner shows until the scoped connected flag is stored. The connect action is bound in
     * both cases.
     */
    private void bindScopedConnect(boolean reportShow) {
        Logger.debug("SDFra", "bindScopedStorageConnect: reportShow=" + reportShow);
        if (DateUtils.isScopedConnected()) {
            connectBanner.setVisibility(View.GONE);
        } else {
            connectBanner.setVisibility(View.VISIBLE);
            if (reportShow) {
                EventTracker.sendMap("Stickers_Connect_Show", new EventBuilder().withPortal("StickerDetail"));
            }
        }
        connectBanner.setOnConnect(this::connectOverAndroidQ);
    }

    /**
     * With items present, it only reshuffles the current related stickers. With an empty adapter,
     * it asks the presenter to refresh the UI. The spinner is stopped at once either way.
     */
    private void onRefresh() {
        if (adapter.getItemCount() != 0) {
            shuffleAdItems();
            refreshLayout.setRefreshing(false);
        } else {
            presenter().refreshUi();
            refreshLayout.setRefreshing(false);
        }
        EventTracker.track("StickerDetail_Refresh");
    }

    /**
     * Picks the card's listener, text and icon. Internal share always gives Send. Otherwise,
     * without WA-to-download: canAdd gives "download and add", else plain "add". With
     * WA-to-download: canAdd gives "add to WA", else "download", and neither has an icon. Example:
     * not installed and canAdd false binds downloadListener.
     */
    private void updateDownloadButtonInner(boolean canAdd) {
        int textRes;
        int iconRes;
        if (isEnableInternalShare) {
            downloadClickListener = sendListener;
            textRes = R.string.send_panel_title;
            iconRes = -1;
        } else {
            Boolean defaultValue = Boolean.FALSE;
            boolean installed = WaHelper.isWaToDownloadEnabled(defaultValue);
            iconRes = R.drawable.editor_limit_icon;
            if (!installed && canAdd) {
                downloadClickListener = downloadAndAddListener;
                textRes = R.string.sd_download_and_add;
            } else if (!WaHelper.isWaToDownloadEnabled(defaultValue)) {
                downloadClickListener = downloadListener;
                textRes = R.string.pack_action_add;
            } else {
                if (canAdd) {
                    downloadClickListener = addToWaListener;
                    textRes = R.string.sd_add_to_wa;
                } else {
                    downloadClickListener = downloadOnlyListener;
                    textRes = R.string.pack_detail_download_text;
                }
                iconRes = -1;
            }
        }
        if (-1 != textRes) {
            downloadText.setText(textRes);
        }
        // In simple style, a recorded connect status replaces the label while one of the download
        // modes is bound.
        if (isSimpleStyle() && connectState != AddToWhatsAppStatus.NONE && isDownloadMode()) {
            connectState.bindStatusText(downloadText);
        }
        if (-1 != iconRes) {
            downloadText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(requireContext(), iconRes),
                    null, null, null);
        } else {
            downloadText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        downloadCard.setOnClickListener(downloadClickListener);
    }

    private void reportEditShown() {
        if (needReportEditShow) {
            EventTracker.track("StickerDetail_Edit_Show");
            needReportEditShow = false;
        }
    }

    /**
     * Runs after the watermark dialog is confirmed and opens the download dialog without the
     * unlocked flag.
     */
    private Unit onDialogConfirmed() {
        startDownloadDialog(false);
        return Unit.INSTANCE;
    }

    private void onRewardClose(PreviewDialog rewardDialog, View view) {
        isConnecting = false;
        EventTracker.track("StickerDetail_RewardDlg_Close");
        rewardDialog.dismiss();
    }

    /**
     * The share button is visible only in the blocked state, and only then is the action button
     * rebound. Its size is reset first either way.
     */
    private void updateSharePanel(boolean isDiy) {
        boolean shareVisible = isConnectBlockedState();
        resizeShareButton();
        shareButton.setVisibility(shareVisible ? View.VISIBLE : View.GONE);
        if (!shareVisible) {
            return;
        }
        updateActionButton(isDiy);
    }

    /**
     * The "portal" extra falls back to "unknown", and virtual stickers use the provider name.
     * isAnim comes from the arguments, but Bundle.getInt returns 0 for a missing key. So -1
     * appears only without arguments, and only then is the sticker's anim value used.
     */
    private void collectDownloadClick() {
        Logger.debug("SDFra", "collectDownloadClick pushStyle = " + pushStyle + " pushLabel = " + pushLabel);
        String portal = getActivity().getIntent().getStringExtra("portal");
        if (portal == null) {
            portal = "unknown";
        }
        if (isVirtualSticker) {
            portal = GifProvider.getProviderName();
        }
        BaseBundle arguments = getArguments();
        int isAnim;
        if (arguments != null) {
            isAnim = arguments.getInt("isAnim");
        } else {
            isAnim = -1;
        }
        if (arguments != null) {
            arguments.getInt("isHd");
        }
        if (isAnim == -1) {
            OnlineSticker sticker = getOnlineSticker();
            if (sticker != null) {
                isAnim = sticker.getAnim();
            }
        }
        EventBuilder builder = new EventBuilder().withPortal(portal).withSource(resolvePortalSource())
                .with("isAnim", String.valueOf(isAnim))
                .with("lang", String.valueOf(ConfigLoader.getInstance().getContentLang()))
                .with("author", getOnlineSticker() == null ? "" : getOnlineSticker().getAuthorTypeName());
        if (!TextUtils.isEmpty(pushStyle)) {
            builder.with("push_style", pushStyle);
        }
        if (!TextUtils.isEmpty(pushLabel)) {
            builder.with("push_label", pushLabel);
        }
        appendPushSourceMap(builder);
        EventTracker.sendMap("StickerDetail_Download_Click", builder);
    }

    /**
     * When the box pack is enabled, the watermark dialog must be confirmed before the download
     * dialog opens.
     */
    private void onDownloadButtonClick(View view) {
        if (ViewUtils.isFastClick(view)) {
            return;
        }
        if (presenter().isVisible()) {
            EventTracker.track("Noti_Sticker_Detail_Dld");
        }
        reportDownload(false);
        if (isWatermarkUnlocked()) {
            WatermarkDialog.with(getContext()).show(this::onDialogConfirmed);
            return;
        }
        startDownloadDialog(false);
    }

    private void onRewardReward(PreviewDialog rewardDialog, View view) {
        isConnecting = false;
        presenter().hideKeyboard();
        rewardDialog.dismiss();
        EventTracker.track("StickerDetail_RewardDlg_Reward");
    }

    /**
     * Simple style binds share with no text. Otherwise the order of checks is a spread URL, then
     * the sticker's text field, then isDiy, and otherwise unlock, which also shows the loading tip
     * when hasSpread. The values -1 mean "leave unchanged" and 8 is View.GONE for the label
     * container.
     */
    private void updateActionButton(boolean isDiy) {
        boolean simpleStyle = isSimpleStyle();
        int containerVisibility = 0;
        int iconRes;
        int bgRes;
        int textRes;
        boolean isSdSpread;
        int padding;
        if (simpleStyle) {
            spreadClickListener = shareListener;
            iconRes = R.drawable.sd_share_icon;
            bgRes = -1;
            textRes = -1;
            isSdSpread = false;
            containerVisibility = 8;
            padding = -1;
        } else {
            OnlineSticker sticker = getOnlineSticker();
            boolean noSpreadUrl = StringUtils.isEmpty(sticker != null && sticker.getSdSpreadInfo() != null
                    ? sticker.getSdSpreadInfo().getUrl() : null);
            isSdSpread = !noSpreadUrl;
            Logger.debug("SDFra", "sd\u6b21\u6309\u94ae isDiy = " + isDiy + " isSdSpread = " + isSdSpread);
            spreadClickListener = unlockListener;
            textRes = R.string.sd_unlock;
            if (!noSpreadUrl) {
                spreadClickListener = spreadListener;
                padding = ViewUtils.getDimensionPixelSizeOrZero(R.dimen.sd_share_padding_v);
                bgRes = R.drawable.sd_spread_bg;
                iconRes = R.drawable.sd_spread_icon;
            } else if (sticker != null && !StringUtils.isEmpty(sticker.getTextField())) {
                spreadClickListener = textEditListener;
                reportEditShown();
                textRes = R.string.sd_edit_text;
                containerVisibility = 8;
                padding = -1;
                bgRes = -1;
                iconRes = R.drawable.sd_text_edit_icon;
            } else if (isDiy) {
                spreadClickListener = editListener;
                reportEditShown();
                textRes = R.string.sd_diy;
                containerVisibility = 8;
                padding = -1;
                bgRes = -1;
                iconRes = R.drawable.sd_text_edit_icon;
            } else {
                if (hasSpread) {
                    showLoadingTip();
                }
                iconRes = R.drawable.editor_limit_icon_selected;
                padding = -1;
                bgRes = -1;
            }
        }
        actionContainer.setVisibility(containerVisibility);
        actionButton.setOnClickListener(spreadClickListener);
        // The simple-style share button gets its own padding and tip-bar background. This runs
        // only when the share listener is bound.
        if (simpleStyle && spreadClickListener == shareListener) {
            int horizontal = ViewUtils.getDimensionPixelSizeOrZero(R.dimen.sd_share_padding_h);
            int vertical = ViewUtils.getDimensionPixelSizeOrZero(R.dimen.sd_share_padding_v);
            actionIcon.setPadding(horizontal, vertical, horizontal, vertical);
            actionText.setText("");
            tipBar.setBackgroundResource(R.drawable.sd_tip_bar_bg);
        }
        if (-1 != iconRes) {
            ImageLoader.loadResourceWithTransformation(actionIcon, iconRes, new com.bumptech.glide.load.resource.bitmap.FitCenter());
        }
        if (textRes != -1) {
            actionText.setText(textRes);
        }
        // Only the spread case sets padding. It then replaces the horizontal padding with the
        // button margin.
        if (padding != -1) {
            actionIcon.setPadding(padding, padding, padding, padding);
            if (isSdSpread) {
                actionIcon.setPadding(ViewUtils.getDimensionPixelSizeOrZero(R.dimen.pack_detail_btn_margin), padding, ViewUtils.getDimensionPixelSizeOrZero(R.dimen.pack_detail_btn_margin), padding);
            }
        }
        if (bgRes != -1) {
            tipBar.setBackgroundDrawable(getResources().getDrawable(bgRes));
        }
    }

    /**
     * Sends "StickerDetail_Fwdown_Click" or "StickerDetail_Down_Click" with the activity
     * parameters, the author type and any push style, label and source taken from openParams and
     * the arguments.
     */
    private void reportDownload(boolean isUnlocked) {
        String action = isUnlocked ? "Fwdown" : "Down";
        HashMap map = new HashMap<>();
        map.putAll(commonParams());
        map.put("author", getOnlineSticker() == null ? "" : getOnlineSticker().getAuthorTypeName());
        OpenStickerDetailParams params = openParams;
        String labelValue = null;
        String styleValue;
        if (params != null) {
            styleValue = params.resolvePushStyle();
        } else {
            styleValue = null;
        }
        if (!TextUtils.isEmpty(styleValue)) {
            map.put("push_style", styleValue);
        }
        OpenStickerDetailParams currentParams = openParams;
        if (currentParams != null) {
            labelValue = currentParams.getPushParentLabel();
        }
        if (!TextUtils.isEmpty(labelValue)) {
            map.put("push_label", labelValue);
        }
        appendPushSourceMap(map);
        EventTracker.sendMap("StickerDetail_" + action + "_Click", map);
    }

    /**
     * When the box pack is enabled, the unlocked download dialog opens at once. Otherwise the
     * reward listener is removed before loading so it is never registered twice. The loading
     * indicator is hidden after 5 s even if the ad never answers.
     */
    private void unlockClick(View view) {
        if (ViewUtils.isFastClick(view)) {
            return;
        }
        DownloadCountHelper.INSTANCE.recordIntent(DownloadCountHelper.IntentPageType.SD);
        if (presenter().isVisible()) {
            EventTracker.track("Noti_Sticker_Detail_Dld");
        }
        if (isWatermarkUnlocked()) {
            Logger.debug("SDFra", "no water is unlock!");
            startDownloadDialog(true);
        } else {
            Logger.debug("SDFra", "no water is lock!");
            ActivityHelper.showLoading(getContext());
            AdInfo adInfo = AdPlacements.getAdInfo(AdPlacementKeys.rewardKey());
            AdManager.getInstance().removeListener(rewardAdListener);
            AdManager.getInstance().loadWithListener(adInfo, rewardAdListener);
            ActivityHelper.hideLoadingDelayed(getContext(), 5000L);
        }
        reportDownload(true);
    }

    @Override
    public void setDescription(String message) {
        // The message is not read. The call only pushes FALSE into loadingState on the UI thread.
        ThreadUtils.runOnUi(() -> setLoadingRequested(message));
    }

    @Override
    public void setCategory(String shortId) {
        ThreadUtils.runOnUi(() -> setShortId(shortId));
    }

    /**
     * Runs on the UI thread, posted by shareSticker. A new sticker id or uri clears the
     * simple-style connect state. The preview is decoded at screen width by screen width, and the
     * final-image callback hides the loading view and starts copying the file. Show-style
     * "sticker_show" stickers that are not favorites show the author row and return before tags,
     * panel and guide are bound.
     */
    public void bindSticker(Uri uri, String authorName, long createTime, boolean canShowPanel, boolean canAdd,
            boolean isTemplate, boolean isWhiteListed, List tags, String stickerId, String shortId) {
        Logger.debug("SDFra", "notifySticker uri=" + uri.toString() + "; authorName=" + authorName + "; createTime="
                + createTime + "; isTemplate=" + isTemplate + "; isWhiteListed=" + isWhiteListed);
        if (!ViewUtils.isContextDestroyed(getActivity()) && isAdded()) {
            Uri previousUri;
            // Also true on the first bind, because stickerUri is still null then.
            if (!TextUtils.equals(this.stickerId, stickerId) || (previousUri = stickerUri) == null
                    || !previousUri.equals(uri)) {
                connectState = AddToWhatsAppStatus.NONE;
                isConnecting = false;
            }
            this.shortId = shortId;
            stickerUri = uri;
            this.stickerId = stickerId;
            DownloadDialogHelper dialog = downloadDialog;
            if (dialog != null) {
                dialog.setTitle(shortId);
                downloadDialog.setSubtext(stickerId);
            }
            if (getOnlineSticker() != null) {
                List<String> aiTags = getOnlineSticker().getAiTags();
                if (!CollectionUtils.isEmpty(aiTags)) {
                    TagCache.saveTags(aiTags);
                }
            }
            updateSpreadState();
            showShortId(stickerId, shortId == null ? "" : shortId);
            com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(AppUtils.getScreenWidth(getActivity()),
                            AppUtils.getScreenWidth(getActivity()))).build();
            com.facebook.drawee.interfaces.DraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setImageRequest(request).setAutoPlayAnimations(ConfigLoader.getInstance().isAutoPlayAnimations())
                    .setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<Object>() {
                        @Override
                        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                            onFinalImage(id, (com.facebook.imagepipeline.image.ImageInfo) imageInfo, animatable);
                        }

                        public void onFinalImage(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable animatable) {
                            // The callback can fire after the fragment is detached. With no
                            // context it neither hides the loading view nor copies the file.
                            if (getContext() == null) {
                                return;
                            }
                            loadingView.hide();
                            downloadFileAsync(uri.toString(), stickerId);
                        }
                    }).setOldController(previewImage.getController()).build();
            previewImage.setController(controller);
            if (StickerConfig.themeStyle.isShowStyle()) {
                if (StringUtils.contains(stickerId, "sticker_show") && !presenter().isFavorite()) {
                    authorLayout.setVisibility(View.VISIBLE);
                    TextView nameView = (TextView) authorLayout.findViewById(R.id.sd_author_name);
                    SimpleDraweeView avatarView = (SimpleDraweeView) authorLayout.findViewById(R.id.sd_author_avatar);
                    nameView.setText(authorName);
                    ImageLoader.loadWithFallbackText(avatarView, null, authorName);
                    return;
                }
                authorLayout.setVisibility(View.GONE);
            }
            authorNameText.setText(authorName);
            dateText.setText(DateUtils.format(new Date(createTime)));
            Object listTag = recyclerView.getTag();
            boolean isDiy = true;
            // Only the first bind tags the list and scrolls it to the top. Later binds keep the
            // scroll position.
            if (listTag == null) {
                recyclerView.setTag(Integer.valueOf(1));
                recyclerView.scrollToPosition(0);
            }
            // An empty or null tag list leaves the previous tag views in place.
            if (!CollectionUtils.isEmpty(tags)) {
                tagLayout.removeAllViews();
                for (String tag : (List<String>) tags) {
                    View itemView = getLayoutInflater().inflate(R.layout.sticker_detail_tag, tagLayout, false);
                    itemView.setOnClickListener(view -> onTagClick(tag, view));
                    ((TextView) itemView.findViewById(R.id.sd_tag_text)).setText("#" + tag);
                    tagLayout.addView(itemView);
                }
            }
            // A sticker is treated as DIY unless it is not a template, virtual, mix-tool or meme
            // sticker, has no spread and is not a favorite.
            if (!isTemplate && !isVirtualSticker && !isMixTool && !isMemeSticker && !hasSpread
                    && !presenter().isFavorite()) {
                isDiy = false;
            }
            if (isDiy && !isSimpleStyle()) {
                reportEditShown();
            }
            downloadCard.setTag(uri.toString());
            updatePanelState(canAdd, isDiy);
            // With WA-to-download, canShowPanel alone decides. Otherwise the sticker must also be
            // whitelisted before the share button is expanded.
            if (WaHelper.isWaToDownloadEnabled(Boolean.FALSE)) {
                if (canShowPanel) {
                    expandShareButton();
                } else {
                    hideDownloadPanelSimple();
                }
            } else if (canShowPanel && isWhiteListed) {
                expandShareButton();
            } else {
                hideDownloadPanelSimple();
            }
            OnlineSticker sticker = getOnlineSticker();
            if (sticker != null) {
                List<String> aiTags = sticker.getAiTags();
                FragmentActivity activity = getActivity();
                if (ConfigLoader.getInstance().isAiTagsEnabled() && activity instanceof StickerDetailActivity) {
                    ((StickerDetailActivity) activity).showSearchTags(aiTags);
                }
            }
            showDownloadPanelInternal();
            showAiDescription();
            if (needGuide) {
                needShowGuide(false);
            }
        }
    }

    @Override
    public String getCategory() {
        // Category key for this screen. showAdView passes it to AdRenderer.render.
        return "sdb1";
    }

    @Override
    public void setCallback(DownloadDialogHelper.DownloadState state) {
        ThreadUtils.runOnUi(() -> handleDialogState(state));
    }

    @Override
    public void setFavorite(boolean animate) {
        ThreadUtils.runOnUi(() -> onHidePanel(animate));
    }

    @Override
    public void onRetry() {
        ThreadUtils.runOnUi(() -> showRewardPopup());
    }

    @Override
    public StickerDetailController createPresenter() {
        // The only place the presenter type is chosen. The casts to StickerDetailPresenterImpl
        // elsewhere depend on it.
        return new StickerDetailPresenterImpl(this);
    }

    @Override
    public void showSticker(boolean visible, OnlineSticker sticker, long thumbupNum, long favorNum,
            long createTime) {
        ThreadUtils.runOnUi(() -> updateOperationArea(visible, sticker, thumbupNum, favorNum, createTime));
    }

    @Override
    public void shareSticker(Uri uri, String authorName, long createTime, boolean canShowPanel, boolean canAdd,
            boolean isTemplate, boolean isWhiteListed, List tags, String stickerId, String shortId) {
        ThreadUtils.runOnUi(() -> bindSticker(uri, authorName, createTime, canShowPanel, canAdd, isTemplate,
                isWhiteListed, tags, stickerId, shortId));
    }

    @Override
    public void showStickers(List list, boolean isRefresh) {
        ThreadUtils.runOnUi(() -> showRecommendDocStickers(list, isRefresh));
    }

    /**
     * Public so the presenter can also mark a connect. It has an effect only in simple style with
     * a download-mode listener bound.
     */
    public void markConnecting() {
        if (isSimpleStyle() && isDownloadMode()) {
            isConnecting = true;
        }
    }

    public void restoreDownloadText() {
        ThreadUtils.runOnUi(() -> showDownloadText());
    }

    @Override
    public void updateState(boolean isDownload, boolean hidePanel) {
        ThreadUtils.runOnUi(() -> onDownloadSuccess(isDownload, hidePanel));
    }

    public void updateFooter() {
        // Attaches the header's footer view to the list after a download dialog closes.
        FooterHelper.attach(recyclerView, footerView);
    }

    @Override
    public void dismissLoading() {
        ThreadUtils.runOnUi(() -> dismissLoadingDelayed());
    }

    @Override
    public void onLoadSuccess() {
        ThreadUtils.runOnUi(() -> onDownloadStart());
    }

    public boolean isGuideFromAd() {
        return isGuideFromAd;
    }

    @Override
    public void onLoadFailed() {
        ThreadUtils.runOnUi(() -> showDownloadConnect());
    }

    @Override
    public void onProgress(long id, String title) {
        ThreadUtils.runOnUi(() -> showLoadingWithTitle(id, title));
    }

    @Override
    public void showAd(AdWrapper ad) {
        ThreadUtils.runOnUi(() -> showAdView(ad));
    }

    @Override
    public void onAdLoaded(AdWrapper ad) {
        ThreadUtils.runOnUi(() -> onAdShowCallback(ad));
    }

    void showReportDialog() {
        // Returns without a dialog while the presenter reports isChecked. On confirm, both ids of
        // the pair are stored as reported. A null pair only closes the dialog.
        if (presenter().isChecked()) {
            return;
        }
        Pair pair = presenter().getPairResult();
        EventTracker.sendMap("StickerDetail_Report_Show",
                EventBuilder2.create().put("lang", String.valueOf(ConfigLoader.getInstance().getContentLang())).build());
        DeleteDialog dialog = new DeleteDialog(getActivity());
        dialog.setTitle(getString(R.string.sdetail_report_title));
        dialog.setMessage(getString(R.string.report_content));
        dialog.setCancelable(false);
        dialog.setCancelListener(view -> dialog.dismiss());
        dialog.setConfirmListener(view -> {
            dialog.dismiss();
            if (pair == null) {
                return;
            }
            LocalStickerHelper.addStickersToReport((String) pair.first);
            LocalStickerHelper.addStickersToReport((String) pair.second);
            EventTracker.sendMap("StickerDetail_Report_Submit", EventBuilder2.create()
                    .put("lang", String.valueOf(ConfigLoader.getInstance().getContentLang())).build());
        });
        dialog.show();
    }

    @Override
    public void setLiked(boolean showToast) {
        ThreadUtils.runOnUi(() -> onDownloadFailed(showToast));
    }

    @Override
    public void showMessage(String stickerId) {
        ThreadUtils.runOnUi(() -> setStickerId(stickerId));
    }

    public void onVisibleChanged(boolean visible) {
        // Re-checks the WA folder when the fragment becomes visible and only if scoped connect is
        // enabled.
        if (visible) {
            refreshScopedConnect();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // runPendingAction is passed as the callback, so the auth result can run the pending
        // connect check.
        WaStickerDocHelper.INSTANCE.onActivityResult("StickerDetail", requestCode, resultCode, data,
                this::runPendingAction);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_detail, container, false);
    }

    @Override
    public void onDestroy() {
        // Removes both ad listeners and drops the deferred action, so no ad callback runs code of
        // a destroyed fragment. The WA subscription is already disposed in onPause.
        disposeReportSubscription();
        AdManager.getInstance().removeListener(adListener);
        AdManager.getInstance().removeListener(rewardAdListener);
        pendingRunnable = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses any titled loading dialog still showing, after the view is destroyed.
        LoadingWithTitleFragment.dismissLoading(getChildFragmentManager());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ads are paused and the WA subscription disposed. onResume restores both.
        adapter.pauseAds();
        disposeWaSubscription();
    }

    @Override
    public void onResume() {
        // Runs on every resume. Without an open dialog, the presenter is dismissed and the list is
        // filtered again. A dialog still showing in SUCCESS gets its added state recomputed, in
        // case the pack was added while the fragment was paused.
        super.onResume();
        adapter.resumeAds();
        StickerDetailController controller = presenter();
        controller.setLoading(false);
        refreshScopedConnect();
        subscribeWaEvents();
        DownloadDialogHelper dialog = downloadDialog;
        if (dialog == null || !dialog.isShowing()) {
            presenter().dismiss();
            if (!adShown) {
                adShown = false;
            }
            filterDownloadedList();
        }
        DownloadDialogHelper currentDialog = downloadDialog;
        if (currentDialog != null && currentDialog.isShowing()
                && downloadDialog.getState() == DownloadDialogHelper.DownloadState.SUCCESS) {
            if (WaHelper.isWaToDownloadEnabled(Boolean.FALSE)) {
                downloadDialog.onSuccess(true);
            } else {
                StickerPack pack = PackBoxHelper.getBoxPack(presenter().isEnabled());
                boolean added = pack != null
                        && WhitelistCheck.isWhitelistedFor(AppContext.get(), pack.getIdentifier(), false);
                downloadDialog.onSuccess(added);
            }
        }
        if (!hasReportedDetail && getActivity() != null) {
            hasReportedDetail = true;
            RatePrompter.tryShowAfterEnter(requireActivity(), MenuAction.DETAIL);
        }
        // Old observers are removed before observing again, so repeated resumes keep one observer
        // and reset the footer only once per FALSE value.
        loadingState.removeObservers(getViewLifecycleOwner());
        loadingState.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                onLoadingChanged((Boolean) o);
            }

            public void onLoadingChanged(Boolean loading) {
                if (!loading) {
                    adapter.setFooterState(4, false);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews must run before any presenter call, because the presenter callbacks post view
        // updates. updateSpreadState runs here before the arguments are read, so it uses whatever
        // sticker the presenter already has.
        super.onViewCreated(view, savedInstanceState);
        if (view instanceof ViewGroup) {
            initViews((ViewGroup) view);
        }
        updateSpreadState();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A virtual sticker and a mix-tool sticker exclude each other, and the virtual one is
            // checked first. The push fields and openParams are read before openDetail gets
            // openParams.
            if (arguments.get("virtualSticker") instanceof VirtualSticker) {
                VirtualSticker sticker = (VirtualSticker) arguments.get("virtualSticker");
                presenter().onVirtualStickerChanged(sticker);
                isVirtualSticker = true;
            } else if (arguments.get("mixToolSticker") instanceof MixSticker) {
                MixSticker sticker = (MixSticker) arguments.get("mixToolSticker");
                presenter().onStickerAdded(sticker);
                isMixTool = true;
            }
            presenter().setPackName(arguments.getString("sticker"));
            if (TextUtils.equals(arguments.getString("source"), "MemeSticker")) {
                isMemeSticker = true;
            }
            openParams = arguments.getParcelable("openParams");
            pushStyle = arguments.getString("push_style");
            pushLabel = arguments.getString("push_label");
            pushSource = arguments.getString("push_source");
            presenter().showError(arguments.getString("source"));
            presenter().openDetail(openParams);
            presenter().showToast(arguments.getString("templateId"));
        }
        subscribeReportEvents();
        registerAdPlacement();
        // The rewarded ad is preloaded only when the unlock button can appear, which needs a
        // non-simple style and a locked watermark.
        if (!isSimpleStyle() && !isWatermarkUnlocked()) {
            preloadAd();
        }
    }

    @Override
    public DownloadDialogHelper getDownloadDialog() {
        return downloadDialog;
    }

    @Override
    public void setStickers(List list, boolean loadMore, boolean reset) {
        ThreadUtils.runOnUi(() -> updateRelatedStickers(list, loadMore, reset));
    }

    @Override
    public void showEmpty() {
        // Clears a pending connect with no status update, so the next result starts from a new
        // markConnecting.
        ThreadUtils.runOnUi(() -> {
            isConnecting = false;
        });
    }

    @Override
    public void setRefreshing(boolean installed) {
        // Posts updateDownloadIcon, which changes the card only in the two download modes.
        ThreadUtils.runOnUi(() -> updateDownloadIcon(installed));
    }

    public boolean isWaitingConnect() {
        return isConnectPending();
    }

    public void setGuideFromAd(boolean isGuideFromAd) {
        this.isGuideFromAd = isGuideFromAd;
    }

    /**
     * Makes the operation icon clickable again when its size animation ends. It holds the
     * background view without using it.
     */
    private class OperationAnimListener extends AnimatorListenerAdapter {
        private final ImageView icon;
        private final View background;

        OperationAnimListener(ImageView icon, View background) {
            this.icon = icon;
            this.background = background;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            icon.setClickable(true);
        }
    }
}
