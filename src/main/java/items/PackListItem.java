package items;

import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;

import db.ListItem;

/**
 * A section row of the pack detail list (details, rating, actions, button, author): the pack it
 * shows, the section's view type, and a kind that tells the rating row how much to show (below 1
 * hides it, 2 adds the rating text).
 */
public class PackListItem extends ListItem {
    public static final int TYPE_PACK_DETAIL = 0x7d01;
    public static final int TYPE_RATING = 0x7d02;
    public static final int TYPE_RATING2 = 0x7d03;
    public static final int TYPE_ACTIONS = 0x7d04;
    public static final int TYPE_BUTTON = 0x7d05;
    public static final int TYPE_AUTHOR = 0x7d06;

    private final int type;
    private final int kind;
    private StickerPack localPack;

    public PackListItem(OnlineStickerPack pack, int type, int kind) {
        super(pack);
        this.type = type;
        this.kind = kind;
    }

    public OnlineStickerPack getPack() {
        return (OnlineStickerPack) getData();
    }

    /** The device's copy of the pack, if it has one. */
    public void setLocalPack(StickerPack localPack) {
        this.localPack = localPack;
    }

    public int getKind() {
        return kind;
    }

    @Override
    public int getViewType() {
        return type;
    }
}
