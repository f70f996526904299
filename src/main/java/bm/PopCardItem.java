package bm;

import com.bratelio.sticker.pojo.OnlineCard;

import db.ListItem;

/** A home pop-up card as a list row; its view type is the card's type. */
public class PopCardItem extends ListItem {

    public PopCardItem(OnlineCard card) {
        super(card);
    }

    public OnlineCard getCard() {
        return (OnlineCard) getData();
    }

    @Override
    public int getType() {
        return getCard().getType();
    }

    public int getIntExtra(String key, int defaultValue) {
        Object value = getExtra(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }
}
