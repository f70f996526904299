package deeplink

/**
 * Stores a single deep link together with its source.
 *
 * @param source Source identifier such as `link`, `AdsFB` or `AdsGG`.
 * @param value URI string of the deep link.
 */
data class FirstDeepLinkRecord(
    val source: String,
    val value: String
)
