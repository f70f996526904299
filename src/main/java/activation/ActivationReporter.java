package activation;

import analytics.EventTracker;
import event.EventBuilder2;

/**
 * Reports how adding a pack to WhatsApp ended: 3000 added, 3001 cancelled, 3002 refused with a
 * validation error.
 */
public final class ActivationReporter {
    private ActivationReporter() {
    }

    public static void report(int code) {
        EventTracker.sendMap("Pack_Activation", EventBuilder2.paramsOf("code", code));
    }
}
