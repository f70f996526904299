/*
 * Declares what the pack detail screen must offer, as an MvpView: loading, retry, empty and
 * failure states, upload and download progress, result display with an AdWrapper, pack details,
 * local pack display and action button state.
 */
package app.packdetail;

import android.net.Uri;

import ads.AdWrapper;

import com.bratelio.sticker.moudle.detail.StickerPreviewAdapter;
import com.bratelio.sticker.pojo.Rating;
import com.bratelio.sticker.pojo.StickerPack;

import java.util.List;

import view.MvpView;

public interface PackDetailView extends MvpView {
    void showLoading();

    void showRetry();


    void showProgress(long progress, long max);

    void showStatus(int status);

    void showMessage(long result, String message);

    void showUploadResult(AdWrapper result);

    void showSuccess();

    void clearSelection();

    void showDownloadResult(AdWrapper result);

    void showFailure();

    void resetView();

    /**
     * Takes every displayed detail in one call; the types match the values PackDetailModel
     * returns, such as its tray Uri, preview list, tag array and Rating.
     */
    void showPackInfo(String formatTime, String publisherName, Uri trayImageUri,
                      String name, List previewImages, String shortId, String size, String author,
                      String tags, int likeCount, int downloadCount, int shareCount,
                      String[] tag, Rating rating);

    void setLoadingVisible(boolean shown);

    void showDownloadState(AdWrapper selectedId);

    void onRefreshComplete();

    void showUploadProgress(long pct, long max);

    StickerPreviewAdapter getActionMenu();

    /**
     * Sets all action buttons from one set of flags, so each call passes the whole state rather
     * than a single change.
     */
    void updateActionButtons(boolean installed, boolean favorited, boolean deleted, boolean isWhiteList, boolean editor, boolean isHidden, int likeCount, boolean isUgcPack);


    void showLocalPack(StickerPack localPack, boolean whitelisted);


    /**
     * 显示无任何内容
     */
    void showNoContent();

    /**
     * 显示空的样式图
     */
    void showEmptyState();

    void dismissDialog();

}
