package dimen;

import android.content.Context;

/**
 * Reads dimension resources.
 */
public class DimenUtils {

    /** The dimension in whole pixels for the context's display. */
    public static int getPixelSize(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }
}
