package app.feed;

import db.ListItem;

/**
 * A tag row of the tag list; its data is the OnlineTag it shows.
 */
public class TagItem extends ListItem {
    public TagItem(Object data) {
        super(data);
    }
}
