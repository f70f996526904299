package events;

import android.os.Handler;
import android.os.Looper;
import app.task.CompeteTask;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import rxbus.RxBus;
import rxbus.RxBusObserver;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Posts app events on the app-wide RxBus, which delivers them on the main thread. The last event
 * of each class stays, for sticky subscribers, until it is removed.
 */
public final class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    private final Map<Class<?>, Object> sticky = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private EventBus() {
    }

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public static EventBus get() {
        return INSTANCE;
    }

    public static EventBus instance() {
        return INSTANCE;
    }

    /** The events of this type; subscribers get them on the main thread. */
    public <T> Events<T> ofType(Class<T> type) {
        return new Events<>(type, false);
    }

    public <T> Events<T> ofEvent(Class<T> type) {
        return ofType(type);
    }

    public <T> Events<T> observe(Class<T> type) {
        return ofType(type);
    }

    public <T> Events<T> toObservable(Class<T> type) {
        return ofType(type);
    }

    /** Like ofType, but a subscriber first gets the last event of this type, unless removed. */
    public <T> Events<T> ofStickyType(Class<T> type) {
        return new Events<>(type, true);
    }

    public <T> Events<T> observeSticky(Class<T> type) {
        return ofStickyType(type);
    }

    public void removeSticky(Class<?> type) {
        sticky.remove(type);
    }

    public void remove(Class<?> type) {
        removeSticky(type);
    }

    public void post(Object event) {
        sticky.put(event.getClass(), event);
        RxBus.get().post(event);
    }

    public void postDelayed(Object event, long delayMillis) {
        main.postDelayed(() -> post(event), delayMillis);
    }

    /** The events of one type. */
    public final class Events<T> {
        private final Class<T> type;
        private final boolean withSticky;

        Events(Class<T> type, boolean withSticky) {
            this.type = type;
            this.withSticky = withSticky;
        }

        public void subscribe(EventSubscriber<T> subscriber) {
            RxBus.get().toObservable(type).subscribe(new RxBusObserver<T>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    subscriber.onSubscribe(new CompeteTask() {
                        @Override
                        public void dispose() {
                            disposable.dispose();
                        }

                        @Override
                        public boolean isDisposed() {
                            return disposable.isDisposed();
                        }
                    });
                }

                @Override
                public void onNext(T msgEvent) {
                    subscriber.onNext(msgEvent);
                }
            });
            Object last = withSticky ? sticky.get(type) : null;
            if (last != null) {
                subscriber.onNext(type.cast(last));
            }
        }
    }
}
