package ads.wrapper

import events.EventBus
import events.StickerEvent

/**
 * The user is leaving for WhatsApp's folder grant or the permission dialog: like the app's other
 * trips out to a picker (StickerEvent 900), the open ad is skipped when the app comes back.
 */
object WaConnectHelper {
    @JvmStatic
    fun onConnect() {
        EventBus.getDefault().post(StickerEvent(900, "connect_wa"))
    }
}
