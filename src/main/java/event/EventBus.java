package event;

import android.os.Handler;
import android.os.Looper;

import rxbus.RxBus;

/** Posts app events; they are delivered on the app-wide RxBus, on the main thread. */
public final class EventBus {
    private static final EventBus INSTANCE = new EventBus();
    private final Handler main = new Handler(Looper.getMainLooper());

    private EventBus() {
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

    public void post(Object event) {
        RxBus.get().post(event);
    }

    public void postDelayed(Object event, long delayMillis) {
        main.postDelayed(() -> post(event), delayMillis);
    }
}
