package app.feed;

import db.ListItem;

/**
 * A title row of the sticker feed.
 */
public class TitleFeedItem extends ListItem {
    // The type id is the hash of the name, so isViewType hashes the same string.
    private static final String NAME = "Feed.Title";

    public TitleFeedItem(Object data) {
        super(data);
    }

    @Override
    public int getType() {
        return NAME.hashCode();
    }

    public static boolean isViewType(int type) {
        return type == NAME.hashCode();
    }
}
