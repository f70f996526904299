package presenter;

import view.MvpView;

/** The WhatsApp sticker list as its presenter drives it; each call may come from any thread. */
public interface StickerListView extends MvpView {
    /** A load has started; needRefresh: show the pull-to-refresh spinner. */
    void showLoading(boolean needRefresh);

    /** A load ended without a page (it failed). */
    void onLoadComplete();

    /** Whether this page is the one on screen. */
    void setActive(boolean active);

    /** The adapter's rows changed. */
    void onDataChanged();

    /** A page was loaded; hasMore: another page may follow. */
    void onRefreshResult(boolean hasMore);
}
