package com.bratelio.sticker.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A button drawn as a rounded card with centred text.
 */
public class CardBtn extends AppCompatTextView {

    public CardBtn(Context context) {
        this(context, null);
    }

    public CardBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        if (getBackground() == null) {
            float density = getResources().getDisplayMetrics().density;
            GradientDrawable card = new GradientDrawable();
            card.setCornerRadius(24 * density);
            TypedValue accent = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                    && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT
                    && accent.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                card.setColor(accent.data);
            } else {
                card.setColor(0xFF2E7D32);
            }
            setBackground(card);
            setTextColor(0xFFFFFFFF);
            int h = (int) (16 * density);
            int v = (int) (8 * density);
            setPadding(h, v, h, v);
        }
    }
}
