/*
 * Callback contract through which a paged list load reports results, errors and updates.
 */
package app.listener;

import java.util.List;

public interface ListListener<T> {
    void onResult(boolean resetPage, boolean hasMore, List<T> data);

    void onError(List<T> data, String msg);

    void onUpdate(List<T> data);
}
