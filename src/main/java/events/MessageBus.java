package events;

import rxbus.RxBus;

/** Posts app events; they are delivered on the app-wide RxBus, on the main thread. */
public final class MessageBus {
    private static final MessageBus INSTANCE = new MessageBus();

    private MessageBus() {
    }

    public static MessageBus getDefault() {
        return INSTANCE;
    }

    public void post(Object event) {
        RxBus.get().post(event);
    }
}
