package dimen;

import android.content.Context;
import android.content.res.Resources;

/**
 * Reads dimension resources and converts dp to pixels.
 */
public class DimenUtils {

    /** The dimension in whole pixels for the context's display. */
    public static int getPixelSize(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    /** dp in whole pixels, with the screen's density. */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
