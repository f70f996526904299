package attribution.model

import android.net.Uri

class Attribution {
    /**
     * Where an opened item came from: the launch attribution, the referrer, the AppsFlyer data,
     * the search and the touch that opened it.
     */
    class AttributionData {
        var componentAttribution: Map<String, String> = emptyMap()
        var shortcutAttribution: Map<String, String> = emptyMap()
        var referrer: Map<String, String>? = null
        var appsFlyerAttr: Map<String, Any?>? = null
        var searchInfo: Map<String, Any?>? = null
        var searchSource: Any? = null
        var isFromDeepLink: Boolean = false
        var deepLinkData: Uri? = null
        var sourceWidth: Int = 0
        var sourceHeight: Int = 0
        var contentSource: String? = null
        var clickX: Float? = null
        var clickY: Float? = null
    }
}
