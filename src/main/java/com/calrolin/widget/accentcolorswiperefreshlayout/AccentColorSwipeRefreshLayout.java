package com.calrolin.widget.accentcolorswiperefreshlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout whose spinner takes the theme's accent colour.
 */
public class AccentColorSwipeRefreshLayout extends SwipeRefreshLayout {

    public AccentColorSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public AccentColorSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        int accent = a.getColor(0, 0);
        a.recycle();
        if (accent != 0) {
            setColorSchemeColors(accent);
        }
    }
}
