package events;

import rxbus.RxBus;

/** Posts app events on the app-wide RxBus, which delivers them on the main thread. */
public final class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    private EventBus() {
    }

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public void post(Object event) {
        RxBus.get().post(event);
    }
}
