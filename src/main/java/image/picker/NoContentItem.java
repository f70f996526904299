/*
 * A placeholder grid item for an empty picture list; its view type is the hash code of
 * "NoContent", and isNoContent tests a type against that same value.
 */
package image.picker;

import db.ListItem;

public class NoContentItem extends ListItem {
    private static String NAME = "NoContent";
    public NoContentItem(Object tag) {
        super(tag);
    }

    public static boolean isNoContent(int type) {
        return type == NAME.hashCode();
    }

    @Override
    public int getItemType() {
        return NAME.hashCode();
    }
}
