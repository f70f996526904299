package selection;

/**
 * What the WhatsApp sticker list shows: whether WhatsApp stickers were found, whether a load is
 * running, and whether the finished list came out empty.
 */
public final class StickerFilterState {
    private final boolean hasStickers;
    private final boolean loading;
    private final boolean empty;

    public StickerFilterState(boolean hasStickers, boolean loading, boolean empty) {
        this.hasStickers = hasStickers;
        this.loading = loading;
        this.empty = empty;
    }

    public boolean hasStickers() {
        return hasStickers;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isEmpty() {
        return empty;
    }

    @Override
    public String toString() {
        return "StickerFilterState{hasStickers=" + hasStickers + ", loading=" + loading + ", empty=" + empty + "}";
    }
}
