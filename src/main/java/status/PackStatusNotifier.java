package status;

import android.content.Context;

import events.EventBus;
import events.StickerEvent;

/**
 * Tells the screens that a pack's state in WhatsApp changed: an event named by the pack id, with
 * WhatsApp's validation error, or "active" when the pack was added.
 */
public final class PackStatusNotifier {
    private PackStatusNotifier() {
    }

    public static void notifyStatus(Context context, String packId, String validationError) {
        EventBus.getInstance().post(new StickerEvent(packId, validationError == null ? "active" : validationError));
    }
}
