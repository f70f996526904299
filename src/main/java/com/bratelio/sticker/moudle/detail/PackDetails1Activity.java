/*
 * Shows one sticker pack and lets the user add, download, upload, share, like, rate, edit, delete,
 * report or recall it, acting as the view half of an MVP pair with PackDetailPresenter. Clicks go
 * to presenter calls, and the presenter answers through the PackDetailView callbacks; those that
 * touch views post their work through TaskUtils.runOnUi. A download or upload started from a
 * button stores that button in operationButton and sets the operating flag, so the later progress,
 * success and failure callbacks drive the same button and clear the flag. onCreate runs initViews
 * before initTitleBar, because the title bar view is found in the first and the popup menu that
 * updateButtons edits is built in the second.
 */
package com.bratelio.sticker.moudle.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.internal.FlowLayout;
import com.calrolin.common.utils.TaskUtils;
import com.calrolin.uc.User;
import com.calrolin.uikit.widget.SnackBarUtils;
import com.stickerstudio.text.R;
import com.bratelio.sticker.billing.BillingHelper;
import com.bratelio.sticker.helper.DownloadDialog;
import com.bratelio.sticker.moudle.user.UserDetailActivity;
import com.bratelio.sticker.pojo.Rating;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.CustomTitleBar;
import com.bratelio.sticker.widgets.ProgressBtn;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import ads.AdController;
import ads.AdLoader;

import admodel.AdData;

import analytics.Analytics;

import cache.AppCache;

import dialog.DefaultDialog;
import dialog.DialogHelper;

import helpers.ActivityResults;
import helpers.Monitor;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import labels.ButtonTexts;

import listitems.StickerItem;

import logging.Logger;

import mvp.BaseMvpActivity;

import o5.x_2;

import packdetail.PackDetailPresenter;
import packdetail.PackDetailView;

import packitems.ImageItem;

import reward.RewardDialog;

import task.UiTask;

import titlebar.TitleBarConfig;

import utils.DebugUtils;
import utils.ImageLoader;
import utils.NumberFormatter;
import com.bratelio.sticker.utils.StringUtils;
import utils.ToastUtils;

public class PackDetails1Activity extends BaseMvpActivity<PackDetailPresenter> implements PackDetailView {

    private StickerAdapter adapter;
    private CustomTitleBar titleBar;
    /**
     * Built in initTitleBar; updateButtons toggles the visibility of its edit, delete, report and
     * recall items, so it must exist before the first updateButtons task runs.
     */
    private PopupMenu popupMenu;
    private RecyclerView stickerList;
    private TextView packNameView;
    private TextView authorView;
    private SimpleDraweeView trayImageView;
    private TextView packSizeView;
    private TextView packDateView;
    private TextView splitDotView;
    private FlowLayout tagLayout;
    private View onlineInfoLayout;
    private TextView likeCountView;
    private TextView rateCountView;
    private TextView rateCountTipView;
    private TextView downloadCountView;
    private TextView shareCountView;
    private ProgressBtn operateBtn1;
    private ProgressBtn operateBtn2;
    /**
     * The button whose click started the current upload or download; the progress and result
     * callbacks update it. It stays null when a download starts from the launch intent, and those
     * callbacks then skip the button work.
     */
    private ProgressBtn operationButton;
    private View addedTipsView;
    /**
     * Its enabled flag also acts as a gate: hideAdView disables it, and showBannerAd returns early
     * from then on.
     */
    private ViewGroup adContainer;
    /**
     * Non-null only while a dialog made by showDownloadDialog is alive, because its dismiss
     * listener clears it; the download callbacks check it to choose between the dialog path and
     * the snackbar or direct-add path.
     */
    private DownloadDialog downloadDialog;
    /**
     * Holds the pack, user and short id labels; showPackInfo makes it visible only in debug
     * builds.
     */
    private View superLayout;
    private TextView userIdView;
    private TextView packIdView;
    private TextView shortIdView;
    /**
     * Created on the first auto-submit request and reused afterwards, so
     * removeCallbacksAndMessages can cancel a submit that is still pending.
     */
    private WeakActivityHandler autoSubmitHandler;

    /**
     * Set by onUploadStart and onDownloadStart and cleared by both reset methods; onOperateClick
     * ignores upload and download clicks while it is true.
     */
    private volatile boolean operating = false;

    public PackDetails1Activity() {
    }

    /**
     * Starts the download at once when the launch intent carries a true sticker_pack_download
     * extra. operationButton is not set on this path, so the button progress updates in the
     * callbacks are skipped.
     */
    private void checkAutoDownload() {
        Intent intent = getIntent();
        boolean startDownload = intent.getBooleanExtra("sticker_pack_download",false);
        if (!startDownload) {
            return;
        }
        getPresenter().startDownload();
    }

    /**
     * The stats row stays hidden until updateButtons learns the pack is online; the like and share
     * counters double as buttons.
     */
    private void initOnlineInfo() {
        onlineInfoLayout = this.findViewById(R.id.online_info_layout);
        onlineInfoLayout.setVisibility(View.GONE);

        likeCountView = findViewById(R.id.like_count);
        rateCountView = findViewById(R.id.rate_count);
        rateCountTipView = findViewById(R.id.rate_count_tip);
        downloadCountView = findViewById(R.id.download_count);
        shareCountView = findViewById(R.id.share_count);

        likeCountView.setOnClickListener(this::onLikeClick);
        shareCountView.setOnClickListener(this::onShareClick);
    }

    @SuppressLint("RestrictedApi")
    private void initPopMenu(View anchorView) {
        this.popupMenu = new PopupMenu(this, anchorView);
        getMenuInflater().inflate(R.menu.pack_detail, this.popupMenu.getMenu());
        // Reads the private mPopup field of the PopupMenu; any failure, such as the field being
        // absent or of another type, is only logged, and the menu still opens, just without forced
        // icons.
        try {
            // Force the popup to show the icons of its menu items
            Field mPopup = this.popupMenu.getClass().getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            MenuPopupHelper helper = (MenuPopupHelper)mPopup.get(this.popupMenu);
            helper.setForceShowIcon(true);
        } catch (Exception e1) {
            Logger.error("PackDetails1Activity", "initPopMenu: ", e1);
        }
        this.popupMenu.setOnMenuItemClickListener(this::onMenuItemClick);
    }

    /**
     * These ids are filled in and shown only by the debug branch of showPackInfo.
     */
    private void initDebugInfo() {
        superLayout = findViewById(R.id.super_layout);
        userIdView = findViewById(R.id.user_id);
        packIdView = findViewById(R.id.pack_id);
        shortIdView = findViewById(R.id.short_id);
    }

    /**
     * Builds the title bar with a back arrow that finishes the activity and a menu icon that opens
     * the popup menu. The popup is anchored to that icon's view, so initPopMenu can run only after
     * the icon exists.
     */
    private void initTitleBar() {
        TitleBarConfig.IconMenu menu = new TitleBarConfig.IconMenu(this, R.drawable.menu_icon);
        menu.setOnClickListener((view) -> onTitleMenuClick(view));
        TitleBarConfig.TitleBarStyle config = new TitleBarConfig.TitleBarStyle.Builder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setBackClickListener((view) -> onBackClick(view))
                .setMenu(menu)
                .setBackIcon(R.drawable.thin_back)
                .setShowBack(true)
                .build();
        this.titleBar.setConfig(config);
        this.titleBar.setTitle(getString(R.string.app_name));
        initPopMenu(menu.getView());
    }

    /**
     * Binds the views, installs a four-column vertical staggered grid for the stickers and wires
     * the adapter callbacks. titleBar is looked up here, which is why initTitleBar must come after
     * this method.
     */
    private void initViews() {
        initDebugInfo();
        initOnlineInfo();
        this.operateBtn1 = this.findViewById(R.id.operate_btn_1);
        this.operateBtn2 = this.findViewById(R.id.operate_btn_2);
        this.addedTipsView = this.findViewById(R.id.added_tips);
        this.packNameView = this.findViewById(R.id.pack_name);
        this.authorView = this.findViewById(R.id.author);
        this.trayImageView = this.findViewById(R.id.tray_image);
        this.packSizeView = this.findViewById(R.id.pack_size);
        this.splitDotView = this.findViewById(R.id.split_dot);
        this.packDateView = this.findViewById(R.id.pack_date);
        this.tagLayout = this.findViewById(R.id.tag_layout);
        this.titleBar = this.findViewById(R.id.main_title);
        SafeStaggeredGridLayoutManager layoutManager = new SafeStaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        this.stickerList = this.findViewById(R.id.sticker_list);
        this.stickerList.setLayoutManager(layoutManager);

        // Share and report events go to the presenter, image taps open the preview, and rating
        // auto-submit requests are debounced through WeakActivityHandler; the group action and
        // dismiss events do nothing.
        this.adapter = new StickerAdapter(getLayoutInflater(), new StickerAdapter.Listener<StickerItem>() {
            @Override
            public void onGroupAction() {
            }

            @Override
            public void onGroupDismiss() {
            }

            @Override
            public void onShareClick(int pos) {
                // The adapter's pos is passed to sharePack here, while the share counter and the
                // share button pass R.id.wa_share_btn to the same method.
                getPresenter().sharePack( pos);
                Analytics.logWithParams(PackDetails1Activity.this.getContext(), "PackDetail", Analytics.newParams().put("pos", "share group btn").build(), "Share","Click");
            }

            @Override
            public void onReportClick() {
                Context context = PackDetails1Activity.this.getContext();
                // Without a context the report is not started.
                if (context == null) {
                    return;
                }
                getPresenter().reportPack();
            }

            @Override
            public void onItemClick(View v, StickerItem item) {
                // Only ImageItem entries carry an image URL; taps on other item types are ignored.
                if (item instanceof ImageItem) {
                    Analytics.log(PackDetails1Activity.this.getContext(), "PackDetail","ImgItem", "Click");
                    PackDetails1Activity.this.openPreview( v, ((ImageItem)item).getImageUrl());
                }
            }

            @Override
            public void onAutoSubmit(int delayMills) {
                TaskUtils.post(() -> {
                    sendAutoSubmit(delayMills);
                });
            }

            // Restarts the one second countdown after which the rating is submitted
            private void sendAutoSubmit(int delayMills) {
                // Creating the handler lazily means no handler exists until the first rating
                // change.
                if (PackDetails1Activity.this.autoSubmitHandler == null) {
                    PackDetails1Activity.this.autoSubmitHandler = new WeakActivityHandler(PackDetails1Activity.this);
                }
                // Clearing every pending message first keeps only the latest request: a value 3
                // sent at 0 ms and a value 4 at 600 ms submit only 4, at about 1600 ms.
                PackDetails1Activity.this.autoSubmitHandler.removeCallbacksAndMessages(null);
                // The value named delayMills travels as the message's what code, which
                // handleMessage passes to handleAutoSubmit; the delay itself is always 1000 ms.
                PackDetails1Activity.this.autoSubmitHandler.sendEmptyMessageDelayed(delayMills, 1000L);
            }
        });
        this.stickerList.setAdapter(this.adapter);
        // operationButton is still null here, so both resets only clear the operating flag.
        this.resetUploadState();
        this.resetDownloadState();
        this.adContainer = (ViewGroup)findViewById(R.id.adView);
    }

    /**
     * Like state is toggled in the presenter; updateButtons later marks the counter selected from
     * isLiked.
     */
    private void onLikeClick(View view) {
        getPresenter().toggleLike();
        Analytics.log(this.getContext(), "PackDetail","Like", "Icon","Click");
    }

    private void onShareClick(View view) {
        getPresenter().sharePack( R.id.wa_share_btn);
        Analytics.log(this.getContext(), "PackDetail","Share", "Icon","Click");
    }

    /**
     * Returns true for the four handled items so the click counts as consumed, and false for any
     * other id. Which items are visible is decided by updateButtons.
     */
    private boolean onMenuItemClick(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_delete:
                this.getPresenter().deletePack();
                return true;
            case R.id.action_edit:
                this.getPresenter().editPack();
                return true;
            case R.id.action_report:
                this.getPresenter().reportPack();
                return true;
            case R.id.action_recall:
                this.getPresenter().recallPack();
                return true;
            default:
                return false;
        }
    }

    private void onTitleMenuClick(View view) {
        this.showTipMenu();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * position uses the same codes as setButton. Upload (1) and download (3) are ignored while
     * operating is true, and they record btn as operationButton so the progress callbacks animate
     * the clicked button. Share (2) is not blocked by the flag, and any other code, including 0,
     * adds the pack.
     */
    private void onOperateClick(int position, ProgressBtn btn, View view) {
        switch(position) {
            case 1:
                if (this.operating) {
                    return;
                }
                operationButton = btn;
                getPresenter().uploadPack();
                Analytics.log(this.getContext(), "PackDetail","Upload", "Click");
                break;
            case 2:
                getPresenter().sharePack( R.id.wa_share_btn);
                Analytics.logWithParams(PackDetails1Activity.this.getContext(), "PackDetail", Analytics.newParams().put("pos", "share btn").build(), "Share","Click");
                break;
            case 3:
                if (this.operating) {
                    return;
                }
                operationButton = btn;
                getPresenter().startDownload();
                Analytics.log(this.getContext(), "PackDetail","Download", "Click");
                break;
            default:
                getPresenter().addPack();
                Analytics.log(this.getContext(), "PackDetail","Add", "Click");
        }

    }

    /**
     * Adds the pack, refreshes its state and closes the dialog. Returning Unit lets the method
     * serve as a Kotlin function listener, as do the retry and dismiss handlers below.
     */
    private Unit onDownloadDialogConfirm() {
        Analytics.log(this.getContext(), "PackDetail","Dlg", "Add", "Download");
        this.getPresenter().addPack();
        this.getPresenter().refreshPackState();
        if (this.downloadDialog != null) {
            this.downloadDialog.close();
        }
        return Unit.INSTANCE;
    }

    /**
     * Restarts the download while the dialog stays open, so onDownloadStart finds it showing and
     * calls its onRestart instead of opening a second dialog.
     */
    private Unit onDownloadDialogRetry() {
        Analytics.log(this.getContext(), "PackDetail","Dlg", "Retry", "Download");
        this.getPresenter().startDownload();
        return Unit.INSTANCE;
    }

    /**
     * Once the reference is cleared, later download callbacks treat the dialog as absent: success
     * then adds the pack directly and failure shows a snackbar.
     */
    private Unit onDownloadDialogDismiss() {
        this.downloadDialog = null;
        return Unit.INSTANCE;
    }

    @Override
    public StickerAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Shorthand for setButton with its last argument false.
     */
    private void setButtonState(ProgressBtn btn, int position, boolean isEnable) {
        setButton(btn, position, isEnable, false);
    }

    // position: 0 add, 1 upload, 2 share, 3 download
    private void setButton(ProgressBtn btn, int position, boolean isEnable, boolean applySharedIcon) {
        // Codes outside 0 to 3 fall back to 0, which also keeps the ButtonTexts.LABELS index
        // between 0 and 3: a code of 5 shows the add label and adds the pack on click.
        int finalPosition = position;
        if (position < 0 || position > 3) {
            finalPosition = 0;
        }

        // Share gets the share icon, add and download get the wa icon, and upload (1) keeps icon
        // 0, which selects the plain text label below.
        int icon = 0;
        if (finalPosition == 2) {
            icon = R.drawable.share_btn_icon_dark;
        } else if (finalPosition == 0 || finalPosition == 3) {
            icon = R.drawable.wa_icon;
        }

        if (icon == 0) {
            btn.setText(ButtonTexts.LABELS[finalPosition]);
        } else {
            btn.setTextWithIcon(ButtonTexts.LABELS[finalPosition], icon);
        }

        btn.setEnabled(isEnable);

        // Copied into an effectively final local so the lambda can capture it. Each call replaces
        // the earlier listener, so a click always follows the button's latest state.
        int clickPosition = finalPosition;
        btn.setOnClickListener((v) -> {
            this.onOperateClick(clickPosition, btn, v);
        });
    }

    /**
     * Opens the preview at the tapped image, with the string form of every sticker URI from the
     * presenter, in that order, as the list. An empty URL does nothing, and any exception from the
     * presenter or the launch is logged at info level instead of being thrown.
     */
    private void openPreview(View view, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        try {
            ArrayList<String> urlList = new ArrayList<>();
            for (Uri uri: getPresenter().getStickerUris()) {
                urlList.add(uri.toString());
            }
            // Only the user's own packs log this extra preview event.
            if (getPresenter().isOwnPack()) {
                Analytics.log(AppCache.getContext(), "Noti","Pack", "Detail","Sticker","Preview");
            }
            StickerPreviewActivity.start(this, imageUrl, urlList, "PackDetail");
        } catch (Exception e) {
            Logger.info("PackDetails1Activity", e.getMessage());
        }
    }

    /**
     * On the UI thread, clears the operating flag and resets the last operation button if one is
     * set. resetUploadState does the same work; the download callbacks call this one and the
     * upload callbacks the other.
     */
    private void resetDownloadState() {
        TaskUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                PackDetails1Activity.this.setOperating(false);
                if (PackDetails1Activity.this.operationButton == null) {
                    return;
                }
                PackDetails1Activity.this.operationButton.reset();
            }
        }, 0L, 0L);

    }

    private void resetUploadState() {
        TaskUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                PackDetails1Activity.this.setOperating(false);
                if (PackDetails1Activity.this.operationButton == null) {
                    return;
                }
                PackDetails1Activity.this.operationButton.reset();
            }
        }, 0L, 0L);
    }

    /**
     * Creates the dialog only when the first value of AdController.getState() is true. Otherwise
     * downloadDialog stays null and the download callbacks take their no-dialog paths, such as
     * adding the pack right after a successful download.
     */
    private void showDownloadDialog() {
        if (!(Boolean)AdController.getState().first) {
            return;
        }

        this.downloadDialog = new DownloadDialog();
        this.downloadDialog.setup(this, ResourceType.PACK, ContentType.Target.STICKER);
        this.downloadDialog.setOnConfirmListener(this::onDownloadDialogConfirm);
        this.downloadDialog.setOnRetryListener(this::onDownloadDialogRetry);
        this.downloadDialog.setOnDismissListener(this::onDownloadDialogDismiss);
        this.downloadDialog.show(this.getSupportFragmentManager());
        Analytics.log(this.getContext(), "PackDetail","Dlg", "Show","Download");
    }

    private void showTipMenu() {
        this.popupMenu.show();
    }

    /**
     * Fills the button to 1000, the full value of the 0 to 1000 scale the progress callbacks use,
     * then clears the operating state and asks the presenter to refresh the pack state.
     */
    @Override
    public void onUploadSuccess() {
        TaskUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                Logger.info("PackDetails1Activity", "uploadSucc: ");
                if (PackDetails1Activity.this.operationButton != null) {
                    PackDetails1Activity.this.operationButton.setProgress(1000);
                }
                PackDetails1Activity.this.resetUploadState();
                PackDetails1Activity.this.getPresenter().refreshPackState();
            }
        }, 0L, 0L);

    }

    /**
     * Binds every pack field on the UI thread. The author name opens that user's page, but only
     * when an author id is present. An empty date hides both the date and the dot that separates
     * it from the size. The tag layout is cleared on each call so repeated binds do not stack
     * views, and onDataBound is called only after the adapter has received the sticker list.
     */
    @SuppressLint({"SetTextI18n"})
    @Override
    public void showPackInfo(String packName, String author, Uri trayIcon, String totalSize, List<Uri> stickers, String packDate, String authorId, String packId, String shortId, int likes, int downloads, int shareCount, String[] tags, Rating rating) {
        TaskUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                packNameView.setText(packName);
                authorView.setText(author);
                authorView.setOnClickListener((View v) -> {
                    openUser( authorId, author, v);
                });
                ImageLoader.load(trayImageView, trayIcon);
                packSizeView.setText(totalSize);
                titleBar.setTitle(packName);
                if (TextUtils.isEmpty(packDate)) {
                    splitDotView.setVisibility(View.GONE);
                    packDateView.setVisibility(View.GONE);
                } else {
                    splitDotView.setVisibility(View.VISIBLE);
                    packDateView.setVisibility(View.VISIBLE);
                    packDateView.setText(packDate);
                }
                likeCountView.setText(NumberFormatter.format(likes));
                if (rating != null) {
                    // Math.round returns a long, and dividing it by 10f leaves one decimal: an
                    // average of 4.26 becomes 42.6, rounds to 43 and shows as 4.3. Without a
                    // rating the views show 5.0 from one rating.
                    rateCountView.setText(String.valueOf(Math.round(rating.getAverageScore() * 10.0) / 10f));
                    rateCountTipView.setText(NumberFormatter.format(rating.getNumRatings()) + " " + getString(R.string.rate_count_tip));
                } else {
                    rateCountView.setText("5.0");
                    rateCountTipView.setText(NumberFormatter.format(1L) + " " + getString(R.string.rate_count_tip));
                }
                downloadCountView.setText(NumberFormatter.format(downloads));
                shareCountView.setText(NumberFormatter.format(shareCount));
                // Pack, user and short ids are shown only in debug builds; otherwise the whole
                // block is hidden.
                if (DebugUtils.isDebug()) {
                    superLayout.setVisibility(View.VISIBLE);
                    packIdView.setText("PackId: " + packId);
                    userIdView.setText("UserId: " + authorId);
                    shortIdView.setText("ShortId: " + shortId);
                } else {
                    superLayout.setVisibility(View.GONE);
                }
                tagLayout.removeAllViews();
                adapter.setData(stickers);
                getPresenter().onDataBound();
            }

            private void openUser(String authorId, String authorName, View view) {
                if (StringUtils.isEmpty(authorId)) {
                    return;
                }
                User user = new User();
                user.setId(authorId);
                user.setName(authorName);
                UserDetailActivity.start(getContext(), user, "PackDetail", false);
                Analytics.log(PackDetails1Activity.this.getContext(), "PackDetail", "User", "Click");
            }
        }, 0L, 0L);

    }

    /**
     * On success the toast is shown and the screen closes; on failure the screen stays open.
     */
    @Override
    public void onDeleteResult(boolean success) {
        TaskUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                if (success) {
                    ToastUtils.show(AppCache.getContext(), "Delete Success");
                    PackDetails1Activity.this.finish();
                } else {
                    ToastUtils.show(AppCache.getContext(), "Delete failed");
                }
            }
        }, 0L, 0L);
    }

    /**
     * Progress is written only to operationButton, so a download or upload started without a
     * button click shows none here.
     */
    @Override
    public void onUploadProgress(long current, long total) {
        TaskUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                Logger.info("PackDetails1Activity", "uploadProgress: ");
                if (PackDetails1Activity.this.operationButton != null) {
                    // Maps the counts onto the 0 to 1000 scale: 250 of 1000 gives 250, 3 of 4
                    // gives 750. With a total of zero the float division gives infinity or NaN,
                    // which the int cast turns into Integer.MAX_VALUE or 0.
                    PackDetails1Activity.this.operationButton.setProgress((int)(((float)current * 1.0F / (float)total) * 1000));
                }
            }
        }, 0L, 0L);

    }

    /**
     * Setting operating here is what makes onOperateClick ignore further upload and download
     * clicks until a reset runs.
     */
    @Override
    public void onUploadStart() {
        TaskUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                Logger.info("PackDetails1Activity", "uploadStart: ");
                PackDetails1Activity.this.setOperating(true);
                if (PackDetails1Activity.this.operationButton != null) {
                    PackDetails1Activity.this.operationButton.startProgress(1000, 950, 3500);
                }
            }
        }, 0L, 0L);

    }



    /**
     * The connection event only matters to an open download dialog; with none, nothing changes on
     * screen.
     */
    @Override
    public void onDownloadConnect() {
        TaskUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                Logger.info("PackDetails1Activity", "downloadConnect: ");
                if (PackDetails1Activity.this.downloadDialog != null) {
                    PackDetails1Activity.this.downloadDialog.onConnected();
                }
            }
        }, 0L, 0L);

    }

    /**
     * Refreshes the state, blocks new operations and starts the button animation, then either
     * tells a dialog that is still showing that the download restarted, which is the retry path,
     * or tries to open a new one.
     */
    @Override
    public void onDownloadStart() {
        TaskUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                Logger.info("PackDetails1Activity", "downloadStart: ");
                PackDetails1Activity.this.getPresenter().refreshPackState();
                PackDetails1Activity.this.setOperating(true);
                if (PackDetails1Activity.this.operationButton != null) {
                    PackDetails1Activity.this.operationButton.startProgress(1000, 950, 3500);
                }

                if (PackDetails1Activity.this.downloadDialog != null && PackDetails1Activity.this.downloadDialog.isShowing()) {
                    PackDetails1Activity.this.downloadDialog.onRestart();
                } else {
                    PackDetails1Activity.this.showDownloadDialog();
                }
            }
        }, 0L, 0L);

    }

    /**
     * Uses the same 0 to 1000 mapping as onUploadProgress, so a zero total behaves the same way.
     */
    @Override
    public void onDownloadProgress(long current, long total) {
        TaskUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                Logger.info("PackDetails1Activity", "downloadProgress: ");
                if (PackDetails1Activity.this.operationButton != null) {
                    PackDetails1Activity.this.operationButton.setProgress((int)(((float)current * 1.0F / (float)total) * 1000));
                }
            }
        }, 0L, 0L);

    }

    /**
     * With a visible dialog, the dialog is told of the success and adding is left to its confirm
     * action; without one, the pack is added right away and logged. Both branches refresh the pack
     * state.
     */
    @Override
    public void onDownloadSuccess() {
        TaskUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                Logger.info("PackDetails1Activity", "downloadSucc: ");
                if (PackDetails1Activity.this.operationButton != null) {
                    PackDetails1Activity.this.operationButton.setProgress(1000);
                }

                PackDetails1Activity.this.resetDownloadState();
                if (PackDetails1Activity.this.downloadDialog != null && PackDetails1Activity.this.downloadDialog.isShowing()) {
                    PackDetails1Activity.this.downloadDialog.onSuccess(true);
                    PackDetails1Activity.this.getPresenter().refreshPackState();
                } else {
                    PackDetails1Activity.this.getPresenter().addPack();
                    Analytics.log(PackDetails1Activity.this.getContext(), "PackDetail","Add", "Download");
                    PackDetails1Activity.this.getPresenter().refreshPackState();
                }
            }
        }, 0L, 0L);

    }

    /**
     * A visible dialog shows the failure and the pack state is refreshed; otherwise a snackbar
     * offers Retry, which calls startDownload again and ignores the Parcelable handed to its
     * listener.
     */
    @Override
    public void onDownloadFailed() {
        TaskUtils.runOnUi(new UiTask() {
            private void retry(Parcelable data) {
                PackDetails1Activity.this.getPresenter().startDownload();
            }

            @Override
            public void run() {
                Logger.info("PackDetails1Activity", "downloadFailed: ");
                PackDetails1Activity.this.resetDownloadState();
                if (PackDetails1Activity.this.downloadDialog != null && PackDetails1Activity.this.downloadDialog.isShowing()) {
                    PackDetails1Activity.this.downloadDialog.onFailed();
                    PackDetails1Activity.this.getPresenter().refreshPackState();
                } else {
                    SnackBarUtils.alert(PackDetails1Activity.this.getContext()).withMessage("Download Failed").withActionMessage("Retry").withOnClickListener((data) -> {
                        this.retry(data);
                    }).show();
                }
            }
        }, 0L, 0L);
    }

    /**
     * Upload failure always uses a snackbar; its Retry calls uploadPack directly, not through
     * onOperateClick, so operationButton keeps whatever it last held.
     */
    @Override
    public void onUploadFailed(int code) {
        TaskUtils.runOnUi(new UiTask() {
            private void retry(Parcelable data) {
                PackDetails1Activity.this.getPresenter().uploadPack();
            }
            @Override
            public void run() {
                Logger.info("PackDetails1Activity", "uploadFailed: ");
                PackDetails1Activity.this.resetUploadState();
                SnackBarUtils.alert(PackDetails1Activity.this.getContext())
                        .withMessage("Upload Failed")
                        .withActionMessage("Retry")
                        .withOnClickListener((data) -> {
                            this.retry(data);
                        }).show();
            }
        }, 0L, 0L);
    }

    /**
     * Every action dismisses the dialog: close only dismisses, watching an ad asks the presenter
     * to grant the reward first, and billing opens the billing screen after dismissing. Each
     * choice and the show are logged.
     */
    @Override
    public void showRewardDialog() {
        TaskUtils.runOnUi(new UiTask() {
            private static void close(RewardDialog dialog, View view) {
                dialog.dismiss();
            }

            private void reward(RewardDialog dialog, View view) {
                getPresenter().grantReward();
                dialog.dismiss();
                Analytics.log(getContext(), "PackDetail", "RewardDlg", "Reward");
            }

            private void billing(RewardDialog dialog, View view) {
                dialog.dismiss();
                Analytics.log(getContext(), "PackDetail", "RewardDlg", "Billing");
                BillingHelper.openBilling(getContext());
            }
            @Override
            public void run() {
                RewardDialog dialog = new RewardDialog(getContext());
                dialog.setCloseClickListener((view) -> {
                    close(dialog, view);
                });

                dialog.setWatchAdListener((view) -> {
                    this.reward(dialog, view);
                });

                dialog.setBillingListener((view) -> {
                    this.billing(dialog, view);
                });

                dialog.show();
                Analytics.log(getContext(), "PackDetail", "RewardDlg", "Show");
            }
        }, 0L, 0L);
    }

    /**
     * The dialog cannot be cancelled, so the user must pick one of the two buttons. Confirm logs
     * whether the pack was added, dismisses, then calls removePack.
     */
    @Override
    public void showDeleteDialog(StickerPack stickerPack, boolean isAddedPack) {
        TaskUtils.runOnUi(new UiTask() {

            private static void dismiss(DefaultDialog dialog, View view) {
                dialog.dismiss();
            }

            private void confirm(boolean isAddedPack, DefaultDialog dialog, View view) {
                Analytics.logWithParams(getContext(), "PackDetail", Analytics.newParams().put("is_added", String.valueOf(isAddedPack)).build(), "Del", "Submit");
                dialog.dismiss();
                getPresenter().removePack();
            }

            @Override
            public void run() {
                DefaultDialog dialog = new DefaultDialog(getContext());
                dialog.setTitle(getString(R.string.warning_tip));
                dialog.setMessage(getString(R.string.del_pack_tip));
                dialog.setCancelable(false);
                dialog.setNegativeListener(v -> {
                    dismiss(dialog, v);
                });
                dialog.setPositiveListener(v -> {
                    confirm( isAddedPack, dialog, v);
                });
                dialog.show();
            }
        }, 0L, 0L);
    }

    /**
     * Asks DialogHelper to dismiss after 500 ms; showErrorTip calls this from its message
     * callback.
     */
    @Override
    public void showTip() {
        TaskUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                DialogHelper.dismissDelayed(getContext(), 500L);
            }
        }, 0L, 0L);
    }

    /**
     * Passes the ad to AdLoader with the label pdr1 on the UI thread.
     */
    @Override
    public void showFullscreenAd(AdData ad) {
        TaskUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                AdLoader.showFullscreen(getContext(), ad, "pdr1");
            }
        }, 0L, 0L);
    }

    /**
     * Returns once hideAdView has disabled the container, so the ad area stays hidden for the rest
     * of the screen's life. Old children are removed first so each call shows a single banner,
     * inflated from ads_banner_content.
     */
    @Override
    public void showBannerAd(AdData ad) {
        TaskUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                if (!adContainer.isEnabled()) {
                    return;
                }

                adContainer.removeAllViews();
                adContainer.setVisibility(View.VISIBLE);
                View adView = View.inflate(getContext(), R.layout.ads_banner_content, null);
                AdLoader.showBanner(getContext(), adContainer, adView, ad, "pdb1");
            }
        }, 0L, 0L);
    }

    /**
     * The parent is passed to the calls below only when the container is on screen and its parent
     * is a ViewGroup, which the cast needs. Disabling the container afterwards makes later
     * showBannerAd calls return early.
     */
    @Override
    public void hideAdView() {
        TaskUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                if (adContainer.isShown() && adContainer.getParent() instanceof ViewGroup) {
                    x_2 transition = new o5.b_2();
                    transition.b0(200L);
                    o5.z_2.b((ViewGroup)adContainer.getParent(), transition);
                }
                PackDetails1Activity.this.adContainer.setEnabled(false);
                PackDetails1Activity.this.adContainer.setVisibility(View.GONE);
            }
        }, 0L, 0L);
    }

    @Override
    public void onInterstitialClosed(AdData ad) {
    }

    @Override
    public void onShareSuccess(String url) {
    }

    /**
     * Public setter used by the start callbacks and the reset tasks.
     */
    public void setOperating(boolean operating) {
        this.operating = operating;
    }

    /**
     * Shows the tip through DialogHelper with a 5000 ms value; when its callback runs, showTip is
     * called and any exception it throws is discarded.
     */
    @Override
    public void showErrorTip(long code, String tip) {
        TaskUtils.runOnUi(new UiTask() {
            private void tryShowTip() {
                try {
                    PackDetails1Activity.this.showTip();
                } catch (Exception e) {
                }
            }

            @Override
            public void run() {
                DialogHelper.showMessage(getContext(), tip, false, 5000L, () -> {
                    this.tryShowTip();
                });
            }
        }, 0L, 0L);
    }

    @Override
    public void onEmptyState() {
    }

    @Override
    public void onPackStateChanged() {
    }

    @Override
    public RecyclerView getStickerList() {
        return this.stickerList;
    }

    /**
     * Rebuilds both action buttons, the like state and the popup menu items from the pack flags.
     * Delete starts enabled and edit, report and recall disabled; the branches below change them.
     */
    @Override
    public void updateButtons(boolean isAdded, boolean isOnline, boolean isDownloaded, boolean isUploaded, boolean isLiked, boolean isUGC, int fromEditor, boolean isFromEditor) {
        TaskUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                boolean enableEdit = false;
                boolean enableDelete = true;
                boolean enableReport = false;
                boolean enableRecall = false;
                Logger.info("PackDetails1Activity", "updateBtns isAdded=" + isAdded + "; isOnline=" + isOnline + "; isDownloaded=" + isDownloaded + "; isUploaded=" + isUploaded  + "; isLiked=" + isLiked + "; isUGC=" + isUGC + "; isFromEditor=" + isFromEditor);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) PackDetails1Activity.this.operateBtn1.getLayoutParams();
                // Online packs show the stats row and put share on button 1; recall is offered
                // when isUploaded is true and report when it is false.
                if (isOnline) {
                    lp.weight = 1.0F;
                    PackDetails1Activity.this.onlineInfoLayout.setVisibility(View.VISIBLE);
                    PackDetails1Activity.this.setButton(PackDetails1Activity.this.operateBtn1, 2, true, isFromEditor);
                    // Downloaded: button 2 becomes add, enabled and visible only until the pack is
                    // added, after which the added tip shows instead. Only this branch changes the
                    // visibility of button 2 and of the tip.
                    if (isDownloaded) {
                        PackDetails1Activity.this.setButtonState(PackDetails1Activity.this.operateBtn2, 0, !isAdded);
                        PackDetails1Activity.this.operateBtn2.setVisibility(isAdded ? View.GONE : View.VISIBLE);
                        PackDetails1Activity.this.addedTipsView.setVisibility(isAdded ? View.VISIBLE : View.GONE);
                    } else {
                        // Not downloaded: button 2 becomes download and delete is hidden from the
                        // menu.
                        PackDetails1Activity.this.setButtonState(PackDetails1Activity.this.operateBtn2, 3, true);
                        enableDelete = false;
                    }
                    enableRecall = isUploaded;
                    enableReport = !isUploaded;
                } else {
                    PackDetails1Activity.this.onlineInfoLayout.setVisibility(View.GONE);
                    lp.weight = 1.0F;
                    // Offline isUGC pack not uploaded: when added, button 1 widens to weight 8 and
                    // shows share while button 2 offers upload; when not added, button 1 offers
                    // upload and button 2 add.
                    if (!isUploaded && isUGC) {
                        if (isAdded) {
                            lp.weight = 8.0F;
                            PackDetails1Activity.this.setButtonState(PackDetails1Activity.this.operateBtn2, 1, true);
                            PackDetails1Activity.this.setButton(PackDetails1Activity.this.operateBtn1, 2, true, true);
                        } else {
                            PackDetails1Activity.this.setButtonState(PackDetails1Activity.this.operateBtn1, 1, true);
                            PackDetails1Activity.this.setButtonState(PackDetails1Activity.this.operateBtn2, 0, true);
                        }
                    } else {
                        // Any other offline pack: share on button 1 and add on button 2, disabled
                        // once the pack is added.
                        PackDetails1Activity.this.setButtonState(PackDetails1Activity.this.operateBtn1, 2, true);
                        PackDetails1Activity.this.setButtonState(PackDetails1Activity.this.operateBtn2, 0, !isAdded);
                    }
                    // Offline, edit and delete are both available only for isUGC packs.
                    enableEdit = isUGC;
                    enableDelete = isUGC;
                }

                // requestLayout applies the weight set on button 1's layout params. Weight is
                // reset to 1 on every path except the added, not uploaded isUGC case, so a weight
                // of 8 does not carry over to a later state.
                PackDetails1Activity.this.operateBtn1.requestLayout();
                PackDetails1Activity.this.likeCountView.setSelected(isLiked);
                PackDetails1Activity.this.popupMenu.getMenu().findItem(R.id.action_edit).setVisible(enableEdit);
                PackDetails1Activity.this.popupMenu.getMenu().findItem(R.id.action_delete).setVisible(enableDelete);
                PackDetails1Activity.this.popupMenu.getMenu().findItem(R.id.action_report).setVisible(enableReport);
                PackDetails1Activity.this.popupMenu.getMenu().findItem(R.id.action_recall).setVisible(enableRecall);
            }
        }, 0L, 0L);

    }

    /**
     * Every result goes to ActivityResults, and the result code is then passed to
     * DetailReportActivity.finishWithResult whatever the request code was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResults.handle(this, requestCode, resultCode, data);
        DetailReportActivity.finishWithResult(this, resultCode);
    }

    /**
     * Order matters: views first, then the title bar and popup menu that rely on them, then the
     * presenter loads the pack with the key trans_pack_data, then the optional auto-download runs
     * after loading has been requested, and Monitor.start comes last.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pack_details_1);
        this.setPageName("PackDetail");
        Logger.info("PackDetails1Activity", "open pack by pack detail 1");
        this.initViews();
        this.initTitleBar();
        this.getPresenter().loadPack("trans_pack_data");
        this.checkAutoDownload();
        Monitor.start();
    }

    /**
     * Runs on every resume, not only the first: the portal extra is read again, then the presenter
     * reloads the status, refreshes the counts and tracks a view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent() != null) {
            this.getPresenter().setPortal(this.getIntent().getStringExtra("trans_pack_portal"));
        }
        getPresenter().loadStatus();
        getPresenter().refreshCounts();
        getPresenter().trackView();
    }

    @Override
    public PackDetailPresenter createPresenter() {
        return new PackDetailPresenter(this);
    }

    // Submits the selected star rating once the delay has passed
    private static class WeakActivityHandler extends Handler {
        /**
         * A weak reference means a pending auto-submit message does not keep a closed activity
         * alive; handleMessage drops the message once the activity has been collected.
         */
        private WeakReference<PackDetails1Activity> activityRef;

        public WeakActivityHandler(PackDetails1Activity activity) {
            this.activityRef = new WeakReference<PackDetails1Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PackDetails1Activity activity = (PackDetails1Activity)this.activityRef.get();
            if (activity == null) {
                return;
            }
            // msg.what holds the value sent by sendAutoSubmit and is passed on to
            // handleAutoSubmit; an exception from the logging or the presenter is logged and does
            // not leave the handler.
            try {
                Analytics.log(activity, "PackDetail","Star","AutoSubmit");
                ((PackDetailPresenter)activity.getPresenter()).handleAutoSubmit( msg.what);
            } catch (Exception e) {
                Logger.error("PackDetails1Activity", "handleMessage: ", e);
            }
        }
    }
}
