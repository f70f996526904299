/*
 * Shows a photo in a CutoutView and turns it into a cutout, either by hand (manual or crop mode)
 * or by automatic segmentation, and reports the result through a CutoutCallback. Loading decodes
 * the "photo_url" argument on a worker thread, fixes its orientation, scales it to the screen and
 * saves a WebP working copy whose path becomes photoPath. Auto-cut reads that copy on a background
 * thread and blocks until the segmenter answers. Results, cancels and loading signals go back to
 * the main thread through the post* helpers, which also show or hide the loading indicator. The
 * callback is only used if setCallback was called; each use checks it for null.
 */
package com.bratelio.sticker.moudle.maker.photo;

import logging.Logger;
import util.Stopwatch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.EventTracker;
import core.AppContext;
import base.BaseFragment;
import event.EventBuilder2;
import segmentation.Segmenter;

import com.calrolin.common.utils.AppUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.R;
import com.bratelio.sticker.utils.BitmapUtils;
import com.bratelio.sticker.utils.CompletionUtils;
import com.bratelio.sticker.utils.FileUtils;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ToastUtils;
import com.bratelio.sticker.utils.UriUtils;
import com.bratelio.sticker.widgets.photoeditor.CutoutView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import loading.AdHelper;
import ui.DeleteDialog;

public class CutoutFragment extends BaseFragment {
    /**
     * Path of the saved working copy. It stays null until loading finishes and is left empty if
     * the save failed. autoCut returns it unchanged to signal failure.
     */
    private String photoPath = null;

    public interface CutoutCallback {
        void onResult(Uri uri);

        void onLoading();

        void onCancel();
    }

    private CutoutView cutoutView;
    private View manualHint, cropHint;
    private View manualButton, cropButton;
    private String photoUrl;
    private CutoutCallback callback;

    /**
     * Also hides the loading indicator, so it ends every run of auto-cut work, including
     * successful ones (cutAndSave posts it before the result).
     */
    private void notifyCancel() {
        if (callback != null) {
            callback.onCancel();
        }
        AdHelper.hideLoading();
    }

    /**
     * Posted to the main thread because it is called from background work and from CutoutView
     * listener callbacks.
     */
    private void postCancel() {
        ThreadUtils.runOnMainThread(() -> notifyCancel());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subject, container, false);
    }

    /**
     * Hides the crop hint first so that only one hint is visible at a time. The manual hint hides
     * itself after 1000 ms.
     */
    private void showManualHint() {
        if (cropHint.getVisibility() == View.VISIBLE) {
            cropHint.setVisibility(View.GONE);
        }
        manualHint.setVisibility(View.VISIBLE);
        ThreadUtils.runOnMainThreadDelayed(() -> hideManualHint(), 1000);
    }

    private void showCropHint() {
        if (manualHint.getVisibility() == View.VISIBLE) {
            manualHint.setVisibility(View.GONE);
        }
        cropHint.setVisibility(View.VISIBLE);
        ThreadUtils.runOnMainThreadDelayed(() -> hideCropHint(), 1000);
    }

    /**
     * Runs after a delay, so the fragment may have been detached by then. The checks stop views of
     * a dead fragment from being touched.
     */
    private void hideManualHint() {
        if (manualHint != null && getActivity() != null && isAdded()) {
            if (manualHint.getVisibility() == View.VISIBLE) {
                manualHint.setVisibility(View.GONE);
            }
        }
    }

    private void hideCropHint() {
        if (cropHint != null && getActivity() != null && isAdded()) {
            if (cropHint.getVisibility() == View.VISIBLE) {
                cropHint.setVisibility(View.GONE);
            }
        }
    }

    // Modes: 0 = none, 1 = manual, 2 = crop
    private void onManualClick(View v) {
        // Pressing the active button drops the CutoutView back to mode 0. Otherwise manual becomes
        // active and crop is deactivated, so at most one mode button is activated.
        if (manualButton.isActivated()) {
            manualButton.setActivated(false);
            cutoutView.setMode(0);
            EventTracker.track("PhotoCut_Manual_Cancel");
        } else {
            showManualHint();
            manualButton.setActivated(true);
            cropButton.setActivated(false);
            cutoutView.setMode(1);
            EventTracker.track("PhotoCut_Manual_Activated");
        }
    }

    /**
     * Mirror of onManualClick for crop mode (mode 2).
     */
    private void onCropClick(View v) {
        if (cropButton.isActivated()) {
            cropButton.setActivated(false);
            cutoutView.setMode(0);
            EventTracker.track("PhotoCut_Crop_Cancel");
        } else {
            showCropHint();
            cropButton.setActivated(true);
            manualButton.setActivated(false);
            cutoutView.setMode(2);
            EventTracker.track("PhotoCut_Crop_Activated");
        }
    }

    /**
     * Decodes the working copy again each time the fragment starts. Before loading has saved a
     * copy, photoPath is empty and nothing happens. An IOException leaves the current photo in
     * place.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!StringUtils.isEmpty(photoPath)) {
            try (var in = new FileInputStream(new File(photoPath))) {
                var bitmap = BitmapFactory.decodeStream(in);
                cutoutView.setPhoto(bitmap);
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * bindViews must run before loadPhoto, because the load callback uses cutoutView.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        loadPhoto();
    }

    /**
     * Same activation as onManualClick but sends no tracking event. It is used after a successful
     * load.
     */
    private void activateManual() {
        showManualHint();
        manualButton.setActivated(true);
        cropButton.setActivated(false);
        cutoutView.setMode(1);
    }

    /**
     * A missing argument or a bad URI is only logged. In that case loadBitmap never runs, so no
     * loading indicator appears and photoPath stays null.
     */
    private void loadPhoto() {
        try {
            photoUrl = getArguments().getString("photo_url");
            Uri photoUri = UriUtils.parseUri(photoUrl);
            loadBitmap(photoUri);
        } catch (Exception e) {
            Logger.logError("SubjectFragment", "loadPhoto: ", e);
        }
    }

    private void loadBitmap(Uri originUrl) {
        AdHelper.showLoading(getActivity());
        ThreadUtils.execute(new ThreadUtils.Task() {
            // Carry results from execute to callback. savedPath stays null on any failure.
            Bitmap resultBitmap;
            String savedPath = null;

            @Override
            public void execute() {
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(AppContext.get().getContentResolver(), originUrl);
                    Bitmap fixedBitmap = BitmapUtils.fixOrientation(originUrl, bitmap);
                    // fixOrientation and scale can return the same instance. The old bitmap is
                    // recycled only when a new one was produced; otherwise the bitmap still in use
                    // would be recycled.
                    if (bitmap != fixedBitmap) {
                        BitmapUtils.recycle(bitmap);
                    }
                    Bitmap scaledBitmap = BitmapUtils.scale(fixedBitmap, AppUtils.screenWidth(AppContext.get()), AppUtils.screenHeight(AppContext.get()), false);
                    if (scaledBitmap != fixedBitmap) {
                        BitmapUtils.recycle(fixedBitmap);
                    }

                    // Set before the save, so the view still shows the photo even when the save
                    // fails.
                    resultBitmap = scaledBitmap;
                    String dir = FileUtils.rootDir + File.separator + "temp";
                    FileUtils.createDir(dir);
                    // Fixed file name, so each load overwrites the previous working copy.
                    String path = dir + File.separator + ".cut_original.webp";
                    if (!BitmapUtils.saveAsWebp(scaledBitmap, path)) {
                        Logger.log("SubjectFragment", "save bitmap failed");
                        return;
                    }
                    savedPath = path;
                } catch (Exception e) {
                    Logger.logException("SubjectFragment", e);
                }
            }

            @Override
            public void callback(@Nullable Exception e) {
                AdHelper.hideLoading();
                if (null == cutoutView) {
                    return;
                }
                cutoutView.setPhoto(resultBitmap);
                photoPath = savedPath;
                // An empty path (save failed or exception) shows the error dialog. Success enters
                // manual mode after a 300 ms delay.
                if (StringUtils.isEmpty(photoPath)) {
                    postErrorDialog();
                } else {
                    postActivateManual();
                }
            }
        });
    }

    private void postActivateManual() {
        ThreadUtils.runOnMainThreadDelayed(() -> activateManual(), 300);
    }

    private void bindViews(@NonNull View view) {
        cutoutView = view.findViewById(R.id.cutoutView);
        manualHint = view.findViewById(R.id.iv_manual_hint);
        cropHint = view.findViewById(R.id.iv_crop_hint);
        manualButton = view.findViewById(R.id.imgbtn_manual);
        cropButton = view.findViewById(R.id.imgbtn_crop);
        manualButton.setOnClickListener(this::onManualClick);
        cropButton.setOnClickListener(this::onCropClick);
        view.findViewById(R.id.cv_auto_cut).setOnClickListener(this::onAutoCutClick);
        // Both handlers go through post* helpers, so the callback and loading UI run on the main
        // thread.
        cutoutView.setOnCutoutListener(new CutoutView.CutoutListener() {
            @Override
            public void onCancel() {
                postCancel();
            }

            @Override
            public void onLoading() {
                postNotifyLoading();
            }
        });
        // Cutouts saved in manual or crop mode take the same finish path as auto-cut.
        cutoutView.setOnSaveCompleteListener(result -> postFinish(result));
    }

    private void notifyLoading() {
        if (callback != null) {
            callback.onLoading();
        }
        AdHelper.showLoading(getActivity());
    }

    private void postNotifyLoading() {
        ThreadUtils.runOnMainThread(() -> notifyLoading());
    }

    /**
     * Loading is shown first. Segmentation runs in the background because autoCut blocks for up to
     * 10 seconds.
     */
    private void onAutoCutClick(View view) {
        postNotifyLoading();
        ThreadUtils.runOnBackground(() -> decodeAndCut());
        EventTracker.track("PhotoCut_AutoCut_Click");
    }

    private void decodeAndCut() {
        try {
            // Any exception during decode or cut posts a cancel, so the loading indicator is
            // cleared.
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            cutAndSave(bitmap);
        } catch (Exception e) {
            postCancel();
        }
    }

    private void cutAndSave(Bitmap bitmap) {
        String path = autoCut(bitmap);
        postCancel();
        // autoCut returns photoPath unchanged on failure. For example, a low score returns
        // photoPath, so the user sees a failure toast instead of a result.
        if (StringUtils.isSame(photoPath, path)) {
            postToast();
        } else {
            postFinish(path);
        }
    }

    private void showToast() {
        // The toast is skipped when the fragment is not in the foreground.
        if (!isResumed()) {
            return;
        }
        ToastUtils.show(AppContext.get(), R.string.common_cutout_failed);
    }

    private void postToast() {
        ThreadUtils.runOnMainThread(() -> showToast());
    }

    private void postFinish(String path) {
        ThreadUtils.runOnMainThread(() -> finishCutout(path));
    }

    private void finishCutout(String path) {
        // Modes are reset even when the fragment is not resumed. The result is delivered only
        // while it is resumed.
        resetModes();
        if (!isResumed()) {
            return;
        }
        if (callback != null) {
            callback.onResult(UriUtils.parseUri(path));
        }
        EventTracker.track("PhotoCut_Cutout_Complete");
    }

    private void postErrorDialog() {
        ThreadUtils.runOnMainThread(() -> showErrorDialog());
    }

    private void showErrorDialog() {
        var dialog = new DeleteDialog(getActivity());
        dialog.setTitleText(getString(R.string.common_tip));
        dialog.setMessage(getString(R.string.common_cutout_error_message));
        // The dialog cannot be cancelled, so confirming it is the only way out, and confirming
        // finishes the host activity.
        dialog.setCancelable(false);
        dialog.applyStyle();
        dialog.setConfirmListener(v -> onErrorDialogConfirm(dialog, v));
        dialog.show();
        EventTracker.track("PhotoCut_Cutout_Error_Dialog_Show");
    }

    private void onErrorDialogConfirm(DeleteDialog dialog, View v) {
        dialog.dismiss();
        if (getActivity() == null) {
            return;
        }
        getActivity().finish();
    }

    private void resetModes() {
        manualButton.setActivated(false);
        cropButton.setActivated(false);
        cutoutView.setMode(0);
    }

    public Uri getPhotoUri() {
        // Built from photoPath, which is null before loading has saved the working copy.
        return UriUtils.parseUri(photoPath);
    }

    /**
     * Back first leaves an active manual or crop mode; with no mode active it is not consumed.
     */
    public boolean handleBackPressed() {
        // A null manualButton means the views are not bound yet, so back is not consumed.
        if (manualButton == null || (!manualButton.isActivated() && !cropButton.isActivated())) {
            return false;
        }
        resetModes();
        return true;
    }

    public void setCallback(CutoutCallback callback) {
        this.callback = callback;
    }

    private String autoCut(Bitmap bitmap) {
        // Blocks the calling thread on a one-count waiter that the segmenter callback releases.
        // The result is preset to photoPath, so a timeout, a null pair, a low score or a failed
        // save all return photoPath.
        CompletionUtils.CompletionWaiter waiter = CompletionUtils.createWaiter(1);
        CompletionUtils.ResultHolder<String> result = new CompletionUtils.ResultHolder<>();
        result.set(photoPath);
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();
        Segmenter.segment(bitmap, pair -> {
            if (null == pair) {
                waiter.countDown();
                return;
            }
            // Low-score results keep the original photo
            if (pair.second < 0.15F) {
                BitmapUtils.recycleIfNot(bitmap, pair.first);
                waiter.countDown();
                return;
            }
            String dir = FileUtils.rootDir + File.separator + "temp";
            FileUtils.createDir(dir);
            String path = dir + File.separator + ".cut_result.webp";
            boolean ret = BitmapUtils.saveAsWebp(pair.first, path);
            BitmapUtils.recycleIfNot(bitmap, pair.first);
            // Every branch counts down, so await returns as soon as the segmenter answers. A
            // branch that did not count down would wait the full timeout.
            if (!ret) {
                waiter.countDown();
                Logger.log("SubjectFragment", "save bitmap failed");
                return;
            }
            result.set(path);
            waiter.countDown();
        });
        // Waits at most 10,000 ms. If the segmenter has not answered by then, the result read
        // afterwards is still photoPath.
        waiter.await(10_000);
        // The suffix comes from comparing the result with photoPath. timeUsed is nanoseconds
        // divided by 1,000,000; for example, 2,500,000,000 ns gives 2500 ms.
        EventTracker.sendMap("PhotoCut_AutoCut_" + (StringUtils.isSame(photoPath, result.get()) ? "Failed" : "Succ"),
                EventBuilder2.builder()
                        .put("timeUsed", EventBuilder2.formatMs(stopwatch.elapsedNanos() / 1_000_000)).build());
        return result.get();
    }
}
