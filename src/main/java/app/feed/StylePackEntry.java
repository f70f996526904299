package app.feed;

import com.bratelio.sticker.pojo.StickerPack;

import db.ListItem;

/**
 * A row for a local (style) sticker pack; its data is the StickerPack.
 */
public class StylePackEntry extends ListItem {
    // The type id is the hash of the name, so the isViewType checks hash the same string.
    private static final String NAME = "Feed.StylePack";

    public StylePackEntry(StickerPack pack) {
        super(pack);
    }

    @Override
    public int getType() {
        return NAME.hashCode();
    }

    public Object getPack() {
        return getData();
    }

    public static boolean isViewType(int type) {
        return type == NAME.hashCode();
    }

    public static boolean isStylePackViewType(int type) {
        return isViewType(type);
    }
}
