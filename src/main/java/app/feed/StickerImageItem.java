package app.feed;

import db.ListItem;

/**
 * A plain sticker image row of the sticker feed.
 */
public class StickerImageItem extends ListItem {
    // The type id is the hash of the name, so isViewType hashes the same string.
    private static final String NAME = "Feed.StickerImage";

    public StickerImageItem(Object data) {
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
