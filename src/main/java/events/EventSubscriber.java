package events;

import app.task.CompeteTask;
import rxbus.RxBusObserver;
import vs.b_2;

/** Receives the events of one type from EventBus.ofType, and first the subscription itself. */
public abstract class EventSubscriber<T> extends RxBusObserver<T> {
    @Override
    public final void onSubscribe(b_2 disposable) {
        onSubscribe(new CompeteTask() {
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

    public void onSubscribe(CompeteTask task) {
    }

    @Override
    public abstract void onNext(T msgEvent);
}
