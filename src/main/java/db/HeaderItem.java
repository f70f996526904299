package db;

/** The header row of a list: its data and its view type are the header's type. */
public class HeaderItem extends ListItem {
    private final int type;

    public HeaderItem(int type) {
        super(type);
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }
}
