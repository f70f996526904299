package app.collect;

final class QueueUtils {
    private QueueUtils() {
    }

    /**
     * True when the stored entry is the given subscriber.
     */
    static boolean matches(Object o, Object subscriber) {
        return o == subscriber || o.equals(subscriber);
    }
}
