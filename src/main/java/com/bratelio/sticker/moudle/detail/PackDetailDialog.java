/*
 * Shows a full-width dialog for a sticker pack, a single sticker or a style, with confirm, close
 * and action buttons and an ad area. The constructor picks a layout config and an ad placement tag
 * from the type, inflates the matching layout and stretches the window. show() attaches that
 * layout, onStart loads an ad through packListener and onStop detaches it. A loaded ad travels
 * through postPreviewReady to renderPreview, and the post methods move to the main thread before
 * switching the header, progress, empty and retry views. Dismiss listeners are gathered in a set
 * and run from one listener registered with the base class.
 */
package com.bratelio.sticker.moudle.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import ads.AdInfo;
import ads.AdWrapper;
import adlistener.AdListener2;
import aderror.AdError2;
import ads.manager.AdManager;
import ads.config.AdPlacements;
import adutil.AdRenderer;
import core.AppContext;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.R;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.utils.ViewUtils;
import com.bratelio.sticker.widgets.CardBtn;
import app.brand.PackBoxHelper;
import app.brand.WhitelistCheck;
import util.AdTracker;
import logging.Logger;

import java.util.HashSet;
import java.util.Set;

public class PackDetailDialog extends AppCompatDialog {
    public enum DetailType {
        PACK, STICKER, STYLE
    }

    /**
     * Receives action, confirm and close-request callbacks; when it is also a DetailClickListener,
     * the style variant's tool buttons report their ids to it.
     */
    private DialogListener listener;
    private DetailType type;
    /**
     * Ad placement tag used for loading on start, preloading after a failed load, and rendering
     * the ad.
     */
    private String pageTag;
    /**
     * Layout choice from AdPlacements. Only its second value is read, and any value other than 1
     * selects the bottom layouts and bottom window gravity.
     */
    private Pair layoutConfig;

    /**
     * A set, so registering the same dismiss listener twice runs it once.
     */
    private Set dismissListeners = new HashSet<DialogInterface.OnDismissListener>();

    protected View contentView;
    private View sheetView;
    private View progressView;
    private View emptyView;
    private View retryView;
    private TextView titleText;
    /**
     * Mirrors the value passed to setCancelable so a tap on the backdrop can respect it.
     */
    protected boolean cancelable = true;
    private CardBtn actionButton;
    private View previewArea;
    private View headerView;

    public PackDetailDialog(Context context, DetailType type, DialogListener listener) {
        super(context, R.style.DownloadDialog);
        this.listener = listener;
        this.type = type;

        // PACK and STYLE share the pack layout config and tag; STICKER uses its own.
        if (type == DetailType.PACK || type == DetailType.STYLE) {
            layoutConfig = AdPlacements.getPackLayout();
            pageTag = "pdd1";
        } else {
            layoutConfig = AdPlacements.getStickerLayout();
            pageTag = "sdd1";
        }

        Window window = getWindow();
        if ((int)layoutConfig.second != 1 && window != null) {
            window.setGravity(Gravity.BOTTOM);
        }

        initViews();

        // The window spans the full width with no decor padding and is as tall as its content.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        // The base dismiss listener is set once here and fans out to every listener added through
        // the overridden setOnDismissListener.
        super.setOnDismissListener(dialog -> dispatchDismiss(dialog));
    }

    /**
     * Content-ready state: header and empty view visible, progress and retry hidden; the null
     * header guard skips the switch when the layout has no header_area.
     */
    private void showContentState() {
        if (headerView == null) return;
        headerView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
    }

    private void showErrorState() {
        if (headerView == null) return;
        headerView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        retryView.setVisibility(View.VISIBLE);
    }

    /**
     * Only a listener implementing DetailClickListener gets these clicks, and each of the five
     * tool buttons passes its own view id.
     */
    private void bindItemClicks(View rootView) {
        if (!(listener instanceof DetailClickListener)) return;
        DetailClickListener detailClickListener = (DetailClickListener) listener;
        rootView.findViewById(R.id.tool_like_btn).setOnClickListener(v -> detailClickListener.onItemIdClick(v.getId()));
        rootView.findViewById(R.id.tool_share_btn).setOnClickListener(v -> detailClickListener.onItemIdClick(v.getId()));
        rootView.findViewById(R.id.tool_keyboard_btn).setOnClickListener(v -> detailClickListener.onItemIdClick(v.getId()));
        rootView.findViewById(R.id.tool_add_btn).setOnClickListener(v -> detailClickListener.onItemIdClick(v.getId()));
        rootView.findViewById(R.id.tool_msg_btn).setOnClickListener(v -> detailClickListener.onItemIdClick(v.getId()));
    }

    private void initViews() {
        //子view
        if (type == DetailType.PACK) {
            // Each type has a bottom and a centered layout; for example, a PACK dialog whose
            // second value is 2 inflates dialog_download_pack_bottom.
            contentView = View.inflate(getContext(), (int)layoutConfig.second != 1 ? R.layout.dialog_download_pack_bottom : R.layout.dialog_download_pack, null);
        } else if (type == DetailType.STICKER) {
            contentView = View.inflate(getContext(), (int)layoutConfig.second != 1 ? R.layout.dialog_download_sticker_bottom : R.layout.dialog_download_sticker, null);
        } else {
            contentView = View.inflate(getContext(), (int)layoutConfig.second != 1 ? R.layout.dialog_download_style_bottom : R.layout.dialog_download_style, null);
        }
        headerView = contentView.findViewById(R.id.header_area);
        sheetView = contentView.findViewById(R.id.sheetView);
        View closeView = contentView.findViewById(R.id.closeView);
        closeView.setOnClickListener(v -> onCloseClicked(v));

        retryView = contentView.findViewById(R.id.retryView);

        progressView = contentView.findViewById(R.id.progressView);
        emptyView = contentView.findViewById(R.id.emptyView);
        titleText = contentView.findViewById(R.id.titleText);
        previewArea = contentView.findViewById(R.id.area_preview);
        // Needs previewArea to have been looked up on the line before.
        adjustPreviewHeight();
        // STYLE layouts use actionButtonStyle and a tool preview row; the other types use the
        // CardBtn actionButton.
        if (type != DetailType.STYLE) {
            actionButton = contentView.findViewById(R.id.actionButton);
            if (type == DetailType.STICKER) {
                // For stickers, the label shows "add" when there is no box pack or it is not
                // whitelisted, and "added" otherwise.
                StickerPack stickerPack = PackBoxHelper.getBoxPack(true);
                if (stickerPack == null || !WhitelistCheck.isWhitelisted(AppContext.get(), stickerPack.getIdentifier())) {
                    actionButton.setText(R.string.pack_action_add);
                } else {
                    actionButton.setText(R.string.pack_action_added);
                }
            }
            actionButton.setOnClickListener(v -> onActionClicked(v));
        } else {
            contentView.findViewById(R.id.actionButtonStyle).setOnClickListener(v -> onStyleActionClicked(v));
            View preview = contentView.findViewById(R.id.tool_preview);
            bindItemClicks(preview);
        }
        View confirmView = contentView.findViewById(R.id.confirmView);
        confirmView.setOnClickListener(v -> onConfirmClicked(v));
    }

    private void displayContent() {
        showContentState();
    }

    private void displayError() {
        showErrorState();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * Both action buttons ask the listener to close the dialog instead of dismissing it directly;
     * quick repeat taps are dropped.
     */
    private void onActionClicked(View view) {
        if (!ViewUtils.isFastClick(view)) {
            if (listener != null) {
                listener.onDismissRequested();
            }
        }
    }

    private void onStyleActionClicked(View view) {
        if (!ViewUtils.isFastClick(view)) {
            if (listener != null) {
                listener.onDismissRequested();
            }
        }
    }

    /**
     * Switches to the loading state before calling onConfirm; the loading view stays until
     * postContent or postError is called.
     */
    private void onConfirmClicked(View view) {
        if (!ViewUtils.isFastClick(view) && listener != null) {
            postLoading();
            listener.onConfirm();
        }
    }

    /**
     * Each listener runs in its own try block, so an exception from one is swallowed and the rest
     * still run.
     */
    private void dispatchDismiss(DialogInterface dialog) {
        for (Object listener : dismissListeners) {
            try {
                ((OnDismissListener) listener).onDismiss(dialog);
            } catch (Exception e) {
            }
        }
    }

    private void displayLoading() {
        showLoadingState();
    }

    /**
     * Attached to the whole content view in show(); it dismisses only while cancelable is true.
     */
    private void onBackdropClicked(View view) {
        if (cancelable) {
            dismiss();
        }
    }


    private void onPreviewReady(AdWrapper adWrapper) {
        renderPreview(adWrapper);
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Each post method hands its view change to ThreadUtils.runOnMain, so callers off the main
     * thread can use it.
     */
    public void postError() {
        ThreadUtils.runOnMain(() -> displayError());
    }

    public void postLoading() {
        ThreadUtils.runOnMain(() -> displayLoading());
    }

    public void postPreviewReady(AdWrapper adWrapper) {
        ThreadUtils.runOnMain(() -> onPreviewReady(adWrapper));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loads this placement's ad every time the dialog starts; it is paired with removeListener
        // in onStop.
        AdManager.getInstance().loadAdWithListener(AdPlacements.getAdInfo(pageTag), packListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdManager.getInstance().removeListener(packListener);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        dismissListeners.add(listener);
    }

    @Override
    public void show() {
        // The content view is attached here rather than in the constructor, after ad view tracking
        // and the backdrop click handler are set up.
        AdTracker.trackView(contentView);
        contentView.setOnClickListener(v -> onBackdropClicked(v));
        setContentView(contentView);
        super.show();
    }

    private AdListener2 packListener = new AdListener2() {
        @Override
        public void onAdLoaded(AdInfo adInfo, AdWrapper ad, boolean cached) {
            postPreviewReady(ad);
        }

        // A failed load shows nothing new; it only asks AdManager to preload the same placement.
        @Override
        public void onAdLoadFailed(AdInfo adInfo, boolean preload, AdError2 error) {
            AdManager.getInstance().preloadAds(AdPlacements.getAdInfo(pageTag));
        }
    };

    public void postContent() {
        ThreadUtils.runOnMain(() -> displayContent());
    }

    /**
     * The header is INVISIBLE rather than GONE, so it keeps its space while the progress view
     * shows.
     */
    private void showLoadingState() {
        if (headerView == null) return;
        headerView.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
    }

    /**
     * Inflates a fresh ad layout, hands it with the ad_section container to AdRenderer, then
     * reveals sheetView.
     */
    private void renderPreview(AdWrapper adWrapper) {
        FrameLayout layout = sheetView.findViewById(R.id.ad_section);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ad_download_dialog, null);
        AdRenderer.render(getContext(), layout, view, adWrapper, pageTag);
        sheetView.setVisibility(View.VISIBLE);
    }

    /**
     * Halves the preview area on screens whose height-to-width ratio is under 1.8. A 1920x1080
     * screen gives about 1.78 and is halved, while 2340x1080 gives about 2.17 and is left alone.
     * The change is posted so getHeight() reads the laid-out height.
     */
    private void adjustPreviewHeight() {
        if (previewArea != null) {
            Resources resources = getContext().getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            float radio = (float) metrics.heightPixels / metrics.widthPixels;
            Logger.debug("DownloadDialog", "radio:" + radio);
            if (radio < 1.8) {
                previewArea.post(() -> {
                    ViewGroup.LayoutParams layoutParams = previewArea.getLayoutParams();
                    layoutParams.height = previewArea.getHeight() / 2;
                    previewArea.setLayoutParams(layoutParams);
                });
            }
        }
    }

    /**
     * Callbacks for the dialog's buttons; onConfirm is called right after the switch to the
     * loading state.
     */
    public interface DialogListener {
        void onDismissRequested();

        void onConfirm();
    }

    /**
     * Adds per-tool clicks for the STYLE variant, keyed by the tool button's view id.
     */
    public interface DetailClickListener extends DialogListener {
        void onItemIdClick(int id);
    }
}
