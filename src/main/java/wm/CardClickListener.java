package wm;

import bm.PopCardItem;

import com.bratelio.sticker.pojo.OnlineCardItem;

/** Taps on the home pop-up cards: on a card, or on one entry of it (item is null for a tool button). */
public interface CardClickListener {
    void onCardClick(PopCardItem popCardItem);

    void onCardItemClick(PopCardItem cardItem, OnlineCardItem item);
}
