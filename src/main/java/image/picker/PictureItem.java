/*
 * List entry for one picture; its view type is the hashCode of the TYPE string, and isPicture
 * compares against that value.
 */
package image.picker;

import db.ListItem;

public class PictureItem extends ListItem {
    private static String TYPE = "Picture";

    public PictureItem(Object object) {
        super(object);
    }

    public static boolean isPicture(int type) {
        return TYPE.hashCode() == type;
    }

    @Override
    public int getItemType() {
        return TYPE.hashCode();
    }
}
