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

    /** The events of this type; subscribers get them on the main thread. */
    public <T> RxBus.Observable<T> ofType(Class<T> type) {
        return RxBus.get().toObservable(type);
    }

    public void post(Object event) {
        RxBus.get().post(event);
    }
}
