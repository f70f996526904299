package detail;

import listeners.PackOpener;
import listeners.StickerOpener;

/** The openers that other modules use to show a sticker or pack detail page. */
public final class DetailOpeners {
    private static StickerOpener stickerOpener;
    private static PackOpener packOpener;

    private DetailOpeners() {
    }

    public static void setStickerOpener(StickerOpener opener) {
        stickerOpener = opener;
    }

    public static void setPackOpener(PackOpener opener) {
        packOpener = opener;
    }

    /** Null until the application registers one. */
    public static StickerOpener getStickerOpener() {
        return stickerOpener;
    }

    public static PackOpener getPackOpener() {
        return packOpener;
    }
}
