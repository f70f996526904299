package events;

import app.task.CompeteTask;
import rxbus.RxBus;
import rxbus.RxBusObserver;
import vs.b_2;

/** Posts app events on the app-wide RxBus, which delivers them on the main thread. */
public final class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    private EventBus() {
    }

    public static EventBus getDefault() {
        return INSTANCE;
    }

    /** The events of this type; subscribers get them on the main thread. */
    public <T> Events<T> ofType(Class<T> type) {
        return new Events<>(type);
    }

    /** The events of one type. */
    public static final class Events<T> {
        private final Class<T> type;

        Events(Class<T> type) {
            this.type = type;
        }

        public void subscribe(EventSubscriber<T> subscriber) {
            RxBus.get().toObservable(type).subscribe(new RxBusObserver<T>() {
                @Override
                public void onSubscribe(b_2 disposable) {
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
        }
    }

    public void post(Object event) {
        RxBus.get().post(event);
    }
}
