/*
 * Shows the detail screen for one sticker pack as the view half of a presenter pair. The activity
 * binds its views, passes clicks to PackDetailPresenter, and the presenter calls back through the
 * PackDetailView methods to fill in pack info, set the two action buttons and the popup menu, and
 * report delete, upload, download and ad events. Most callbacks hand their UI work to
 * ThreadUtils.post rather than touching views directly. The upload and download flows share the
 * activeBtn and isBusy fields: a click records the button that started the work, and the busy flag
 * blocks repeat clicks until a reset clears it. An optional DownloadDialogHelper takes over
 * download feedback while it is open; otherwise snackbars and direct adding are used.
 */
package com.bratelio.sticker.moudle.detail;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.internal.FlowLayout;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.User;
import com.calrolin.uikit.widget.SnackBarUtils;
import com.bratelio.sticker.R;
import app.brand.DownloadDialogHelper;
import app.login.ContentOpener;
import com.bratelio.sticker.pojo.Rating;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.CustomTitleBar;
import com.bratelio.sticker.widgets.ProgressBtn;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import db.ListItem;

import ads.AdWrapper;

import ads.config.AdPlacements;
import adutil.AdRenderer;

import analytics.Analytics;

import app.anim.AnimationUtils;

import core.AppContext;

import app.config2.ConfigLoader;

import app.config.StickerThemeIds;

import ui.DeleteDialog;
import dialog.ActivityHelper;

import kotlin.Unit;

import app.feed.StickerItem;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import com.bratelio.sticker.mvp.base.impl.PlatformBaseMVPActivity;

import app.packdetail.PackDetailPresenter;
import app.packdetail.PackDetailView;

import storage.KeyValueStore;

import app.preview.PreviewDialog;

import app.brand.WaHelper;
import app.brand.PageChangeAdHelper;


import titlebar.TitleBarConfig;

import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.transition.Transition;

import com.bratelio.sticker.utils.DebugUtils;
import com.bratelio.sticker.utils.DisplayUtils;
import com.bratelio.sticker.utils.GridSpacingDecoration;
import com.bratelio.sticker.utils.ImageLoader;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ToastUtils;

public class PackDetailsActivity extends PlatformBaseMVPActivity<PackDetailPresenter> implements PackDetailView {

    private static final String TAG = "PackDetailsActivity";

    /**
     * Holds the pack, author and short id text views; showPackInfo makes it visible only in debug
     * mode.
     */
    private View superLayout;
    private TextView userIdView;
    private TextView packIdView;
    private TextView shortIdView;
    private CustomTitleBar titleBar;
    private TextView packNameView;
    private TextView authorView;
    private SimpleDraweeView trayImageView;
    private RecyclerView stickerList;

    /**
     * Replaced on every initTitleBar call. It must exist before updateActionButtons sets item
     * visibility, and onCreate ensures this by calling initTitleBar(null) before loading the pack.
     */
    private PopupMenu popupMenu;

    private View onlineInfoLayout;
    private TextView likeCountView;
    private TextView rateCountView;
    private TextView rateCountTipView;
    private TextView downloadCountView;
    private TextView shareCountView;

    private TextView packSizeView;
    private TextView splitDotView;
    private TextView packDateView;

    private ProgressBtn operateBtn1;
    private ProgressBtn operateBtn2;
    private ViewGroup adBannerView;
    private ViewGroup popAdView;

    private FlowLayout tagLayout;

    /**
     * Button that started the current upload or download. Only the upload and download click cases
     * set it, so progress callbacks skip the animation while it is null, for example when the
     * download began from the launch intent.
     */
    private ProgressBtn activeBtn;

    /**
     * Non-null only between showDownloadDialog and the dialog's dismiss callback. Download
     * callbacks test it to choose between updating the dialog and falling back to snackbars or
     * adding the pack directly.
     */
    private DownloadDialogHelper downloadDialogHelper;

    private StickerPreviewAdapter stickerAdapter;

    /**
     * Created on the first rating change and then reused, so each new change can cancel the submit
     * still pending.
     */
    private AutoSubmitHandler autoSubmitHandler;

    private void showPopMenu() {
        popupMenu.show();
    }

    private void handleDownloadIntent() {
        // Runs only on a fresh start, so a flagged launch intent starts one download and
        // recreating the activity from saved state does not start a second one.
        boolean newDownload = getIntent().getBooleanExtra("sticker_pack_download", false);
        if (!newDownload) {
            return;
        }
        getPresenter().onDownloadClicked();
    }

    private void bindInfoViews() {
        onlineInfoLayout = findViewById(R.id.online_info_layout);
        likeCountView = findViewById(R.id.like_count);
        rateCountView = findViewById(R.id.rate_count);
        rateCountTipView = findViewById(R.id.rate_count_tip);
        downloadCountView = findViewById(R.id.download_count);
        shareCountView = findViewById(R.id.share_count);

        // The like and share counters also act as buttons; the liked state is shown through
        // setSelected in updateActionButtons.
        likeCountView.setOnClickListener(this::onLikeClick);
        shareCountView.setOnClickListener(this::onShareClick);
    }

    @SuppressLint("RestrictedApi")
    private void initPopMenu(View anchor) {
        popupMenu = new PopupMenu(this, anchor);
        getMenuInflater().inflate(R.menu.pack_detail, popupMenu.getMenu());

        // If possible show icon of menu items
        try {
            // PopupMenu keeps its MenuPopupHelper in a private field named mPopup, and reflection
            // is used here to force item icons on. If the field is missing or has another type,
            // the exception is logged and the menu still works, only without icons.
            Field mPopup = popupMenu.getClass().getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            MenuPopupHelper menuPopupHelper = (MenuPopupHelper) mPopup.get(popupMenu);
            menuPopupHelper.setForceShowIcon(true);
        } catch (Exception e) {
            Logger.e(TAG, "initPopMenu: ", e);
        }
        popupMenu.setOnMenuItemClickListener(this::onMenuItemClick);
    }

    private void bindIdViews() {
        superLayout = findViewById(R.id.super_layout);
        userIdView = findViewById(R.id.user_id);
        packIdView = findViewById(R.id.pack_id);
        shortIdView = findViewById(R.id.short_id);
    }

    private void initTitleBar(String stickerId) {
        // Null or empty ids become an empty string, which hides the copy view below. The value is
        // then copied to a final local because the anonymous class and its lambdas can only
        // capture effectively final values.
        if (StringUtils.isEmpty(stickerId)) {
            stickerId = "";
        }
        String finalStickerId = stickerId;
        TitleBarConfig.TitleButton moreBtn = new TitleBarConfig.IconButton(this, R.drawable.ic_more);
        moreBtn.setOnClickListener(this::onMoreClick);
        TitleBarConfig.TitleButton webBtn = new TitleBarConfig.TitleButton() {
            @Override
            public View getView() {
                // Inflates a new view each time it is asked. Clicking it puts the id on the
                // clipboard under the label shortId and shows a short toast.
                View view = LayoutInflater.from(PackDetailsActivity.this).inflate(R.layout.sticker_id_copy_view, null);
                ((TextView) view.findViewById(R.id.id)).setText(finalStickerId);
                view.setOnClickListener(view1 -> copyId(finalStickerId, view1));
                view.setVisibility(TextUtils.isEmpty(finalStickerId) ? View.GONE : View.VISIBLE);
                return view;
            }

            private void copyId(String stickerId, View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("shortId", stickerId);
                clipboard.setPrimaryClip(clip);
                ToastUtils.showShort(getApplicationContext(), R.string.copied);
            }

            // Listeners set from outside are ignored; the copy listener set in getView is the only
            // click behaviour.
            @Override
            public void setOnClickListener(View.OnClickListener onClickListener) {
            }
        };
        TitleBarConfig.TitleBarStyle titleBarStyle = new TitleBarConfig.TitleBarStyle.Builder().setBackgroundColor(getResources().getColor(R.color.titlebar_bg)).setTitleColor(getResources().getColor(R.color.titlebar_title_color)).setOnBackClickListener(this::onBackClick).addButton(webBtn).addButton(moreBtn).setBackIcon(R.drawable.thin_back).setBackVisible(true).build();
        titleBar.setConfig(titleBarStyle);
        titleBar.setTitle(getString(R.string.app_name));
        // The more button's view anchors the popup. Each call builds a new PopupMenu inflated from
        // R.menu.pack_detail and stores it in popupMenu.
        initPopMenu(moreBtn.getView());
    }

    private void initViews() {
        bindIdViews();
        bindInfoViews();
        operateBtn1 = findViewById(R.id.operate_btn_1);
        operateBtn2 = findViewById(R.id.operate_btn_2);
        packNameView = findViewById(R.id.pack_name);
        authorView = findViewById(R.id.author);
        trayImageView = findViewById(R.id.tray_image);
        packSizeView = findViewById(R.id.pack_size);
        splitDotView = findViewById(R.id.split_dot);
        packDateView = findViewById(R.id.pack_date);
        tagLayout = findViewById(R.id.tag_layout);

        titleBar = findViewById(R.id.main_title);
        // The column count comes from ConfigLoader. The spacing decoration is added only when
        // there are exactly three columns; other counts get no added spacing.
        int columnCount = ConfigLoader.getInstance().getPdColumnCount();
        SafeStaggeredGridLayoutManager layoutManager = new SafeStaggeredGridLayoutManager(columnCount,
                StaggeredGridLayoutManager.VERTICAL);
        stickerList = findViewById(R.id.sticker_list);
        stickerList.setLayoutManager(layoutManager);

        if(columnCount == 3){
            int itemPadding = this.getResources().getDimensionPixelSize(R.dimen.pd_space_value);
            stickerList.addItemDecoration(new GridSpacingDecoration(itemPadding, columnCount));
        }

        stickerAdapter =
                new StickerPreviewAdapter(getLayoutInflater(), new StickerPreviewAdapter.PreviewListener() {
                    @Override
                    public void onItemClick(View itemView, ListItem item) {
                        // Only StickerItem entries open the preview; clicks on any other item type
                        // are ignored.
                        if (item instanceof StickerItem) {
                            Analytics.track(PackDetailsActivity.this.getActivity(), "PackDetail", "ImgItem", "Click");
                            openPreview(((StickerItem) item).getUrl());
                        }
                    }

                    @Override
                    public void onToolSelected(int position) {
                        // The position is passed unchanged through the debounce, then as msg.what
                        // to submitRating.
                        ThreadUtils.post(() -> autoSubmit(position));
                    }

                    @Override
                    public void onShareClick(int position) {
                        getPresenter().sharePackAsync(position);
                        Analytics.trackWithParams(PackDetailsActivity.this.getActivity(), "PackDetail", Analytics.params().put("pos", "share group btn").build(), "Share", "Click");
                    }

                    // Debounces rating changes: only the last one within a second is submitted
                    private void autoSubmit(int position) {
                        // Example: choosing 3 and then 5 within 1000 ms clears the message for 3,
                        // so only submitRating(5) runs, one second after the last change.
                        // removeCallbacksAndMessages(null) clears every pending message of this
                        // handler, not just one what value.
                        if (autoSubmitHandler == null) {
                            autoSubmitHandler = new AutoSubmitHandler(PackDetailsActivity.this);
                        }
                        autoSubmitHandler.removeCallbacksAndMessages(null);
                        autoSubmitHandler.sendEmptyMessageDelayed(position, 1000);
                    }

                    @Override
                    public void onReportClick() {
                        if (PackDetailsActivity.this.getActivity() == null) {
                            return;
                        }
                        getPresenter().reportPack();
                    }

                    @Override
                    public void onApplyClick() {

                    }

                    @Override
                    public void onAddClick() {
                    }

                    @Override
                    public void onItemShown(int pos) {
                    }

                    @Override
                    public void onHeaderClick() {

                    }
                });
        stickerList.setAdapter(stickerAdapter);
        // Both resets are posted and clear isBusy. activeBtn is still null at this point, so no
        // button is touched.
        resetUploadProgress();
        resetDownloadProgress();
        adBannerView = findViewById(R.id.adView);
        popAdView = findViewById(R.id.pop_ad_card);
    }

    private void onLikeClick(View view) {
        getPresenter().toggleLike();
        Analytics.track(getActivity(), "PackDetail", "Like", "Icon", "Click");
    }

    private void onShareClick(View view) {
        // Shares with the btnWhatsapp id as the target, the same call the share action button
        // makes.
        getPresenter().sharePackAsync(R.id.btnWhatsapp);
        Analytics.track(getActivity(), "PackDetail", "Share", "Icon", "Click");
    }

    private boolean onMenuItemClick(MenuItem item) {
        // Returning true marks the item as handled; unknown ids return false so the menu's default
        // handling applies.
        switch (item.getItemId()) {
            case R.id.action_report:
                getPresenter().reportPack();
                return true;
            case R.id.action_recall:
                getPresenter().refreshStickersAsync();
                return true;
            case R.id.action_edit:
                getPresenter().editPack();
                return true;
            case R.id.action_delete:
                getPresenter().removePackFromLibrary();
                return true;
            default:
                return false;
        }
    }

    private void onMoreClick(View view) {
        showPopMenu();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onOperateClick(int action, ProgressBtn button, View view) {
        // Action codes match the state given to setButton: 0 add, 1 upload, 2 share, 3 download.
        // Upload and download store the clicked button as activeBtn and are ignored while isBusy
        // is true, so a second tap during a transfer does nothing. Share and add are not checked
        // against the busy flag. Any other code falls through to add.
        switch (action) {
            case 1: {//up
                if (isBusy) {
                    break;
                }
                activeBtn = button;
                getPresenter().uploadPack();
                Analytics.track(getActivity(), "PackDetail", "Upload", "Click");
                break;
            }
            case 2:{//share
                getPresenter().sharePackAsync(R.id.btnWhatsapp);
                Analytics.trackWithParams(getActivity(), "PackDetail", Analytics.params().put("pos", "share btn").build(), "Share", "Click");
                break;
            }
            case 3:{//download
                if (isBusy) {//防止多按
                    break;
                }
                activeBtn = button;
                getPresenter().onDownloadClicked();
                Analytics.track(getActivity(), "PackDetail", "Download", "Click");
                break;
            }
            case 0:
            default:
                getPresenter().addPackAsync();
                Analytics.track(getActivity(), "PackDetail", "Add", "Click");
                break;
        }
    }

    /**
     * Returns Unit because DownloadDialogHelper takes Kotlin function callbacks. Confirm adds the
     * pack, asks the presenter to refresh the view, and closes the dialog if it is still
     * referenced.
     */
    private Unit onDownloadDialogConfirm() {
        Analytics.track(getActivity(), "PackDetail", "Dlg", "Add", "Download");
        getPresenter().addPackAsync();
        getPresenter().refreshView();
        if (downloadDialogHelper != null) {
            downloadDialogHelper.dismiss();
        }
        return Unit.INSTANCE;
    }

    private Unit onDownloadDialogRetry() {
        Analytics.track(getActivity(), "PackDetail", "Dlg", "Retry", "Download");
        // Restarts the download by the same presenter call the download button uses.
        getPresenter().onDownloadClicked();
        return Unit.INSTANCE;
    }

    private Unit onDownloadDialogDismiss() {
        // Clearing the field makes later download callbacks use snackbars or direct adding instead
        // of a closed dialog.
        downloadDialogHelper = null;
        return Unit.INSTANCE;
    }

    private void setButtonState(ProgressBtn button, int state, boolean enabled) {
        setButton(button, state, enabled, false);
    }

    private void setButton(ProgressBtn button, int state, boolean enabled, boolean wa) {
        // States outside 0..3 fall back to 0, which keeps the themeIds index in range and turns
        // the click into add. Example: state 5 shows the label themeIds[0] and a click calls
        // addPackAsync. State 2 with wa set shows the share icon with an empty label instead of
        // text.
        if (state < 0 || state > 3) {
            state = 0;
        }
        if(state == 2 && wa){
            button.setIcon("", R.drawable.share_btn_icon);
        }else {
            button.setText(StickerThemeIds.themeIds[state]);
        }
        button.setEnabled(enabled);
        // Copied to a final local because the lambda cannot capture the reassigned parameter. Each
        // call replaces the button's earlier click listener.
        int finalState = state;
        button.setOnClickListener(view -> onOperateClick(finalState, button, view));
    }

    private void openPreview(String selected) {
        if (TextUtils.isEmpty(selected)) {
            return;
        }
        try {
            // Passes the whole sticker list as strings and marks the tapped URL as selected. Any
            // exception from the presenter or the launch is only logged at debug level, and the
            // tap then does nothing.
            if (getPresenter().isFromNotification()) {
                Analytics.track(AppContext.get(), "Noti", "Pack", "Detail", "Sticker", "Preview");
            }
            ArrayList<String> allUris = new ArrayList<>();
            for (Uri uri : getPresenter().getStickers()) {
                allUris.add(uri.toString());
            }
            StickerPreviewActivity.start(this, selected, allUris, "PackDetail");
        } catch (Exception e) {
            Logger.d(TAG, e.getMessage());
        }
    }

    private void resetDownloadProgress() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Clears the busy flag even when no button started the work, so later upload or
                // download clicks are accepted again.
                setBusy(false);
                if (activeBtn == null) {
                    return;
                }
                activeBtn.reset();
            }
        });
    }

    private void resetUploadProgress() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Same steps as resetDownloadProgress; called from the upload callbacks.
                setBusy(false);
                if (activeBtn == null) {
                    return;
                }
                activeBtn.reset();
            }
        });
    }


    /**
     * 显示下载对话框
     */
    private void showDownloadDialog() {
        // Remote switch. When its first value is false, no dialog appears and downloadDialogHelper
        // stays null, so download callbacks take the snackbar and direct-add branches.
        boolean dialogShow = AdPlacements.getDownloadDialogSwitch().first;
        if (!dialogShow) {
            return;
        }
        downloadDialogHelper = new DownloadDialogHelper();
        downloadDialogHelper.showSimulate(this, PackDetailDialog.DetailType.PACK,
                StickerDetailDialog.DetailType.PACK);
        // Wires confirm, retry and dismiss to the handlers above, then shows the dialog through
        // the support fragment manager.
        downloadDialogHelper.setOnConfirm(
                this::onDownloadDialogConfirm);
        downloadDialogHelper.setOnRetry(
                this::onDownloadDialogRetry);
        downloadDialogHelper.setOnDismiss(
                this::onDownloadDialogDismiss);
        downloadDialogHelper.show(getSupportFragmentManager());
        Analytics.track(getActivity(), "PackDetail", "Dlg", "Show", "Download");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews looks up views. initViews must run before
        // initTitleBar, because titleBar is assigned there. initTitleBar(null) gives a hidden id
        // view and a first popup menu until showPackInfo rebuilds them with the real id.
        setContentView(R.layout.activity_pack_details);

        setPageName("PackDetail");
        Logger.d(TAG, "open pack by pack detail 0");

        initViews();
        initTitleBar(null);
        getPresenter().openPackAsync("trans_pack_data");
        if (savedInstanceState == null) {
            handleDownloadIntent();
        }
        PageChangeAdHelper.preloadPageChangeAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first. Each time the screen comes back, the presenter
        // gets the portal extra again and re-checks the reward state, whitelist, banner ad and
        // reward ad.
        if (getIntent() != null) {
            getPresenter().onPackLoaded(getIntent().getStringExtra("trans_pack_portal"));
        }
        getPresenter().refreshAfterRewardAsync();
        getPresenter().loadWhitelist();
        getPresenter().loadBannerAd();
        getPresenter().showRewardAdIfNeeded();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both helpers whatever the requestCode is, so each decides from the
        // codes it receives.
        WaHelper.handleInstallResult(this, requestCode, resultCode, data);
        DetailReportActivity.finishWithResult(this, resultCode);
    }

    public RecyclerView getStickerList() {
        return stickerList;
    }

    @Override
    public StickerPreviewAdapter getActionMenu() {
        return stickerAdapter;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showPackInfo(String packName, String packAuthor, Uri trayUri, String packSize,
                  List stickerList, String packDate, String authorId,
                  String packId, String stickerId, int likeCount, int downloadCount, int shareCount,
                  String[] tags, Rating rating) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Rebuilding the title bar here shows the copyable short id and replaces popupMenu
                // with a new instance.
                initTitleBar(stickerId);
                packNameView.setText(packName);
                authorView.setText(packAuthor);
                authorView.setOnClickListener(view -> openUserDetail(authorId, packAuthor, view));
                ImageLoader.load(trayImageView, trayUri);
                packSizeView.setText(packSize);
                titleBar.setTitle(packName);
                // An empty date hides both the date and the dot that separates it from the size.
                if (TextUtils.isEmpty(packDate)) {
                    splitDotView.setVisibility(View.GONE);
                    packDateView.setVisibility(View.GONE);
                } else {
                    splitDotView.setVisibility(View.VISIBLE);
                    packDateView.setVisibility(View.VISIBLE);
                    packDateView.setText(packDate);
                }

                likeCountView.setText(DisplayUtils.formatDownloadCount(likeCount));
                if (rating != null) {
                    // Rounds the average score to one decimal: 4.26 times 10 is 42.6, Math.round
                    // gives 43, and 43 / 10f gives 4.3. When there is no rating object, the screen
                    // shows 5.0 from one rating instead.
                    rateCountView.setText(String.valueOf(Math.round(rating.getAverageScore() * 10d) / 10f));
                    rateCountTipView.setText(DisplayUtils.formatDownloadCount(rating.getNumRatings()) + " " + getString(R.string.pack_detail_ratings));
                } else {
                    rateCountView.setText("5.0");
                    rateCountTipView.setText(DisplayUtils.formatDownloadCount(1L) + " " + getString(R.string.pack_detail_ratings));
                }
                downloadCountView.setText(DisplayUtils.formatDownloadCount(downloadCount));
                shareCountView.setText(DisplayUtils.formatDownloadCount(shareCount));

                // Raw pack, user and short ids appear only in debug mode; otherwise their
                // container is hidden.
                if (DebugUtils.isDebugMode()) {
                    superLayout.setVisibility(View.VISIBLE);
                    packIdView.setText("PackId: " + packId);
                    userIdView.setText("UserId: " + authorId);
                    shortIdView.setText("ShortId: " + stickerId);
                } else {
                    superLayout.setVisibility(View.GONE);
                }

                // Removes any tag views already shown and passes the sticker list to the adapter.
                // insertPackAsync is called only after all views are filled.
                tagLayout.removeAllViews();
                stickerAdapter.setPreviewList(stickerList);
                getPresenter().insertPackAsync();

            }

            private void openUserDetail(String userId, String userName, View view) {
                // Without an author id there is no profile to open, so the tap is ignored.
                if (StringUtils.isEmpty(userId)) {
                    return;
                }
                User user = new User();
                user.setId(userId);
                user.setName(userName);
                ContentOpener.openUserDetailWithValid(getActivity(), user, "PackDetail", false);
                Analytics.track(getActivity(), "PackDetail", "User", "Click");
            }
        });
    }

    @Override
    public PackDetailPresenter createPresenter() {
        return new PackDetailPresenter(this);
    }

    @Override
    public PackDetailPresenter getPresenter() {
        return (PackDetailPresenter) super.getPresenter();
    }

    @Override
    public void showLocalPack(StickerPack pack, boolean yes) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Delete confirmation that cannot be cancelled with back, so only its two buttons
                // close it. The yes flag is only sent to analytics as is_added; deletion itself
                // goes through deletePackAsync.
                DeleteDialog dialog = new DeleteDialog(getActivity());
                dialog.setTitleText(getString(R.string.warning_tip));
                dialog.setMessage(getString(R.string.delete_dialog_description));
                dialog.setCancelable(false);
                dialog.setCancelListener(view -> dismissDialog(dialog, view));
                dialog.setConfirmListener(view -> onSubmitDelete(yes, dialog, view));
                dialog.show();
            }

            private void onSubmitDelete(boolean isAlreadyAdded, DeleteDialog dialog, View view) {
                Analytics.trackWithParams(PackDetailsActivity.this.getActivity(), "PackDetail", Analytics.params().put("is_added", String.valueOf(isAlreadyAdded)).build(), "Del", "Submit");
                dialog.dismiss();
                getPresenter().deletePackAsync();
            }

            private void dismissDialog(DeleteDialog dialog, View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void updateActionButtons(boolean isAdded, boolean isOnline, boolean isDownloaded, boolean isUploaded,
                  boolean isLiked, boolean isUGC, int status, boolean isFromEditor) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "updateBtns isAdded=" + isAdded + "; isOnline=" + isOnline
                        + "; isDownloaded=" + isDownloaded + "; isUploaded=" + isUploaded
                        + "; isLiked=" + isLiked + "; isUGC=" + isUGC + "; isFromEditor=" + isFromEditor);
                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) operateBtn1.getLayoutParams();
                // Menu flags start with only delete shown; the branches below adjust them.
                boolean recall = false, report = false, delete = true, edit = false;

                // Online pack: both buttons get weight 1 and the counters row is shown. Button one
                // is share, in icon form when isFromEditor is set. Button two is add, enabled only
                // if the pack is not yet added, once the pack is downloaded; before that it is
                // download, and delete is hidden. Report is shown for packs the user did not
                // upload, recall for packs they did.
                if (isOnline) {
                    params.weight = 1;
                    LinearLayout.LayoutParams secParam =
                            (LinearLayout.LayoutParams) operateBtn2.getLayoutParams();
                    secParam.weight = 1;
                    onlineInfoLayout.setVisibility(View.VISIBLE);
                    setButton(operateBtn1, 2, true, isFromEditor);
                    if (isDownloaded) {//下载过
                        setButtonState(operateBtn2, 0, !isAdded);
                    } else {//在线
                        setButtonState(operateBtn2, 3, true);
                        delete = false;
                    }
                    report = !isUploaded;//是自己上传过的贴纸不能举报
                    if (isUploaded) {//自己上传过的贴纸可以撤回
                        recall = true;
                    }
                } else {
                    // Local pack, counters hidden. An unuploaded UGC pack that is already added
                    // gets a share icon (weight 1) beside upload (weight 8, about 8/9 of the spare
                    // width); if not added, it gets upload and add at equal width. Other local
                    // packs get share and add. UGC packs may be edited and deleted; non-UGC local
                    // packs show neither action. Report and recall stay hidden.
                    onlineInfoLayout.setVisibility(View.GONE);
                    params.weight = 1;
                    if (!isUploaded && isUGC) {//没有上传成功
                        if (isAdded) {//添加成功
                            LinearLayout.LayoutParams secParam =
                                    (LinearLayout.LayoutParams) operateBtn2.getLayoutParams();
                            secParam.weight = 8;
                            setButton(operateBtn1, 2, true, true);
                            setButtonState(operateBtn2, 1, true);
                        } else {
                            LinearLayout.LayoutParams secParam =
                                    (LinearLayout.LayoutParams) operateBtn2.getLayoutParams();
                            secParam.weight = 1;
                            setButtonState(operateBtn1, 1, true);
                            setButtonState(operateBtn2, 0, true);
                        }

                    } else {
                        LinearLayout.LayoutParams secParam =
                                (LinearLayout.LayoutParams) operateBtn2.getLayoutParams();
                        secParam.weight = 1;
                        setButtonState(operateBtn1, 2, true);
                        setButtonState(operateBtn2, 0, !isAdded);
                    }
                    if (isUGC) {//用户上传的不能举报
                        edit = true;
                    } else {
                        delete = false;
                    }
                }

                // The weights were changed on the LayoutParams in place, so a new layout pass is
                // requested; the request travels up to the parent layouts so they measure again.
                operateBtn1.requestLayout();
                likeCountView.setSelected(isLiked);

                // Visibility is applied to whichever popup menu initTitleBar built last.
                popupMenu.getMenu().findItem(R.id.action_edit).setVisible(edit);
                popupMenu.getMenu().findItem(R.id.action_delete).setVisible(delete);
                popupMenu.getMenu().findItem(R.id.action_report).setVisible(report);
                popupMenu.getMenu().findItem(R.id.action_recall).setVisible(recall);

            }
        });
    }

    @Override
    public void setLoadingVisible(boolean success) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Reports the delete result: success shows a toast and closes the screen, failure
                // only shows a toast.
                if (success) {
                    ToastUtils.show(AppContext.get(), "Delete Success");
                    finish();
                } else {
                    ToastUtils.show(AppContext.get(), "Delete failed");
                }
            }
        });
    }

    public void setBusy(boolean busy) {
        isBusy = busy;
    }

    /**
     * Set true when a transfer starts and false by the reset methods. It is volatile so a write
     * made on one thread is seen by reads on another.
     */
    private volatile boolean isBusy = false;

    @Override
    public void showNoContent() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Start of an upload: marks the screen busy and starts the active button's
                // progress animation. The flag stays set until a reset runs.
                Logger.d(TAG, "uploadStart: ");
                setBusy(true);
                if (activeBtn != null) {
                    activeBtn.animateProgress(1000, 950, 3500);
                }
            }
        });

    }

    @Override
    public void showProgress(long currentBytes, long totalBytes) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "uploadProgress: ");
                if (activeBtn != null) {
                    // Scales bytes to the 0 to 1000 range that the success callbacks finish at
                    // 1000: 512 of 2048 bytes gives 0.25 * 1000 = 250. When totalBytes is 0, the
                    // float division gives NaN or Infinity, and the int cast turns these into 0 or
                    // Integer.MAX_VALUE.
                    activeBtn.setProgress((int) ((currentBytes * 1.0f / totalBytes * 1000)));
                }
            }
        });
    }

    @Override
    public void clearSelection() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Upload success: fills the active button, clears the busy flag and asks the
                // presenter to refresh the view.
                Logger.d(TAG, "uploadSucc: ");
                if (activeBtn != null) {
                    activeBtn.setProgress(1000);
                }
                resetUploadProgress();
                getPresenter().refreshView();

            }
        });
    }

    @Override
    public void showStatus(int errCode) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Upload failure. The snackbar's retry calls uploadPack directly, not through
                // onOperateClick, so activeBtn keeps the earlier button and isBusy is not checked.
                Logger.d(TAG, "uploadFailed: ");
                resetUploadProgress();
                SnackBarUtils.alert(getActivity())
                        .withMessage("Upload Failed")
                        .withActionMessage("Retry")
                        .withOnClickListener(this::retryUpload)
                        .show();
            }

            private void retryUpload(Parcelable view) {
                getPresenter().uploadPack();
            }
        });

    }

    @Override
    public void onRefreshComplete() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Start of a download: refreshes the view, marks the screen busy and animates the
                // active button. A dialog that is already showing moves to its preparing state;
                // otherwise a new one is shown if the remote switch allows it.
                Logger.d(TAG, "downloadStart: ");
                getPresenter().refreshView();
                setBusy(true);
                if (activeBtn != null) {
                    activeBtn.animateProgress(1000, 950, 3500);
                }
                if (downloadDialogHelper != null && downloadDialogHelper.isShowing()) {//dialog打开的
                    downloadDialogHelper.onPrepare();
                } else {
                    showDownloadDialog();
                }
            }
        });
    }

    public void onDownloadConnect() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "downloadConnect: ");
                // Passes the connect event on only when a dialog helper exists; without one,
                // nothing changes on screen.
                if (downloadDialogHelper != null) {
                    downloadDialogHelper.onConnect();
                }
            }
        });
    }

    @Override
    public void showUploadProgress(long currentBytes, long totalBytes) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "downloadProgress: ");
                if (activeBtn != null) {
                    // Same 0 to 1000 scaling as showProgress, including the case where totalBytes
                    // is 0.
                    activeBtn.setProgress((int) ((currentBytes * 1.0f / totalBytes * 1000)));
                }
            }
        });
    }

    @Override
    public void showRetry() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Download success. With the dialog showing, the dialog shows success and the pack
                // is added only if the user confirms there. Without it, the pack is added at once
                // and the new_pack flag is stored in KeyValueStore.
                Logger.d(TAG, "downloadSucc: ");
                if (activeBtn != null) {
                    activeBtn.setProgress(1000);
                }

                resetDownloadProgress();

                if (downloadDialogHelper != null && downloadDialogHelper.isShowing()) {
                    downloadDialogHelper.onSuccess(true);
                    getPresenter().refreshView();
                } else {
                    getPresenter().addPackAsync();
                    Analytics.track(getActivity(), "PackDetail", "Add", "Download");
                    getPresenter().refreshView();
                    KeyValueStore.getInstance().put("new_pack", Boolean.TRUE);
                }

            }
        });
    }

    @Override
    public void showEmptyState() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Download failure: an open dialog switches to its failure state; otherwise a
                // snackbar offers a retry that restarts the download through onDownloadClicked.
                Logger.d(TAG, "downloadFailed: ");
                resetDownloadProgress();
                if (downloadDialogHelper != null && downloadDialogHelper.isShowing()) {
                    downloadDialogHelper.onFail();
                    getPresenter().refreshView();
                } else {
                    SnackBarUtils.alert(getActivity())
                            .withMessage("Download Failed")
                            .withActionMessage("Retry")
                            .withOnClickListener(this::retryDownload)
                            .show();
                }
            }

            private void retryDownload(Parcelable view) {
                getPresenter().onDownloadClicked();
            }
        });
    }

    /**
     * Static and holding only a weak reference, so a delayed rating message does not keep the
     * activity in memory; if the activity is gone, the message is dropped. The no-argument Handler
     * constructor binds it to the looper of the thread that first runs autoSubmit.
     */
    private static class AutoSubmitHandler extends Handler {
        private WeakReference<PackDetailsActivity> activityRef;

        AutoSubmitHandler(PackDetailsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PackDetailsActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            try {
                Analytics.track(activity, "PackDetail", "Star", "AutoSubmit");
                // msg.what carries the position from onToolSelected. Exceptions from tracking or
                // submitting are logged and not rethrown.
                activity.getPresenter().submitRating(msg.what);
            } catch (Exception e) {
                Logger.e(TAG, "handleMessage: ", e);
            }
        }
    }

    @Override
    public void showSuccess() {
        // no op
    }

    @Override
    public void dismissDialog() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                ActivityHelper.hideProgress(getActivity(), 500);
            }
        });
    }

    @Override
    public void showMessage(long title, String msg) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // When the message closes, tryDismissLoading hides the progress view and ignores
                // any exception that this throws.
                ActivityHelper.showMessage(getActivity(), msg, false, 5000, this::tryDismissLoading);
            }

            private void tryDismissLoading() {
                try {
                    dismissDialog();
                } catch (Exception e) {
                }
            }
        });
    }

    public void hideBannerAd() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // The removal is animated only when the banner is on screen and its parent is a
                // ViewGroup that can run the transition. Disabling the view makes
                // showDownloadResult ignore later banner ads, and nothing in this class enables it
                // again.
                if (adBannerView.isShown() && adBannerView.getParent() instanceof ViewGroup) {
                    Transition sets = new AutoTransition();
                    sets.setDuration(200);
                    TransitionManager.beginDelayedTransition((ViewGroup) adBannerView.getParent(), sets);
                }
                adBannerView.setEnabled(false);
                adBannerView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showDownloadResult(AdWrapper ad) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Renders a banner ad into adBannerView with placement pdb1, unless hideBannerAd
                // has disabled the container.
                if (!adBannerView.isEnabled()) {
                    return;
                }
                adBannerView.removeAllViews();
                adBannerView.setVisibility(View.VISIBLE);

                View contentView = View.inflate(getActivity(), R.layout.ad_style_install_1, null);
                AdRenderer.renderInto(getActivity(), adBannerView, contentView, ad, "pdb1");
            }
        });
    }

    @Override
    public void showDownloadState(AdWrapper ad) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Fills the pop-up ad card with placement pdn2 and animates it into view; nothing
                // happens while the card view is disabled.
                if (!popAdView.isEnabled()) {
                    return;
                }
                popAdView.removeAllViews();

                View contentView = View.inflate(getActivity(), R.layout.ad_card, null);
                AdRenderer.renderInto(getActivity(), popAdView, contentView, ad, "pdn2");
                AnimationUtils.showWithAnimation(popAdView, null);
            }
        });
    }

    @Override
    public void showUploadResult(AdWrapper ad) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Shows the ad for placement pdr1 through AdRenderer, not inside a view of this
                // layout.
                AdRenderer.show(getActivity(), ad, "pdr1");
            }
        });
    }

    @Override
    public void showFailure() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Reward prompt: the reward button asks the presenter to load a reward ad and
                // closes the prompt, and the close button only dismisses it.
                PreviewDialog dialog = new PreviewDialog(getActivity());
                dialog.setCloseClickListener(view -> dismissDialog(dialog, view));
                dialog.setRewardClickListener(view -> onRewardClick(dialog, view));
                dialog.show();
                Analytics.track(getActivity(), "PackDetail", "RewardDlg", "Show");
            }

            private void dismissDialog(PreviewDialog dialog, View view) {
                dialog.dismiss();
            }

            private void onRewardClick(PreviewDialog dialog, View view) {
                getPresenter().loadRewardAd();
                dialog.dismiss();
                Analytics.track(getActivity(), "PackDetail", "RewardDlg", "Reward");
            }
        });
    }

    @Override
    public void showLoading() {
        //no op
    }

    @Override
    public void resetView() {
        //no op
    }

}
