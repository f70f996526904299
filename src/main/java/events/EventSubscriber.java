package events;

import androidx.annotation.NonNull;
import app.task.CompeteTask;

/** Receives the events of one type from EventBus.ofType, and first the subscription itself. */
public interface EventSubscriber<T> {
    default void onSubscribe(CompeteTask task) {
    }

    void onNext(@NonNull T msgEvent);
}
