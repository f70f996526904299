package db;

/**
 * A list row whose data is of a known type.
 */
public class FeedItem<T> extends ListItem {
    public FeedItem(T data) {
        super(data);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getData() {
        return (T) super.getData();
    }
}
