/*
 * Gives empty bodies for all three ListListener callbacks, so a subclass overrides only the ones
 * it needs.
 */
package app.listener;

import java.util.List;

public abstract class ListListenerAdapter<T> implements ListListener<T> {
    @Override
    public void onResult(boolean resetPage, boolean hasMore, List<T> data) {
    }

    @Override
    public void onError(List<T> data, String msg) {
    }

    @Override
    public void onUpdate(List<T> data) {
    }
}
