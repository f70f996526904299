package com.bratelio.sticker.utils;

import android.content.Context;
import android.view.Window;

public final class DisplayUtils2 {
    private DisplayUtils2() {
    }

    /**
     * The status bar height in pixels from the system dimension, or 0 when the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Gives a dialog window the given animation style; 0 keeps the platform's default.
     */
    public static void applyWindowStyle(Window window, int animationStyle) {
        if (window == null) {
            return;
        }
        window.setWindowAnimations(animationStyle);
    }
}
