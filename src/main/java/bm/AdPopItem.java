package bm;

import ads.AdInfo;

import db.ListItem;

/** The ad row of the home pop-up list, for the placement it was made for. */
public class AdPopItem extends ListItem {
    public static final int TYPE = 1;

    public AdPopItem(AdInfo adInfo) {
        super(adInfo);
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
