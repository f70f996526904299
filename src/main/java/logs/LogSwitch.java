package logs;

import android.content.Context;

/** Decides whether logging is on, through a provider asked each time. */
public final class LogSwitch {
    private static Provider provider;

    private LogSwitch() {
    }

    public static void setProvider(Provider p) {
        provider = p;
    }

    public interface Provider {
        boolean isEnabled(Context context);
    }
}
