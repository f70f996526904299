package app.banner

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/**
 * Passed as the Card content slot, so it runs in ColumnScope.
 */
object BannerComposables {
    // Content shown inside the banner's card.
    val bannerContent: @Composable ColumnScope.() -> Unit = {
        BannerLabel()
    }
}
