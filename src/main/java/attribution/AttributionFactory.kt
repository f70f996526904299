/*
 * Builds one AttributionData from several launch-time attribution sources, copying maps, search
 * details and deep-link flags as given and reducing the optional source rectangle and click point
 * to plain numbers.
 */
package attribution

import attribution.model.Attribution.AttributionData
import android.graphics.PointF
import android.graphics.Rect
import android.net.Uri

object AttributionFactory {
    @JvmStatic
    fun create(
        componentAttribution: Map<String, String>,
        shortcutAttribution: Map<String, String>,
        referrer: Map<String, String>?,
        appsFlyerAttr: Map<String, Any?>?,
        sourceRect: Rect?,
        contentSource: String?,
        clickPoint: PointF?,
        searchInfo: Map<String, Any?>?,
        searchSource: Any?,
        isFromDeepLink: Boolean,
        deepLinkData: Uri?
    ): AttributionData {
        return AttributionData().apply {
            this.componentAttribution = componentAttribution
            this.shortcutAttribution = shortcutAttribution
            this.referrer = referrer
            this.appsFlyerAttr = appsFlyerAttr
            this.searchInfo = searchInfo
            this.searchSource = searchSource
            this.isFromDeepLink = isFromDeepLink
            this.deepLinkData = deepLinkData

            // Only the size is kept, not the position: Rect(10, 20, 110, 70) gives sourceWidth 100
            // and sourceHeight 50. A null rect leaves both at AttributionData's defaults.
            if (sourceRect != null) {
                sourceWidth = sourceRect.width()
                sourceHeight = sourceRect.height()
            }

            this.contentSource = contentSource

            // A null point leaves clickX and clickY at their defaults.
            if (clickPoint != null) {
                clickX = clickPoint.x
                clickY = clickPoint.y
            }
        }
    }
}
