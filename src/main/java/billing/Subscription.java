package billing;

import android.content.Context;

/** Subscription state. There is no billing service here, so no subscription is ever active. */
public final class Subscription {
    private Subscription() {
    }

    public static boolean isActive(Context context) {
        return false;
    }
}
