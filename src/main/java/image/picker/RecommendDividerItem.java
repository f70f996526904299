/*
 * List entry for the divider row; its view type is the hashCode of its TYPE string, which
 * createItemViewHolder matches.
 */
package image.picker;

import db.ListItem;

public class RecommendDividerItem extends ListItem {
    private static String TYPE = "RecommendDivider";

    public RecommendDividerItem(Object object) {
        super(object);
    }

    public static boolean isRecommendDivider(int type) {
        return TYPE.hashCode() == type;
    }

    @Override
    public int getItemType() {
        return TYPE.hashCode();
    }
}
