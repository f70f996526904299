package db;

import Y8.ExtrasBundle;

/**
 * One row of a list adapter: the data it shows and its view type.
 * Subclasses name the type by getType, getItemType or getViewType; each falls back to the next.
 * Rows carry named extras (flags such as "tray_icon").
 */
public class ListItem extends ExtrasBundle {
    private final Object data;

    public ListItem(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public Object getValue() {
        return data;
    }

    public int getType() {
        return getItemType();
    }

    public int getItemType() {
        return getViewType();
    }

    public int getViewType() {
        return 0;
    }
}
