package com.bratelio.sticker.moudle.stickers.detail;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/** Shows a list of search tags one at a time, moving on to the next every three seconds while attached. */
public class SearchTagSwitcher extends AppCompatTextView {
    private final List<String> items = new ArrayList<>();
    private int index;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!items.isEmpty()) {
                show((index + 1) % items.size());
                postDelayed(this, 3000L);
            }
        }
    };

    public SearchTagSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows items from position start on. */
    public void setItems(List list, int start) {
        items.clear();
        for (Object item : list) {
            items.add(String.valueOf(item));
        }
        removeCallbacks(next);
        if (!items.isEmpty()) {
            show(start);
        }
        postDelayed(next, 3000L);
    }

    /** The tag shown now; null when there are none. */
    public String getCurrentItem() {
        return items.isEmpty() ? null : items.get(index);
    }

    private void show(int position) {
        index = position;
        setText(items.get(position));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(next);
        postDelayed(next, 3000L);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
