package app.feed;

import db.ListItem;

/**
 * A sticker card row that stands in an ad slot of the sticker feed.
 */
public class StickerAdCardItem extends ListItem {
    // The type id is the hash of the name, so isViewType hashes the same string.
    private static final String NAME = "Feed.StickerAdCard";

    public StickerAdCardItem(Object data) {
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
