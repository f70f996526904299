/*
 * Declares the view contract that a sticker detail presenter drives on top of MvpView: load
 * results, ad display, download progress, sticker lists, sharing and state toggles. The default
 * methods let implementers skip the page visibility hooks, the reward reset and back handling.
 */
package app.sticker.detail;

import android.net.Uri;

import ads.AdWrapper;
import app.brand.DownloadDialogHelper;
import view.MvpView;

import com.bratelio.sticker.pojo.OnlineSticker;

import java.util.List;

public interface StickerDetailScreen extends MvpView {

	void setCallback(DownloadDialogHelper.DownloadState downloadState);

	void setCategory(String category);

	String getCategory();

	void setFavorite(boolean favorite);

	void setLiked(boolean liked);

	void onLoadSuccess();

	void onLoadFailed();

	void showAd(AdWrapper adWrapper);

	void onProgress(long progress, String id);

	void onAdLoaded(AdWrapper adWrapper);

	void showSticker(boolean shown, OnlineSticker onlineSticker, long userId, long packId, long fileId);

	void updateState(boolean enable, boolean favorite);

	void onRetry();
	void setDescription(String imagePrompt);
	void shareSticker(Uri stickerUri, String packName, long packId, boolean isTgs, boolean isWPack, boolean enableJump, boolean isWaPack, List tags, String fromPage, String trackId);

	DownloadDialogHelper getDownloadDialog();

	void setStickers(List stickerList, boolean append, boolean enableLoadingMore);

	void setRefreshing(boolean refresh);

	void showEmpty();

	void showStickers(List stickers, boolean empty);

	void showMessage(String message);

	void dismissLoading();

	/**
	 * Empty defaults, so only screens that track visibility need to override these.
	 */
	default void onPageShown() {
	}

	default void onPageHidden() {
	}

	/** Clears the screen's waiting state before a rewarded download is run again. */
	default void resetRewardState() {
	}

	/**
	 * Returning false by default means a back press is not intercepted unless a screen overrides
	 * this.
	 */
	default boolean shouldInterceptBack() {
		return false;
	}
}
