package utils;

import android.content.Context;

/** Makes sure the app-wide context is set before an activity uses it. */
public final class ContextUtils {
    private ContextUtils() {
    }

    public static void setup(Context context) {
        if (context != null && common.AppContext.getAppContext() == null) {
            common.AppContext.init(context);
        }
    }
}
