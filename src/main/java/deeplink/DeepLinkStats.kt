package deeplink

import analytics.EventTracker
import app.analytics.EventParams

/** Reports an opened deep link with its source. */
object DeepLinkStats {
    fun report(source: String?, link: String?) {
        if (link.isNullOrEmpty()) return
        EventTracker.send("DeepLink_Open", EventParams.ofParam("source", source ?: "Unknown").put("link", link))
    }
}
