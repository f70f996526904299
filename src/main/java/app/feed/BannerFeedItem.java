package app.feed;

import db.ListItem;

/**
 * A banner row of the sticker feed.
 */
public class BannerFeedItem extends ListItem {
    // The type id is the hash of the name, so isViewType hashes the same string.
    private static final String NAME = "Feed.Banner";

    public BannerFeedItem(Object data) {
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
