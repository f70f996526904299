package features

/**
 * The theme flags the pack detail page reads: the brand feature variant (FeatureFlags A to F) and
 * the style mode (StickerConfig.isStyleEnabled). This build runs neither.
 */
object FeatureConfig {
    val flag = Flag()

    class Flag {
        fun isFeatureOn(): Boolean = false

        fun isStyleOn(): Boolean = false
    }
}
