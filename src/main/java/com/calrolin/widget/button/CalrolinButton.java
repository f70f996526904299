package com.calrolin.widget.button;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's plain button.
 */
public class CalrolinButton extends AppCompatButton {

    public CalrolinButton(Context context) {
        super(context);
    }

    public CalrolinButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
