package events;

import rxbus.RxBus;

/** Posts app events; they are delivered on the app-wide RxBus, on the main thread. */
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
