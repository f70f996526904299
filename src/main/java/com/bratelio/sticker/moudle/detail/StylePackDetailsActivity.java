/*
 * Shows one sticker pack's detail screen: a staggered grid of sticker previews, a title bar whose
 * popup menu changes with the pack's state, a single action button, a share bar, an ad banner and
 * a download dialog. It is the view half of an MVP pair. Taps call into PackDetailPresenter, and
 * the presenter answers through the PackDetailView callbacks; each callback hops onto the UI
 * thread and passes through one or two small private forwarders to the method that changes the
 * views. Upload and download progress is drawn on whichever ProgressBtn started the transfer
 * (transferBtn), and the volatile busy flag blocks a second upload or download tap while one is
 * running.
 */
package com.bratelio.sticker.moudle.detail;

import app.config.StickerThemeIds;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import analytics.EventTracker;
import app.brand.PageChangeAdHelper;
import app.brand.WaHelper;
import items.PackListItem;
import app.feed.StickerItem;
import app.login.ContentOpener;
import app.packdetail.PackDetailPresenter;
import app.packdetail.PackDetailView;
import app.preview.PreviewDialog;
import app.config2.ConfigLoader;
import ads.AdWrapper;
import ads.config.AdPlacements;
import adutil.AdRenderer;
import com.bratelio.sticker.mvp.base.impl.PlatformBaseMVPActivity;
import dialog.ActivityHelper;
import ui.DeleteDialog;
import titlebar.TitleBar;
import titlebar.TitleBarConfig;
import app.anim.AnimationUtils;
import logging.Logger;
import core.AppContext;
import event.EventBuilder2;
import db.ListItem;

import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.User;
import com.calrolin.uikit.widget.SnackBarUtils;
import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.maker.anim.StickerGalleryActivity;
import com.bratelio.sticker.pojo.Rating;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.utils.GridSpacingDecoration;
import com.bratelio.sticker.utils.ViewUtils;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ToastUtils;
import com.bratelio.sticker.widgets.CustomTitleBar;
import com.bratelio.sticker.widgets.ProgressBtn;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Several interface callbacks route to handlers unlike their names, so follow the forwarding chain
 * instead of the callback name before changing behaviour.
 */
public class StylePackDetailsActivity extends PlatformBaseMVPActivity<PackDetailPresenter> implements PackDetailView {
    private static final String TAG = "StylePackDetailsActivity";

    private StickerPreviewAdapter adapter;
    private RecyclerView recyclerView;
    private CustomTitleBar titleBar;
    private PopupMenu popupMenu;
    private View bottomBar;
    private ProgressBtn actionBtn;
    private View addBtnView;
    private View moreView;
    private ProgressBtn transferBtn;
    /**
     * Set true when an upload or download UI starts and false when a transfer finishes or is
     * reset. onButtonAction reads it, and setBusy is public, so the field is volatile.
     */
    private volatile boolean busy = false;
    private ViewGroup bannerContainer;
    private View overlayView;
    private View contentView;
    /**
     * Null whenever no download dialog exists. The dialog's dismiss listener clears it, so the
     * next download builds a fresh dialog.
     */
    private PackDetailDialog downloadDialog;

    /**
     * Each of the five bottom-bar handlers passes the clicked view's id to sharePackAsync, so the
     * presenter tells the share targets apart by view id alone.
     */
    private void onFirstActionClick(View v) {
        ((PackDetailPresenter) getPresenter()).sharePackAsync(v.getId());
    }

    private void onSecondActionClick(View v) {
        ((PackDetailPresenter) getPresenter()).sharePackAsync(v.getId());
    }

    private void onThirdActionClick(View v) {
        ((PackDetailPresenter) getPresenter()).sharePackAsync(v.getId());
    }

    private void onFourthActionClick(View v) {
        ((PackDetailPresenter) getPresenter()).sharePackAsync(v.getId());
    }

    private void onFifthActionClick(View v) {
        ((PackDetailPresenter) getPresenter()).sharePackAsync(v.getId());
    }

    /**
     * Fades the overlay in and animates the banner's bottom margin from its current value up to
     * contentView's height over 200 ms. For example, with margin 0 and a content height of 1200,
     * the frames run from 0 to 1200. If contentView has not been laid out yet, its height is 0 and
     * the margin does not move.
     */
    private void showOverlay() {
        AnimationUtils.showWithAnimation(overlayView, null);
        final int[] vals = new int[2];
        final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) bannerContainer.getLayoutParams();
        Logger.d(TAG, "showOverlay " + contentView.getHeight());
        vals[0] = mlp.bottomMargin;
        vals[1] = contentView.getHeight();
        ValueAnimator builder = ValueAnimator.ofInt(vals);
        builder.addUpdateListener(anim -> onShowOverlayFrame(anim));
        builder.setDuration(200).start();
    }

    private void onMoreClick(View v) {
        showPopupMenu();
    }

    private void onCloseClick(View v) {
        finish();
    }

    /**
     * button is the state index stored by applyButtonState: 1 uploads, 2 shares, 3 downloads, and
     * 0 or any other value adds the pack. Only upload and download remember btn as transferBtn, so
     * later progress callbacks draw on that button. Both are skipped while busy is true.
     */
    private void onButtonAction(int button, ProgressBtn btn, View v) {
        switch (button) {
            case 1:
                if (!busy) {
                    transferBtn = btn;
                    ((PackDetailPresenter) getPresenter()).uploadPack();
                    EventTracker.track("PackDetail_Upload_Click");
                }
                break;
            case 2:
                ((PackDetailPresenter) getPresenter()).sharePackAsync(R.id.btnShare);
                EventTracker.sendMap("PackDetail_Share_Click", EventBuilder2.create().put("pos", "share btn").build());
                break;
            case 0:
            default:
                ((PackDetailPresenter) getPresenter()).addPackAsync();
                EventTracker.track("PackDetail_Add_Click");
                break;
            case 3:
                if (!busy) {
                    transferBtn = btn;
                    ((PackDetailPresenter) getPresenter()).onDownloadClicked();
                    EventTracker.track("PackDetail_Download_Click");
                }
                break;
        }
    }

    /**
     * setLayoutParams is called again after the margin is changed, because only that triggers a
     * relayout. Changing the field alone would leave the banner where it was.
     */
    private void onHideOverlayFrame(ValueAnimator animation) {
        final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) bannerContainer.getLayoutParams();
        final int bottomMargin = (int) animation.getAnimatedValue();
        mlp.bottomMargin = bottomMargin;
        bannerContainer.setLayoutParams(mlp);
    }

    private void onShowOverlayFrame(ValueAnimator animation) {
        final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) bannerContainer.getLayoutParams();
        final int bottomMargin = (int) animation.getAnimatedValue();
        mlp.bottomMargin = bottomMargin;
        bannerContainer.setLayoutParams(mlp);
    }

    private void onOverlayClick(View v) {
        hideOverlay();
    }

    /**
     * Returns true for the four handled items and false otherwise, so any other menu handler can
     * still act. The "download all" item refreshes stickers rather than starting a pack download.
     */
    private boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sticker_edit_pack:
                ((PackDetailPresenter) getPresenter()).editPack();
                return true;
            case R.id.action_sticker_remove_pack:
                ((PackDetailPresenter) getPresenter()).removePackFromLibrary();
                return true;
            case R.id.action_sticker_download_all:
                ((PackDetailPresenter) getPresenter()).refreshStickersAsync();
                return true;
            case R.id.action_sticker_pack_report:
                ((PackDetailPresenter) getPresenter()).reportPack();
                return true;
            default:
                return false;
        }
    }

    private void onAddClick(View v) {
        // Drops taps that isFastClick reports as too quick, so a double tap does not add the pack
        // twice.
        if (ViewUtils.isFastClick(v)) {
            return;
        }
        ((PackDetailPresenter) getPresenter()).addPackAsync();
        EventTracker.track("PackDetail_Add_Click");
    }

    /**
     * Clears busy and the button's progress first, so a retry from the snackbar is not blocked.
     * The retry calls uploadPack directly and bypasses the busy check.
     */
    private void onUploadFailed(int reason) {
        Logger.log(TAG, "uploadFailed: ");
        postTransferIdle();
        SnackBarUtils.alert(getActivity())
                .withMessage("Upload Failed")
                .withActionMessage("Retry")
                .withOnClickListener(v -> retryUpload(v))
                .show();
    }

    private void retryUpload(Parcelable v) {
        ((PackDetailPresenter) getPresenter()).uploadPack();
    }

    @Override
    public void showLocalPack(StickerPack pack, boolean isAddPack) {
        // Presenter callbacks may arrive off the UI thread. This one and the others below repost
        // to the UI thread before touching any views.
        ThreadUtils.runOnUiThread(() -> onDeleteRequest(pack, isAddPack));
    }

    @Override
    public void showFailure() {
        ThreadUtils.runOnUiThread(() -> showRewardRequest());
    }

    @Override
    public void showDownloadResult(AdWrapper adWrapper) {
        ThreadUtils.runOnUiThread(() -> onNativeAdLoaded(adWrapper));
    }

    @Override
    public void showDownloadState(AdWrapper adWrapper) {
        ThreadUtils.runOnUiThread(() -> onAdRecordLoaded(adWrapper));
    }

    @Override
    public void showUploadResult(AdWrapper adWrapper) {

    }

    @Override
    public void showStatus(int reason) {
        ThreadUtils.runOnUiThread(() -> onUploadError(reason));
    }

    private void postTransferIdle() {
        // Clears busy before checking transferBtn, so the busy flag is released even when no
        // transfer button was ever stored.
        ThreadUtils.runOnUiThread(() -> clearTransferState());
    }

    private void clearTransferState() {
        setBusy(false);
        if (transferBtn == null) {
            return;
        }
        transferBtn.reset();
    }

    private void postResetTransfer() {
        ThreadUtils.runOnUiThread(() -> resetTransferState());
    }

    private void resetTransferState() {
        setBusy(false);
        if (transferBtn == null) {
            return;
        }
        transferBtn.reset();
    }

    @Override
    public StickerPreviewAdapter getActionMenu() {
        return adapter;
    }

    @Override
    public PackDetailPresenter createPresenter() {
        return new PackDetailPresenter(StylePackDetailsActivity.this);
    }

    /**
     * Must run after initViews has found addBtnView, or the listener set here fails. The overlay
     * starts invisible and hides itself (and drops the banner margin) when tapped.
     */
    private void initOverlayViews() {
        overlayView = findViewById(R.id.packDetailOverlayView);
        overlayView.setOnClickListener(v -> onOverlayClick(v));
        contentView = findViewById(R.id.contentView);
        overlayView.setVisibility(View.INVISIBLE);
        addBtnView.setOnClickListener(v -> onAddClick(v));
    }

    /**
     * All five buttons are looked up inside bottomBar, so bottomBar must be found first.
     */
    private void bindActionButtons() {
        bottomBar.findViewById(R.id.btnShare)
                .setOnClickListener(v -> onFirstActionClick(v));
        bottomBar.findViewById(R.id.btnWhatsapp)
                .setOnClickListener(v -> onSecondActionClick(v));
        bottomBar.findViewById(R.id.btnMessenger)
                .setOnClickListener(v -> onThirdActionClick(v));
        bottomBar.findViewById(R.id.btnGg)
                .setOnClickListener(v -> onFourthActionClick(v));
        bottomBar.findViewById(R.id.llAddBtn)
                .setOnClickListener(v -> onFifthActionClick(v));
    }

    /**
     * The view lookups, the adapter and the overlay setup must all finish before initToolbar and
     * before the presenter is asked to open the pack, because the view callbacks use these fields.
     */
    private void initViews() {
        bottomBar = findViewById(R.id.showBottomBtnLayout);
        actionBtn = findViewById(R.id.overflow_btn);
        actionBtn.setText(R.string.add_to_whatsapp);
        addBtnView = findViewById(R.id.add_btn);
        moreView = findViewById(R.id.llMore);
        titleBar = findViewById(R.id.titleBar);
        // The column count comes from remote config. Extra spacing is added only when it is 3; any
        // other count uses the layout manager's default gaps.
        int spanCount = ConfigLoader.getInstance().getPdColumnCount();
        SafeStaggeredGridLayoutManager mLayoutManager = new SafeStaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView = findViewById(R.id.detailRecyclerView);
        recyclerView.setLayoutManager(mLayoutManager);
        if (spanCount == 3) {
            int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.pd_space_value);
            recyclerView.addItemDecoration(new GridSpacingDecoration(spacingInPixels, spanCount));
        }
        adapter = new StickerPreviewAdapter(getLayoutInflater(),
                new StickerPreviewAdapter.PreviewListener() {

                    @Override
                    public void onItemClick(View v, ListItem listItem) {

                        // Sticker cells open a preview of the tapped sticker. The avatar and
                        // follow ids are checked separately, so one tap can match at most one
                        // branch per item type.
                        if (listItem instanceof StickerItem) {
                            String fileUri = ((StickerItem) listItem).getUrl();
                            EventTracker.track("PackDetail_ImgItem_Click");
                            previewStickers(v, fileUri);
                        }

                        if (v.getId() == R.id.authorAvatar || v.getId() == R.id.btnFollowing) {
                            // The avatar or follow button is expected to belong to a PackListItem
                            // row, since the item is cast without a type check.
                            PackListItem packItem = (PackListItem) listItem;
                            User user = packItem.getPack().getAuthorInfo().buildUser();
                            ContentOpener.openUserDetailWithValid(StylePackDetailsActivity.this, user, "PackList", false);

                            EventTracker.track("Packs_Online_Item_User_Click");
                        }

                    }

                    @Override
                    public void onReportClick() {
                        // Ignores the report tap if the activity is already gone.
                        if (getActivity() == null) {
                            return;
                        }
                        ((PackDetailPresenter) getPresenter()).reportPack();
                    }

                    @Override
                    public void onAddClick() {
                        EventTracker.track("PackDetail_CreateItem_Click");
                        StickerGalleryActivity.launch(StylePackDetailsActivity.this);
                    }

                    @Override
                    public void onApplyClick() {
                        EventTracker.track("PackDetail_Common_Add");
                        ((PackDetailPresenter) getPresenter()).onDownloadClicked();
                    }

                    @Override
                    public void onItemShown(int pos) {

                    }

                    @Override
                    public void onShareClick(int pos) {
                        ((PackDetailPresenter) getPresenter()).sharePackAsync(pos);
                        EventTracker.sendMap("PackDetail_Share_Click", EventBuilder2.create().put("pos", "share group btn").build());
                    }
                });
        recyclerView.setAdapter(adapter);
        // transferBtn is still null here, so these two posts only queue busy = false.
        postTransferIdle();
        postResetTransfer();
        // bannerContainer must be found before any overlay animation or ad render, because both
        // read its layout params.
        bannerContainer = findViewById(R.id.banner_container);
        initOverlayViews();
        bindActionButtons();
    }

    private void initToolbar() {
        // Despite its name, this is the "more" icon. It opens the popup menu, and the menu is
        // anchored to this icon's view.
        final TitleBarConfig.TitleButton backIcon = new TitleBarConfig.IconButton(this, R.drawable.ic_more);
        backIcon.setOnClickListener(v -> onMoreClick(v));

        final TitleBar.TitleBarConfig config = new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.grey_2))
                .setTitleColor(getResources().getColor(R.color.grey_33))
                .setOnBackClickListener(v -> onCloseClick(v))
                .addIcon(backIcon)
                .setBackIcon(R.drawable.ic_back_white)
                .setLight(true)
                .build();
        titleBar.setConfig(config);
        titleBar.setTitle("");
        // The popup menu has to exist before updateButtonStates runs, because that method shows
        // and hides the menu items.
        initPopupMenu(backIcon.getView());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since every findViewById depends on it.
        setContentView(R.layout.activity_sticker_pack_details);
        setPageName("PackDetail");
        statusBarHelper.setColor(R.color.start_editor_bg);

        initViews();

        initToolbar();

        ((PackDetailPresenter) getPresenter()).openPackAsync("trans_pack_data");

        // Runs after the pack is requested, so a launch with "sticker_pack_download" set starts
        // the download immediately; a recreated screen does not start it again.
        if (savedInstanceState == null) {
            handleDownloadIntent();
        }
        // Preloads the page-change ad while the pack loads.
        PageChangeAdHelper.preloadPageChangeAd();
    }

    /**
     * Runs on every return to the screen, not just on the first one. It passes the portal extra,
     * which may be null, reapplies any earned reward, and reloads the whitelist and the banner ad.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent() != null) {
            ((PackDetailPresenter) getPresenter()).onPackLoaded(getIntent().getStringExtra("trans_pack_portal"));
        }
        ((PackDetailPresenter) getPresenter()).refreshAfterRewardAsync();
        ((PackDetailPresenter) getPresenter()).loadWhitelist();
        ((PackDetailPresenter) getPresenter()).loadBannerAd();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every activity result to WaHelper, which handles the WhatsApp install result.
        WaHelper.handleInstallResult(this, requestCode, resultCode, data);
    }

    @Override
    public void showPackInfo(String packId, String packName, Uri trayImageUri, String publisherName, List stickers, String publishEmail, String publishWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite, int imageDataVersion, int downloadCount, int likeCount, String[] tags, Rating rating) {
        // All fourteen pack fields are captured in the lambda and handed to onPackLoaded on the UI
        // thread.
        ThreadUtils.postOnUiThread(() -> onPackLoaded(packId, packName, trayImageUri, publisherName, stickers, publishEmail, publishWebsite, privacyPolicyWebsite, licenseAgreementWebsite, imageDataVersion, downloadCount, likeCount, tags, rating));
    }

    @Override
    public void setLoadingVisible(boolean isSuccess) {
        // Routes to the delete-result handler: success closes the screen, and failure shows a
        // toast.
        ThreadUtils.runOnUiThread(() -> onDeleteFinished(isSuccess));
    }

    @Override
    public void updateActionButtons(boolean isAdded, boolean isOnline, boolean isDownloaded, boolean isUploaded, boolean isLiked, boolean isMyPack, int stickersNum, boolean isFromEditor) {
        // Routes to updateButtonStates through onUpdateButtons.
        ThreadUtils.runOnUiThread(() -> onUpdateButtons(isAdded, isOnline, isDownloaded, isUploaded, isLiked, isMyPack, stickersNum, isFromEditor));
    }

    @Override
    public void showNoContent() {
        // Routes to the upload-start UI, which sets busy and starts the button's progress
        // animation.
        ThreadUtils.runOnUiThread(() -> onUploadStarted());
    }

    @Override
    public void showEmptyState() {
        // Routes to the download-failure handling in onDownloadFailed.
        ThreadUtils.runOnUiThread(() -> onDownloadFailedEvent());
    }

    @Override
    public void onRefreshComplete() {
        // Routes to startDownloadUi, which sets busy, animates the button and shows or updates the
        // download dialog.
        ThreadUtils.runOnUiThread(() -> onDownloadStarted());
    }

    @Override
    public void clearSelection() {
        // Routes to the upload-success UI.
        ThreadUtils.runOnUiThread(() -> onUploadSucceeded());
    }

    @Override
    public void resetView() {
    }

    @Override
    public void showMessage(long times, String message) {
        // Shows the message dialog. Its closing callback runs onShareCancelled.
        ThreadUtils.runOnUiThread(() -> showMessageDialog(times, message));
    }

    @Override
    public void showUploadProgress(long transferred, long total) {
        // Routes to the download progress bar.
        ThreadUtils.runOnUiThread(() -> onDownloadProgress(transferred, total));
    }

    @Override
    public void showProgress(long transferred, long total) {
        // Routes to the upload progress bar. Both progress paths use the same 0–1000 scale.
        ThreadUtils.runOnUiThread(() -> onUploadProgress(transferred, total));
    }

    @Override
    public void showLoading() {
        // Routes to onEmptyEvent, which does nothing.
        ThreadUtils.runOnUiThread(() -> onNoActionClick());
    }

    @Override
    public void showRetry() {
        // Routes to onDownloadSucceeded.
        ThreadUtils.runOnUiThread(() -> handleDownloadSuccess());
    }

    @Override
    public void dismissDialog() {
        // Routes to showWaitingTip, which hides the progress indicator after a 500 ms delay.
        ThreadUtils.runOnUiThread(() -> onDismissAction());
    }

    @Override
    public void showSuccess() {
    }

    private void handleDownloadIntent() {
        // A missing extra counts as false, so a normal launch returns here without starting a
        // download.
        if (!getIntent().getBooleanExtra("sticker_pack_download", false)) {
            return;
        }
        ((PackDetailPresenter) getPresenter()).onDownloadClicked();
    }

    private void renderAdRecord(AdWrapper adWrapper) {
        // Renders the ad record using the "pdr1" placement tag.
        AdRenderer.render(getActivity(), adWrapper, "pdr1");
    }

    /**
     * Fills the button to 1000 and queues a busy reset. If no dialog exists, it tries to create
     * one; when the ad placement check fails, showDownloadDialog shows the overlay instead and
     * leaves the field null. A visible dialog switches to its content state. The presenter
     * refreshes the view on both paths.
     */
    private void onDownloadSucceeded() {
        Logger.log(TAG, "downloadSucc: ");
        if (transferBtn != null) {
            transferBtn.setProgress(1000);
        }
        postResetTransfer();
        if (downloadDialog == null) {
            showDownloadDialog();
        }
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.postContent();
            ((PackDetailPresenter) getPresenter()).refreshView();
            return;
        }
        ((PackDetailPresenter) getPresenter()).refreshView();
    }

    private void showDownloadProgress(long downloaded, long total) {
        Logger.log(TAG, "downloadProgress: ");
        if (transferBtn != null) {
            // Scales the byte count to 0–1000. For example, 512 of 2048 gives 0.25 × 1000 = 250.
            // With a total of 0 the float division yields NaN (cast to 0) or Infinity (cast to
            // Integer.MAX_VALUE).
            transferBtn.setProgress((int) (downloaded * 1.0f / total * 1000));
        }
    }

    /**
     * busy is set before the dialog appears, so taps on the upload or download button are ignored
     * while the download runs. A visible dialog is switched to loading; otherwise a new one is
     * requested.
     */
    private void startDownloadUi() {
        Logger.log(TAG, "downloadStart: ");
        ((PackDetailPresenter) getPresenter()).refreshView();
        setBusy(true);
        if (transferBtn != null) {
            transferBtn.animateProgress(1000, 950, 3500);
        }
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.postLoading();
        } else {
            showDownloadDialog();
        }
    }

    /**
     * When the first element of the placement check is false, no dialog is built: the banner
     * slides up with the overlay instead, and downloadDialog stays null.
     */
    private void showDownloadDialog() {
        if (!AdPlacements.check().first) {
            showOverlay();
            return;
        }

        // The dialog's share-by-position and add actions each dismiss it afterwards. Retry starts
        // the download again and leaves the dialog open, so it can show loading again.
        downloadDialog = new PackDetailDialog(this, PackDetailDialog.DetailType.STYLE, new PackDetailDialog.DetailClickListener() {
            @Override
            public void onItemIdClick(int pos) {
                ((PackDetailPresenter) getPresenter()).sharePackAsync(pos);
                if (downloadDialog != null) {
                    downloadDialog.dismiss();
                }
            }

            @Override
            public void onConfirm() {
                EventTracker.track("PackDetail_Dlg_Retry_Download");
                ((PackDetailPresenter) getPresenter()).onDownloadClicked();
            }

            @Override
            public void onDismissRequested() {
                EventTracker.track("PackDetail_Dlg_Add_Download");
                ((PackDetailPresenter) getPresenter()).addPackAsync();
                ((PackDetailPresenter) getPresenter()).refreshView();
                if (downloadDialog != null) {
                    downloadDialog.dismiss();
                }
            }
        });

        // Not cancelable, so the dialog closes only through its own actions. The dismiss listener
        // nulls the field for the next download.
        downloadDialog.setCancelable(false);
        downloadDialog.setOnDismissListener(dialog -> onDownloadDialogDismissed(dialog));
        downloadDialog.show();
    }

    private void onNativeAdLoaded(AdWrapper adWrapper) {
        showNativeAd(adWrapper);
    }

    private void onAdRecordLoaded(AdWrapper adWrapper) {
        renderAdRecord(adWrapper);
    }

    /**
     * Mirrors onDownloadSucceeded but shows no dialog: the button fills to 1000, busy is cleared,
     * and the view is refreshed.
     */
    private void showUploadSuccess() {
        Logger.log(TAG, "uploadSucc: ");
        if (transferBtn != null) {
            transferBtn.setProgress(1000);
        }
        postTransferIdle();
        ((PackDetailPresenter) getPresenter()).refreshView();
    }

    private void showNativeAd(AdWrapper adWrapper) {
        // A disabled container means ads are switched off for this screen, so nothing is rendered.
        if (!bannerContainer.isEnabled()) {
            return;
        }
        // Clears any earlier ad and hides the size-estimate view, if the layout has one, before
        // inflating the native ad layout and rendering it with the "pdb1" tag.
        bannerContainer.removeAllViews();
        bannerContainer.setVisibility(View.VISIBLE);
        final View estDownSize = findViewById(R.id.est_down_size);
        if (estDownSize != null) {
            estDownSize.setVisibility(View.GONE);
        }
        View adView = View.inflate(getActivity(), R.layout.ad_style_install_1, null);
        AdRenderer.renderNative(getActivity(), bannerContainer, adView, adWrapper, "pdb1");
    }

    /**
     * Unlike the download start, this does not refresh the view or show a dialog. Progress shows
     * only on the stored button.
     */
    private void showUploadStart() {
        Logger.log(TAG, "uploadStart: ");
        setBusy(true);
        if (transferBtn != null) {
            transferBtn.animateProgress(1000, 950, 3500);
        }
    }

    private void updateUploadProgress(long transferred, long total) {
        Logger.log(TAG, "uploadProgress: ");
        if (transferBtn != null) {
            // Uses the same 0–1000 scaling as the download progress, so 300 of 600 bytes gives
            // 500.
            transferBtn.setProgress((int) (transferred * 1.0f / total * 1000));
        }
    }

    private void showMessageDialog(long packId, String message) {
        // Shows the message for 5000 ms; the callback logs a share-cancel event and dismisses.
        ActivityHelper.showMessage(getActivity(), message, false, 5 * 1000L, () -> onShareCancelled());
    }

    /**
     * Passes the pack data through on the UI thread. Only the sticker list is used later, in
     * applyPackData.
     */
    private void onPackLoaded(String packId, String packName, Uri trayImageUri, String publisherName, List stickers,
                              String publishEmail, String publishWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite,
                              int imageDataVersion, int downloadCount, int likeCount, String[] tags, Rating rating) {
        applyPackData(packId, packName, trayImageUri, publisherName, stickers, publishEmail, publishWebsite, privacyPolicyWebsite,
                licenseAgreementWebsite, imageDataVersion, downloadCount, likeCount, tags, rating);
    }

    private void onDeleteRequest(StickerPack pack, boolean isAddPack) {
        showDeleteConfirm(pack, isAddPack);
    }

    private void onDeleteFinished(boolean isSuccess) {
        onDeleteResult(isSuccess);
    }

    private void onUploadStarted() {
        showUploadStart();
    }

    private void onUploadProgress(long transferred, long total) {
        updateUploadProgress(transferred, total);
    }

    private void onUploadSucceeded() {
        showUploadSuccess();
    }

    private void onDownloadStarted() {
        startDownloadUi();
    }

    private void onDownloadProgress(long transferred, long total) {
        showDownloadProgress(transferred, total);
    }

    private void onDownloadFailedEvent() {
        onDownloadFailed();
    }

    private void handleDownloadSuccess() {
        onDownloadSucceeded();
    }

    private void onNoActionClick() {
        onEmptyEvent();
    }

    private void onDismissAction() {
        showWaitingTip();
    }

    private void onUpdateButtons(boolean isAdded, boolean isOnline, boolean isDownloaded, boolean isUploaded, boolean isLiked, boolean isMyPack, int stickersNum, boolean isFromEditor) {
        updateButtonStates(isAdded, isOnline, isDownloaded, isUploaded, isLiked, isMyPack, stickersNum, isFromEditor);
    }

    /**
     * Queues a busy reset first. A visible download dialog shows its error state and the view is
     * refreshed; with no dialog, a snackbar offers a retry that asks the presenter to download
     * again.
     */
    private void onDownloadFailed() {
        Logger.log(TAG, "downloadFailed: ");
        postResetTransfer();
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.postError();
            ((PackDetailPresenter) getPresenter()).refreshView();
        } else {
            SnackBarUtils.alert(getActivity())
                    .withMessage("Download Failed")
                    .withActionMessage("Retry")
                    .withOnClickListener(v -> retryDownload(v))
                    .show();
        }
    }

    private void retryDownload(Parcelable v) {
        ((PackDetailPresenter) getPresenter()).onDownloadClicked();
    }

    private void applyPackData(String packId, String packName, Uri trayImageUri, String publisherName, List stickers, String publishEmail, String publishWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite, int imageDataVersion, int downloadCount, int likeCount, String[] tags, Rating rating) {
        // a leading "res:/" entry is a placeholder, not a real sticker
        int realStickers = stickers.size() - (!stickers.isEmpty() && StringUtils.startsWith(stickers.get(0).toString(), "res:/") ? 1 : 0);
        // Hides the "more" view once there are at least 3 real stickers. For example, 3 entries
        // whose first is a "res:/" placeholder count as 2, so the view stays visible. An empty
        // list counts as 0.
        moreView.setVisibility(realStickers >= 3 ? View.GONE : View.VISIBLE);
        adapter.setPreviewList(stickers);
        ((PackDetailPresenter) getPresenter()).insertPackAsync();
    }

    private void showRewardRequest() {
        showRewardDialog();
    }

    /**
     * The close button only dismisses the dialog; the reward button goes through claimReward. Show
     * and close are each tracked.
     */
    private void showRewardDialog() {
        final PreviewDialog previewDialog = new PreviewDialog(getActivity());
        previewDialog.setCloseClickListener(view -> {
            EventTracker.track("PackDetail_RewardDlg_Close");
            previewDialog.dismiss();
        });
        previewDialog.setRewardClickListener(view -> claimReward(previewDialog, view));
        previewDialog.show();
        EventTracker.track("PackDetail_RewardDlg_Show");
    }

    private void claimReward(PreviewDialog dialog, View v) {
        ((PackDetailPresenter) getPresenter()).loadRewardAd();
        dialog.dismiss();
        EventTracker.track("PackDetail_RewardDlg_Reward");
    }

    private void onUploadError(int reason) {
        onUploadFailed(reason);
    }

    /**
     * Not cancelable, so the pack is deleted or kept only through the two buttons. Both log
     * whether the pack was added.
     */
    private void showDeleteConfirm(StickerPack pack, boolean isAddPack) {
        DeleteDialog deleteDialog = new DeleteDialog(getActivity());
        deleteDialog.setTitleText(getString(R.string.delete_this_sticker_pack));
        deleteDialog.setMessage(getString(R.string.delete_dialog_description));
        deleteDialog.setCancelable(false);
        deleteDialog.setCancelListener(v -> {
            EventTracker.sendMap("PackDetail_Del_Cancel", EventBuilder2.create().put("is_added", String.valueOf(isAddPack)).build());
            deleteDialog.dismiss();
        });
        deleteDialog.setConfirmListener(v -> onDeleteConfirmed(isAddPack, deleteDialog, v));
        deleteDialog.show();
    }

    private void onDeleteConfirmed(boolean isAddPack, DeleteDialog dialog, View v) {
        EventTracker.sendMap("PackDetail_Del_Submit", EventBuilder2.create().put("is_added", String.valueOf(isAddPack)).build());
        // The dialog is dismissed before the asynchronous delete starts. The result comes back
        // through setLoadingVisible.
        dialog.dismiss();
        ((PackDetailPresenter) getPresenter()).deletePackAsync();
    }

    private void onDownloadDialogDismissed(DialogInterface dialog) {
        downloadDialog = null;
    }

    private void onDeleteResult(boolean isSuccess) {
        // On success the screen closes, since the pack no longer exists.
        if (isSuccess) {
            ToastUtils.show(AppContext.get(), "Delete Success");
            finish();
        } else {
            ToastUtils.show(AppContext.get(), "Delete failed");
        }
    }

    private void showPopupMenu() {
        popupMenu.show();
    }

    private void onEmptyEvent() {

    }

    private void initPopupMenu(final View anchor) {
        popupMenu = new PopupMenu(this, anchor);
        final Menu menu = popupMenu.getMenu();
        getMenuInflater().inflate(R.menu.popup_sticker_pack_menu, menu);
        // If reflection fails, for example because the field is missing, the error is logged and
        // the menu still works without icons.
        try {
            // force the popup to show item icons
            Field mPopup = popupMenu.getClass().getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            MenuPopupHelper mMenuPopupHelper = (MenuPopupHelper) mPopup.get(popupMenu);
            mMenuPopupHelper.setForceShowIcon(true);
        } catch (Exception e) {
            Logger.e(TAG, "initPopMenu: ", e);
        }
        // The item click listener is set after the menu is inflated.
        popupMenu.setOnMenuItemClickListener(item -> onMenuItemClick(item));
    }

    private void showWaitingTip() {
        ActivityHelper.hideProgress(getActivity(), 500);
    }

    private void hideOverlay() {
        AnimationUtils.hide(overlayView, null);
        final int[] vals = new int[2];
        final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) bannerContainer.getLayoutParams();
        Logger.d(TAG, "hideOverlay " + contentView.getHeight());
        // Animates the margin from its current value back to 0 over 200 ms, undoing showOverlay.
        // For example, 1200 shrinks to 0.
        vals[0] = mlp.bottomMargin;
        vals[1] = 0;
        ValueAnimator builder = ValueAnimator.ofInt(vals);
        builder.addUpdateListener(anim -> onHideOverlayFrame(anim));
        builder.setDuration(200).start();

    }

    private void previewStickers(View v, String firstPreviewStickerUri) {
        // An empty or null URI does nothing. Any failure while reading the presenter's stickers is
        // logged by message and not passed on.
        if (!TextUtils.isEmpty(firstPreviewStickerUri)) {
            try {
                if (((PackDetailPresenter) getPresenter()).isFromNotification()) {
                    EventTracker.track("Noti_Pack_Detail_Sticker_Preview");
                }
                ArrayList<String> allStickerUris = new ArrayList<>();
                List<Uri> stickers = ((PackDetailPresenter) getPresenter()).getStickers();

                for (Uri uri : stickers) {
                    // Skips "res:/" placeholder entries, matching the filter used in
                    // applyPackData.
                    if (!StringUtils.startsWith(uri.toString(), "res:/")) {
                        allStickerUris.add(uri.toString());
                    }
                }
            } catch (Exception e) {
                Logger.log(TAG, e.getMessage());
            }
        }
    }

    private void onShareCancelled() {
        // Calls this activity's own dismissDialog, which posts showWaitingTip. Any exception here
        // is swallowed.
        try {
            EventTracker.track("PackDetail_Share_Cancel");
            dismissDialog();
        } catch (Exception e) {
        }
    }

    private void updateButtonStates(boolean isAdded, boolean isOnline, boolean isDownloaded, boolean isUploaded, boolean isLiked, boolean isMyPack, int stickersNum, boolean isFromEditor) {
        Logger.log(TAG, "updateBtns isAdded=" + isAdded + "; isOnline=" + isOnline + "; isDownloaded=" + isDownloaded + "; isUploaded=" + isUploaded + "; isLiked=" + isLiked + "; isUGC=" + isMyPack + "; isFromEditor" + isFromEditor);

        boolean delVisible = false;
        boolean uploadVisible = false;
        boolean removeVisible = false;
        // An online pack uses the bottom share bar instead of the single action button.
        if (isOnline) {
            actionBtn.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);

            // Removes only the first placeholder sticker. The loop breaks right after the removal,
            // so iteration never continues over the changed list.
            for (Object item : adapter.getItems()) {
                if (item instanceof StickerItem && StringUtils.startsWith(((StickerItem) item).getUrl(), "res:/")) {
                    adapter.removeItem(item);
                    break;
                }
            }

            // The hidden action button still gets the disabled upload state, so it stays inert
            // until it is reconfigured.
            setButtonState(actionBtn, 1, false);
            delVisible = !isUploaded;
            removeVisible = isDownloaded;
            uploadVisible = isUploaded;
        } else {
            // Here the button is only made visible when there are 3 or more stickers; with fewer
            // it keeps whatever visibility it already had.
            if (stickersNum >= 3) {
                actionBtn.setVisibility(View.VISIBLE);
            }
            bottomBar.setVisibility(View.GONE);
            // Uploaded packs and other users' packs get the add label, disabled. Only the user's
            // own pack that has not been uploaded gets an enabled upload button. For example, with
            // isMyPack true, isUploaded false and 4 stickers, the button is visible, and tapping
            // it reaches the upload case in onButtonAction.
            if (isUploaded || !isMyPack) {
                setButtonState(actionBtn, 0, false);
            } else {
                setButtonState(actionBtn, 1, true);
            }
            removeVisible = isMyPack;
        }

        // The edit item is always hidden. In offline mode the report and "download all" items stay
        // hidden, because their flags keep their false defaults.
        popupMenu.getMenu().findItem(R.id.action_sticker_edit_pack).setVisible(false);
        popupMenu.getMenu().findItem(R.id.action_sticker_remove_pack).setVisible(removeVisible);
        popupMenu.getMenu().findItem(R.id.action_sticker_pack_report).setVisible(delVisible);
        popupMenu.getMenu().findItem(R.id.action_sticker_download_all).setVisible(uploadVisible);
    }

    private void setButtonState(ProgressBtn button, int stateType, boolean state) {
        applyButtonState(button, stateType, state, false);
    }

    private void applyButtonState(ProgressBtn button, int stateType, boolean state, boolean showIcon) {
        // Clamps any index outside 0–3 to 0, so 7 becomes the add state. This keeps the themeIds
        // lookup within its first four entries.
        if (stateType < 0 || stateType > 3) {
            stateType = 0;
        }
        if (stateType == 2 && showIcon) {
            button.setIcon("", R.drawable.ic_add_icon_v2);
        } else {
            button.setText(StickerThemeIds.themeIds[stateType]);
        }
        button.setEnabled(state);
        // The lambda needs an effectively final copy, because stateType may be reassigned by the
        // clamp. The listener receives the clamped index.
        final int finalStateType = stateType;
        button.setOnClickListener(v -> onButtonAction(finalStateType, button, v));
    }

    /**
     * Public and writing a volatile field, so it can be called from any thread. UI code reads it
     * in onButtonAction.
     */
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

}
