/*
 * Sizes a FrameLayout so that its height is its width times ratio, and measures its children at
 * exactly that size. Two static maps shared by all instances keep related views aligned. Views
 * with the same grid tag snap to the first height cached for that tag. When no grid tag is set,
 * views with the same width tag take their height from the first width cached for that tag. The
 * tag setters do not request a new layout, so a change shows only at the next measure.
 */
package com.bratelio.sticker.ads.widget;

import logging.Logger;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dratetia.textsticker.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RectFrameLayout extends FrameLayout {
    private static final String TAG = "RectFrameLayout";
    /**
     * Replaced in readAttributes whenever styled attributes are obtained, and there the fallback
     * is 0.4.
     */
    private float ratio = 0.5235602f; // 高和宽的比例
    private String gridTag = null; //对齐同组高度
    private String widthTag = null; //对齐宽度
    private static final Map gridHeightCache = new HashMap();
    private static Map widthHeightCache = Collections.synchronizedMap(new HashMap());

    public RectFrameLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RectFrameLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        readAttributes(attributeSet);
    }

    private void readAttributes(AttributeSet attributeSet) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.RectFrameLayout);
        if (typedArray != null) {
            // Index 1 of the styleable holds the ratio and index 0 holds the grid tag; no
            // attribute sets widthTag.
            ratio = typedArray.getFloat(1, 0.4f);
            gridTag = typedArray.getString(0);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, a width of 1080 with ratio 0.4 gives a height of 432.
        int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * ratio);

        int widthMeasure = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightMeasure = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        final int count = getChildCount();

        int maxWidth = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (getConsiderGoneChildrenWhenMeasuring() || child.getVisibility() != GONE) {
                measureChildWithMargins(child, widthMeasure, 0, heightMeasure, 0);
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            }
        }

        Rect foregroundPadding = new Rect();
        if (getForeground() != null) {
            getForeground().getPadding(foregroundPadding);
        }

        maxWidth += getPaddingLeft() + getPaddingRight() + foregroundPadding.left + foregroundPadding.right;
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

        Drawable drawable = getForeground();
        if (drawable != null) {
            maxWidth = Math.max(maxWidth, drawable.getMinimumWidth());
        }
        // widthMeasure is EXACTLY, so resolveSize returns its size and width stays the width given
        // by the parent.
        width = resolveSize(maxWidth, widthMeasure);
        height = (int) (width * ratio);

        String tag = "RectGridTag : ";
        if (!TextUtils.isEmpty(gridTag)) {
            Integer integer = (Integer) gridHeightCache.get(gridTag);
            if (integer != null) {
                int step = 3;
                // Only heights within 3 px snap to the cached one. With 432 cached, a new 434
                // becomes 432, while 440 stays 440 and leaves the cached value as it is.
                if (Math.abs(integer - height) <= step) {
                    Logger.d(TAG, tag + "Fix -> " + gridTag + ", height: " + integer);
                    height = integer;
                }
            } else {
                gridHeightCache.put(gridTag, height);
            }
        }

        // 同一 widthTag 的高度按首次记录的宽度计算，测量宽度不变
        int cachedWidth = width;
        if (!TextUtils.isEmpty(widthTag)) {
            // A key holding null is treated as absent and gets this width; otherwise the first
            // width wins. For example, a first width of 1000 and then 1004, with ratio 0.5, gives
            // a height of 500 for both.
            if (widthHeightCache.containsKey(widthTag)) {
                Object ret = widthHeightCache.get(widthTag);
                if (ret != null) {
                    cachedWidth = (Integer) ret;
                } else {
                    widthHeightCache.put(widthTag, width);
                }
            } else {
                widthHeightCache.put(widthTag, width);
            }
        }

        // A grid tag takes precedence; the width-tag height is used only when no grid tag is set.
        if (!TextUtils.isEmpty(gridTag)) {
            setMeasuredDimension(width, height);
        } else {
            setMeasuredDimension(width, (int) (cachedWidth * ratio));
        }
    }

    public void setGridTag(String tag) {
        gridTag = tag;
    }

    public void setRatio(float ratio) {
        if (this.ratio != ratio) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    public void setWidthTag(String widthTag) {
        this.widthTag = widthTag;
    }
}
