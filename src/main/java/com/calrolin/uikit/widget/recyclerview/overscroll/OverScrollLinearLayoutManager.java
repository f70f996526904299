package com.calrolin.uikit.widget.recyclerview.overscroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical LinearLayoutManager that reports the part of a drag the list could not scroll: a
 * negative amount past the top, a positive one past the end.
 */
public class OverScrollLinearLayoutManager extends LinearLayoutManager {

    public interface OverScrollListener {
        void onOverScroll(int overScroll);
    }

    private final RecyclerView recyclerView;
    private OverScrollListener overScrollListener;

    public OverScrollLinearLayoutManager(RecyclerView recyclerView) {
        super(recyclerView.getContext());
        this.recyclerView = recyclerView;
    }

    public void setOverScrollListener(OverScrollListener listener) {
        overScrollListener = listener;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        int overScroll = dy - scrolled;
        if (overScroll != 0 && overScrollListener != null
                && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
            overScrollListener.onOverScroll(overScroll);
        }
        return scrolled;
    }
}
