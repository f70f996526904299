package com.bratelio.sticker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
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

    /** Colours the activity's status bar and sets the decor's system UI flags (0: light icons). */
    public static void setStatusBarColor(Activity activity, int color, int systemUiVisibility) {
        activity.getWindow().setStatusBarColor(color);
        activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    /** Gives the status bar back the colour of the activity's theme and clears the system UI flags. */
    public static void resetStatusBar(Activity activity) {
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.statusBarColor});
        activity.getWindow().setStatusBarColor(a.getColor(0, 0));
        a.recycle();
        activity.getWindow().getDecorView().setSystemUiVisibility(0);
    }
}
