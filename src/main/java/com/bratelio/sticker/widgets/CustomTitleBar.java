package com.bratelio.sticker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Written for the bindings that hold it (layout type only); its own part adds what its callers use.
 */
public class CustomTitleBar extends FrameLayout {

    public CustomTitleBar(Context context) {
        super(context);
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
