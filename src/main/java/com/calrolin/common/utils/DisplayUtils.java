package com.calrolin.common.utils;

import android.content.Context;

/** Screen measures (see AppUtils). */
public final class DisplayUtils {
    public static int dpToPx(float dp) {
        return AppUtils.dpToPx(dp);
    }

    public static int getScreenWidth(Context context) {
        return AppUtils.getScreenWidth(context);
    }
}
