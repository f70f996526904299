package app.share

/**
 * 页面相关配置
 */
data class SharePageUiConfig(
    val pageTitle: String,
    val showCopy: Boolean,
    val showShortId: Boolean,
    val loadingTitle: String,
)
