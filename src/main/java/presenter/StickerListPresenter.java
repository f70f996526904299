package presenter;

import android.util.Pair;

import app.feed.WaStickerItem;
import app.login.ContentOpener;
import app.media2.WaStickerManager;
import app.mvp.BasePresenter;
import sticker.feed.ad.StickerFeedAdapter;

import com.bratelio.sticker.pojo.WASticker;
import com.calrolin.common.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages the stickers of the WhatsApp sticker folder (WaStickerManager) into the list's adapter,
 * 20 at a time, and opens a tapped sticker's detail page.
 */
public class StickerListPresenter extends BasePresenter<StickerListView> {
    private StickerFeedAdapter adapter;
    /** The name of the last sticker loaded; null: start from the first. */
    private String lastName;
    private boolean loading;

    public StickerListPresenter(StickerListView view) {
        super(view);
    }

    public void bindAdapter(StickerFeedAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * needRefresh shows the refresh spinner; force loads the list again from its first sticker,
     * otherwise the next page is appended. A request while one is running is dropped.
     */
    public void requestLoad(boolean needRefresh, boolean force) {
        if (adapter == null || loading) {
            return;
        }
        loading = true;
        StickerListView view = getView();
        if (view != null) {
            view.showLoading(needRefresh);
        }
        String from = force ? null : lastName;
        ThreadUtils.runInBackground(() -> {
            try {
                Pair<String, List<WASticker>> page = WaStickerManager.loadNextStickers(from, 20);
                List<WaStickerItem> items = new ArrayList<>();
                for (WASticker sticker : page.second) {
                    items.add(new WaStickerItem(sticker));
                }
                ThreadUtils.runOnMain(() -> {
                    loading = false;
                    lastName = page.first;
                    if (force) {
                        adapter.clearItems();
                    }
                    adapter.addItems(items);
                    StickerListView current = getView();
                    if (current != null) {
                        current.onDataChanged();
                        current.onRefreshResult(!items.isEmpty() && !"end".equals(page.first));
                    }
                });
            } catch (Throwable e) {
                ThreadUtils.runOnMain(() -> {
                    loading = false;
                    StickerListView current = getView();
                    if (current != null) {
                        current.onLoadComplete();
                    }
                });
            }
        });
    }

    /** Opens the detail page of a sticker of the WhatsApp folder, by its file path. */
    public void onWaItemClick(WASticker sticker) {
        ContentOpener.openStickerAsync(getContext(), sticker.getPath(), null, null, false, "StickerListWA", null, -1, -1, null, null);
    }
}
