package com.calrolin.common.utils;

import android.os.Looper;

public final class AppUtils {
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
