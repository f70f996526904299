package com.bratelio.sticker.moudle.maker.text;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.maker.TextShadow;
import com.bratelio.sticker.moudle.maker.TextStyle;

/** A preview text that shows a maker Material's text style (font, colour, alignment, shadow). */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaterial(Material material) {
        TextStyle style = material == null ? null : material.getTextStyle();
        if (style == null) {
            return;
        }
        try {
            setTypeface(ResourcesCompat.getFont(getContext(), style.getFontResId(getContext())));
        } catch (Exception ignored) {
        }
        if (style.getTextColor() != null && !style.getTextColor().getColors().isEmpty()) {
            setTextColor(Color.parseColor(style.getTextColor().getColors().get(0)));
        }
        setGravity(style.getGravity());
        TextShadow shadow = style.getTextShadow();
        if (shadow != null && !shadow.getColor().isEmpty()) {
            setShadowLayer(shadow.getRadius(), shadow.getDx(), shadow.getDy(), Color.parseColor(shadow.getColor()));
        }
    }

    /** Shows the other view's text in its font, colour, alignment and shadow. */
    public void copyStyleFrom(CustomTextView other) {
        setTypeface(other.getTypeface());
        setTextColor(other.getCurrentTextColor());
        setGravity(other.getGravity());
        setShadowLayer(other.getShadowRadius(), other.getShadowDx(), other.getShadowDy(), other.getShadowColor());
        setText(other.getText());
    }
}
