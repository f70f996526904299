package app.bus;

import app.task.CompeteTask;

/** Receives the events of a subscription, and first the subscription itself. */
public abstract class EventSubscriber {
    public abstract void onEvent(Object event);

    public void onTask(CompeteTask task) {
    }
}
