package tracking;

import java.util.Map;
import kotlin.Unit;
import kotlin.jvm.functions.Function4;

/** Routes tracked events (name, params, category, action) to the handler that the app sets. */
public final class TrackManager {
    public static final TrackManager INSTANCE = new TrackManager();

    private Function4<String, Map<String, ?>, String, String, Unit> eventHandler;

    private TrackManager() {
    }

    public void setEventHandler(Function4<String, Map<String, ?>, String, String, Unit> handler) {
        eventHandler = handler;
    }
}
