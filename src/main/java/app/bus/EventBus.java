package app.bus;

import android.os.Handler;
import android.os.Looper;
import app.task.CompeteTask;
import java.util.concurrent.CopyOnWriteArrayList;

/** App-wide event bus: posted events reach, on the main thread, the subscribers of their class. */
public final class EventBus {
    private static final EventBus instance = new EventBus();

    private final CopyOnWriteArrayList<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private EventBus() {
    }

    public static EventBus getDefault() {
        return instance;
    }

    public void post(Object event) {
        main.post(() -> {
            for (Subscription s : subscriptions) {
                if (s.type.isInstance(event)) {
                    s.subscriber.onEvent(event);
                }
            }
        });
    }

    public <T> Events<T> ofEvent(Class<T> type) {
        return new Events<>(type);
    }

    /** The events of one class. */
    public final class Events<T> {
        private final Class<T> type;

        Events(Class<T> type) {
            this.type = type;
        }

        public CompeteTask subscribe(EventSubscriber subscriber) {
            Subscription s = new Subscription(type, subscriber);
            subscriptions.add(s);
            subscriber.onTask(s);
            return s;
        }
    }

    private final class Subscription implements CompeteTask {
        final Class<?> type;
        final EventSubscriber subscriber;
        private volatile boolean disposed;

        Subscription(Class<?> type, EventSubscriber subscriber) {
            this.type = type;
            this.subscriber = subscriber;
        }

        @Override
        public void dispose() {
            disposed = true;
            subscriptions.remove(this);
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
