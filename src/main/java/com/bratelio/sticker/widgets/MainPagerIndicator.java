package com.bratelio.sticker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratelio.sticker.R;

/**
 * A row of equal-width tabs, each an icon with an optional label and a hidden badge (id tag).
 * The tab at the current item is selected, so selector icons show the selected state.
 */
public class MainPagerIndicator extends LinearLayout {

    public interface OnIndicatorClickListener {
        void onItemLongClick(View v, int pos);

        void onItemClick(View v, int pos);
    }

    private OnIndicatorClickListener indicatorClickListener;
    private boolean enableText = true;

    public MainPagerIndicator(Context context) {
        this(context, null);
    }

    public MainPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setIndicatorClickListener(OnIndicatorClickListener listener) {
        this.indicatorClickListener = listener;
    }

    /** Whether tabs show their labels; applies to the tabs added afterwards. */
    public void setEnableText(boolean enableText) {
        this.enableText = enableText;
    }

    public void addTab(int iconRes, int textRes) {
        addIconTab(iconRes, textRes, enableText);
    }

    /** A tab with the icon, and the label when showText and textRes is not 0. */
    public void addIconTab(int iconRes, int textRes, boolean showText) {
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);

        FrameLayout iconFrame = new FrameLayout(getContext());
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(iconRes);
        iconFrame.addView(icon, new FrameLayout.LayoutParams(Math.round(28 * dp), Math.round(28 * dp)));
        View badge = new View(getContext());
        badge.setId(R.id.tag);
        badge.setBackgroundResource(R.drawable.red_dot);
        badge.setVisibility(GONE);
        iconFrame.addView(badge, new FrameLayout.LayoutParams(Math.round(8 * dp), Math.round(8 * dp), Gravity.TOP | Gravity.END));
        tab.addView(iconFrame);

        if (showText && textRes != 0) {
            TextView text = new TextView(getContext());
            text.setText(textRes);
            text.setTextSize(11);
            tab.addView(text);
        }

        final int pos = getChildCount();
        tab.setOnClickListener(v -> {
            if (indicatorClickListener != null) {
                indicatorClickListener.onItemClick(v, pos);
            }
        });
        tab.setOnLongClickListener(v -> {
            if (indicatorClickListener != null) {
                indicatorClickListener.onItemLongClick(v, pos);
            }
            return true;
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setCurrentItem(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
