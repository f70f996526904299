package app.remoteconfig

/** The app's sticker settings. */
open class StickerConfig {
    /** Event code of the app's own page events (gallery, media permission). */
    open val eventPrefix: Int = 900
}
