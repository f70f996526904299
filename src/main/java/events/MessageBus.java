package events;

/** Posts app events on the app-wide EventBus, which delivers them on the main thread. */
public final class MessageBus {
    private static final MessageBus INSTANCE = new MessageBus();

    private MessageBus() {
    }

    public static MessageBus getDefault() {
        return INSTANCE;
    }

    public <T> EventBus.Events<T> forEvent(Class<T> type) {
        return EventBus.getDefault().ofType(type);
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
