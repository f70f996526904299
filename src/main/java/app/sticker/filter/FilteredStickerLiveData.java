/*
 * LiveData of online stickers that drops any sticker whose id is reported or recorded as
 * downloaded before the list is published. Every setValue goes through setFilteredList, which
 * filters a mutable copy and leaves the caller's list unchanged; null is published as is.
 * Downloaded ids come from a KeyValueStore string array and reported ids from LocalStickerHelper,
 * and both are read again on each set.
 */
package app.sticker.filter;

import androidx.lifecycle.MutableLiveData;

import com.bratelio.sticker.pojo.OnlineSticker;

import app.brand.LocalStickerHelper;

import storage.KeyValueStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class FilteredStickerLiveData extends MutableLiveData {

	private final void removeDownloaded(List list) {
		String[] downloaded = KeyValueStore.getInstance().getStringArray("OnlineStickersDownloaded");
		// contains on this ArrayList is a linear scan, so checking each sticker costs one pass
		// over the downloaded ids.
		List downloadedIds = new ArrayList((Collection) CollectionsKt.listOf(Arrays.copyOf(downloaded, downloaded.length)));

		List toRemove = new ArrayList();

		for (Object element : list) {
			OnlineSticker it = (OnlineSticker) element;
			if (downloadedIds.contains(it.getId())) {
				toRemove.add(element);
			}
		}
		// Removal waits until the loop ends, so the list is not changed while it is being
		// iterated.
		list.removeAll(toRemove);
	}

	private final void removeBlocked(List list) {
		Set reported = LocalStickerHelper.getReportedStickerIds();
		List toRemove = new ArrayList();
		
		for (Object item : list) {
			OnlineSticker it = (OnlineSticker) item;
			if (reported.contains(it.getId())) {
				toRemove.add(item);
			}
		}
		list.removeAll(toRemove);
	}

	private final void removeExcluded(List list) {
		// Order does not change the result, since each pass only removes items.
		removeBlocked(list);
		removeDownloaded(list);
	}

	@Override
	public void setValue(Object o) {
		// Every value set through setValue is filtered before it reaches the parent.
		setFilteredList((List) o);
	}

	public void setFilteredList(List list) {
		if (list != null) {
			List copy = CollectionsKt.toMutableList((Collection) list);
			removeExcluded(copy);
			// super.setValue is called directly, because this class's own setValue would filter
			// again.
			super.setValue(copy);
		} else {
			super.setValue(list);
		}
	}

	/** The list last set, as refresh re-submits it. */
	public List currentList() {
		return (List) getValue();
	}
}
