package reporter;

import com.bratelio.sticker.pojo.OnlineSticker;

/** The meme editor's fallback template. */
public final class StickerAddReporter {
    private StickerAddReporter() {
    }

    /**
     * The template the meme editor falls back to when none was handed over or could be fetched.
     * The app ships no default meme template and its config names none, so there is none: the
     * editor then shows its cut error and closes.
     */
    public static OnlineSticker getDefaultTemplate() {
        return null;
    }
}
