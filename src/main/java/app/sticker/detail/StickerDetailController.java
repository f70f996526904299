/*
 * Declares the presenter-side contract of the sticker detail page. It extends PresenterLifecycle
 * with setters for the title, pack name and loading state, plus messaging, navigation and state
 * queries. No behaviour is defined here, so each implementation decides how these calls reach its
 * view.
 */
package app.sticker.detail;

import android.util.Pair;

import app.mvp.PresenterLifecycle;

import com.bratelio.sticker.opener.OpenStickerDetailParams;
import com.bratelio.sticker.pojo.MixSticker;
import com.bratelio.sticker.pojo.VirtualSticker;

public interface StickerDetailController extends PresenterLifecycle {

	void setTitle(String name);

	Object getArguments();

	void setPackName(String name);

	void showError(String message);

	void showToast(String message);

	void setVisible(boolean shown);

	void showLoading();


	void loadData(boolean refresh, DownloadConfig fragment);

	void setLoading(boolean loading);

	void dismiss();

	void onBack();

	void hideKeyboard();


	void onResume();

	boolean isEnabled();

	boolean isFavorite();

	void onVirtualStickerChanged(VirtualSticker virtualSticker);

	Pair getPairResult();

	boolean isChecked();

	boolean isDownloading();

	void onStickerAdded(MixSticker mixSticker);

	boolean isVisible();

	void refreshUi();

	void openDetail(OpenStickerDetailParams params);
}
