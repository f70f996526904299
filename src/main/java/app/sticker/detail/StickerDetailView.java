/*
 * Declares the queries and mutations a sticker detail page exposes about its data: pack identity
 * and source; online, premium, lock and selection flags; local and virtual sticker edits; and
 * detail navigation. It has no implementation here and does not extend the controller or screen
 * contracts in this package.
 */
package app.sticker.detail;

import android.util.Pair;

import app.listener.ListListenerAdapter;

import com.bratelio.sticker.opener.OpenStickerDetailParams;
import com.bratelio.sticker.pojo.MixSticker;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.pojo.VirtualSticker;
import com.bratelio.sticker.pojo.WASticker;

import java.util.List;

public interface StickerDetailView {

	String getTitle();

	void setName(String name);

	void clearCache();

	StickerPack getStickerPack();

	boolean isPublished();

	boolean isVip();

	void setSource(String source);

	String getPackName();

	String getSource();

	boolean isOnline();

	boolean isReady();

	boolean hasLocalStickers();

	boolean isSelected();

	boolean isNetworkAvailable();


	String getKeyword();

	void setListener(ListListenerAdapter listener);

	boolean isPremium();

	OnlineSticker getOnlineSticker();
	Object getTag();

	boolean isEditable();

	void addSticker(MixSticker mixSticker);

	void removeSticker(String pathId);

	void reload();

	boolean isAdded();

	boolean isLocked();

	/**
	 * Both list getters return raw List types, so callers cast the elements themselves; the same
	 * holds for the raw Pair from getDownloadProgress.
	 */
	List loadLocalStickers();
	List getItems();

	boolean isBoxPackWhitelisted();

	void addVirtualSticker(VirtualSticker virtualSticker);

	boolean isPreviewing();

	boolean isExpired();

	boolean isCollected();

	boolean isSaved();

	Pair getDownloadProgress();

	WASticker getWaSticker();

	Object getData();


	void openDetail(OpenStickerDetailParams params);
}
