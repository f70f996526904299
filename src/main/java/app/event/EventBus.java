package app.event;

import analytics.EventTracker;
import events.StickerEvent;

/**
 * Passes app events on; each event is logged to analytics by name.
 */
public final class EventBus {
    private static final EventBus instance = new EventBus();

    public static EventBus getInstance() {
        return instance;
    }

    public void post(StickerEvent event) {
        EventTracker.logEvent(event.getName());
    }
}
