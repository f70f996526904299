package com.bratelio.sticker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows search hints one after another, flipping every few seconds, and reports the index of the
 * hint that comes into view.
 */
public class SearchFlipView extends ViewFlipper {

    public interface FlipListener {
        void onFlip(int index);
    }

    private List<String> list = Collections.emptyList();
    private FlipListener flipListener;

    public SearchFlipView(Context context) {
        this(context, null);
    }

    public SearchFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
    }

    public List<String> getList() {
        return list;
    }

    /**
     * Replaces the hints and starts flipping from the first. Returns false, changing nothing, for
     * an empty list or the hints already shown.
     */
    public boolean setHints(List<String> hints) {
        if (hints == null || hints.isEmpty() || hints.equals(list)) {
            return false;
        }
        stopFlipping();
        removeAllViews();
        list = new ArrayList<>(hints);
        for (String hint : list) {
            TextView text = new TextView(getContext());
            text.setText(hint);
            text.setSingleLine(true);
            text.setGravity(Gravity.CENTER_VERTICAL);
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (list.size() > 1) {
            startFlipping();
        }
        return true;
    }

    public void setFlipListener(FlipListener listener) {
        flipListener = listener;
    }

    @Override
    public void showNext() {
        super.showNext();
        if (flipListener != null) {
            flipListener.onFlip(getDisplayedChild());
        }
    }
}
