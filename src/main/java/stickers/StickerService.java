package stickers;

/** The sticker service that MainApplication registers with the ServiceLocator. */
public interface StickerService {
}
