package gp;

import core.AppContext;

/** Resource values read through the application context. */
public final class ResUtils {
    public static float getDimen(int resId) {
        return AppContext.get().getResources().getDimension(resId);
    }
}
