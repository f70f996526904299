package com.bratelio.sticker.moudle.maker.sticker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

/** Drawn over the masked picture: the mask's outline. */
public class MaskForegroundImageView extends AppCompatImageView {

    public MaskForegroundImageView(Context context) {
        this(context, null);
    }

    public MaskForegroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setMaskRes(int maskRes) {
        Drawable outline = maskRes == 0 ? null : ContextCompat.getDrawable(getContext(), maskRes).mutate();
        if (outline instanceof GradientDrawable) {
            ((GradientDrawable) outline).setColor(Color.TRANSPARENT);
            ((GradientDrawable) outline).setStroke((int) (3 * getResources().getDisplayMetrics().density), Color.WHITE);
        }
        setImageDrawable(outline);
    }
}
