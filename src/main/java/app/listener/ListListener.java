package app.listener;

import java.util.List;

public interface ListListener {
    /**
     * Delivers one loaded batch of results, with flags for resetting the page and for whether more
     * data follows.
     */
    void onResult(boolean resetPage, boolean hasMore, List data);

    void onError(List data, String msg);

    void onUpdate(List data);
}
