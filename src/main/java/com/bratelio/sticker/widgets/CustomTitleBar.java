package com.bratelio.sticker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.app.Activity;
import android.view.Window;

import androidx.core.view.WindowInsetsControllerCompat;

import titlebar.TitleBar;

/**
 * A title bar: a back button on the left, the title, and the configured buttons on the right.
 */
public class CustomTitleBar extends FrameLayout implements TitleBar {
    private final ImageView backView;
    private final TextView titleView;
    private final LinearLayout rightButtons;
    private titlebar.TitleBarConfig.TitleBarStyle style;
    private View divider;

    public CustomTitleBar(Context context) {
        this(context, null);
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics()));
        backView = new ImageView(context);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setVisibility(GONE);
        addView(backView, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        titleParams.setMarginStart(size);
        addView(titleView, titleParams);
        rightButtons = new LinearLayout(context);
        rightButtons.setGravity(Gravity.CENTER_VERTICAL);
        addView(rightButtons, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setConfig(titlebar.TitleBarConfig.TitleBarStyle style) {
        this.style = style;
        applyConfig();
    }

    /** Applies the config's style, and its status bar colour to the window of the bar's activity. */
    @Override
    public void setConfig(TitleBar.TitleBarConfig config) {
        if (config.statusBarColor != null && getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().setStatusBarColor(config.statusBarColor);
        }
        if (config.lightStatusBar && getContext() instanceof Activity) {
            Window window = ((Activity) getContext()).getWindow();
            new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(true);
        }
        setConfig(config.style);
        if (divider != null) removeView(divider);
        divider = null;
        if (config.showDivider) {
            divider = new View(getContext());
            divider.setBackgroundColor(0x1F000000);
            addView(divider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
        }
    }

    /** Back to a bare bar: no style, no title, no back button, no buttons. */
    public void reset() {
        style = null;
        titleView.setText(null);
        backView.setOnClickListener(null);
        backView.setVisibility(GONE);
        rightButtons.removeAllViews();
        if (divider != null) removeView(divider);
        divider = null;
    }

    /** Applies the style last given to setConfig again; nothing before one is given. */
    public void applyConfig() {
        if (style == null) return;
        if (style.backgroundColor != null) setBackgroundColor(style.backgroundColor);
        if (style.titleColor != null) titleView.setTextColor(style.titleColor);
        if (style.backIcon != 0) backView.setImageResource(style.backIcon);
        backView.setOnClickListener(style.backListener);
        backView.setVisibility(style.showBack ? VISIBLE : GONE);
        rightButtons.removeAllViews();
        for (titlebar.TitleBarConfig.TitleButton button : style.buttons) {
            View view = button.getView();
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            rightButtons.addView(view, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
