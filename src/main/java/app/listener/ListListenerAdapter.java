package app.listener;

import java.util.List;

/**
 * Empty defaults, so subclasses override only the callbacks they need.
 */
public abstract class ListListenerAdapter implements ListListener {
    @Override
    public void onResult(boolean resetPage, boolean hasMore, List data) {
    }

    @Override
    public void onError(List data, String msg) {
    }

    @Override
    public void onUpdate(List data) {
    }
}
