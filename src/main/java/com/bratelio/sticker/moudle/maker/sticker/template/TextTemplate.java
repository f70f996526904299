package com.bratelio.sticker.moudle.maker.sticker.template;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.template.TemplateType;

/**
 * The meme text over the picture: a title and a subtitle, placed and shown as the TemplateType
 * says. No type is set until one is chosen.
 */
public class TextTemplate extends FrameLayout {
    private final TextView titleView;
    private final TextView subTitleView;
    private TemplateType type;

    public TextTemplate(Context context) {
        this(context, null);
    }

    public TextTemplate(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = createLine(context);
        subTitleView = createLine(context);
    }

    private TextView createLine(Context context) {
        TextView line = new TextView(context);
        line.setGravity(Gravity.CENTER);
        line.setTextColor(Color.WHITE);
        line.setTypeface(Typeface.DEFAULT_BOLD);
        line.setShadowLayer(4, 0, 0, Color.BLACK);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        return line;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, h / 8f);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, h / 8f);
    }

    public TemplateType getType() {
        return type;
    }

    public void setType(TemplateType type) {
        this.type = type;
        boolean both = type == TemplateType.T2_T_B;
        boolean title = both || type == TemplateType.T1_T_T || type == TemplateType.T1_B_T;
        titleView.setVisibility(title ? View.VISIBLE : View.GONE);
        subTitleView.setVisibility(both || !title ? View.VISIBLE : View.GONE);
        boolean top = type == TemplateType.T1_T_T || type == TemplateType.T1_T_B;
        ((LayoutParams) titleView.getLayoutParams()).gravity = both || top ? Gravity.TOP : Gravity.BOTTOM;
        ((LayoutParams) subTitleView.getLayoutParams()).gravity = top && !both ? Gravity.TOP : Gravity.BOTTOM;
        requestLayout();
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getSubTitle() {
        return subTitleView.getText().toString();
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }
}
