package app.share

/**
 * 埋点
 */
data class ShareCollectData(
    val collectPage: String,
    val shareEventType: String,
)
