package utils;

import android.content.Context;

/** Makes sure the app-wide context is set before an activity uses it. */
public final class ContextUtils {
    private ContextUtils() {
    }

    public static void setup(Context context) {
        if (context != null) {
            core.AppContext.init(context);
        }
    }
}
