package com.calrolin.widget.button;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A button that shows its selected state; a click toggles it.
 */
public class CalrolinStateButton extends CalrolinButton {

    public CalrolinStateButton(Context context) {
        super(context);
    }

    public CalrolinStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        setSelected(!isSelected());
        return super.performClick();
    }
}
