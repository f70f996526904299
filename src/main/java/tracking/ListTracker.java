package tracking;

import java.util.List;

import app.feed.JoinFeedItem;
import db.ListItem;
import group.GroupHoverHelper;

/**
 * The WhatsApp-group join card of the online lists: shown only while there is a group to join
 * (GroupHoverHelper), once a list, after its first interval rows.
 */
public final class ListTracker {
    private ListTracker() {
    }

    public static boolean isEnabled() {
        return GroupHoverHelper.isEnabled();
    }

    /**
     * Puts the join card among items, the rows to be added after shown, when the list has none yet
     * and its interval-th row is among them.
     */
    @SuppressWarnings("unchecked")
    public static void record(String key, List<? extends ListItem> shown, List<? extends ListItem> items,
                              int interval, int span) {
        if (!isEnabled()) {
            return;
        }
        for (ListItem item : shown) {
            if (item instanceof JoinFeedItem) {
                return;
            }
        }
        for (ListItem item : items) {
            if (item instanceof JoinFeedItem) {
                return;
            }
        }
        int index = interval - shown.size();
        if (index >= 0 && index <= items.size()) {
            ((List<ListItem>) items).add(index, new JoinFeedItem());
        }
    }
}
