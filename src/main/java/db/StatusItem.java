package db;

/** A list's header or footer row: its view type, and for a footer the state it shows. */
public class StatusItem extends ListItem {
    private final int type;
    private int status;

    public StatusItem(int type) {
        super(null);
        this.type = type;
    }

    @Override
    public int getViewType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
