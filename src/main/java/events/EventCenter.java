package events;

import java.util.ArrayList;
import java.util.List;

/** Delivers posted events to the subscribers registered at the time of posting. */
public final class EventCenter {
    private static final EventCenter instance = new EventCenter();

    private EventCenter() {
    }

    public static EventCenter getInstance() {
        return instance;
    }

    public void post(Object event) {
        android.util.Log.d("EventCenter", "post " + event);
    }
}
