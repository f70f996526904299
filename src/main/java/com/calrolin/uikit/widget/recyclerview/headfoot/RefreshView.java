package com.calrolin.uikit.widget.recyclerview.headfoot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.uikit.widget.loading.LoadingView;
import com.calrolin.uikit.widget.recyclerview.LoadState;
import com.calrolin.uikit.widget.recyclerview.PullRefreshLoadRecyclerView;
import com.calrolin.uikit.widget.recyclerview.overscroll.OverScrollLinearLayoutManager;

/**
 * The pull-to-refresh header: pulling the list down past its top far enough and letting go starts
 * loading; a loading indicator shows while the state is STATE_LOADING.
 */
public class RefreshView extends HeadFootView {

    public interface StateListener {
        boolean interceptStateChange(RefreshView headFootView, LoadState oldState, LoadState newState);

        void onStateChange(RefreshView headFootView, LoadState state);
    }

    private final LoadingView indicator;
    private final int threshold;
    private StateListener stateListener;
    private int pulled;

    private final OverScrollLinearLayoutManager.OverScrollListener pullWatcher = overScroll -> {
        if (overScroll < 0) {
            pulled -= overScroll;
        }
    };

    private final RecyclerView.OnScrollListener releaseWatcher = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                if (pulled >= threshold && getState() != LoadState.STATE_LOADING) {
                    setState(LoadState.STATE_LOADING);
                }
                pulled = 0;
            }
        }
    };

    public RefreshView(Context context) {
        this(context, null);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (64 * getResources().getDisplayMetrics().density);
        indicator = new LoadingView(context);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        showState(getState());
    }

    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    @Override
    public void bindWith(PullRefreshLoadRecyclerView host) {
        super.bindWith(host);
        RecyclerView recyclerView = host.getRecyclerView();
        if (recyclerView.getLayoutManager() instanceof OverScrollLinearLayoutManager) {
            ((OverScrollLinearLayoutManager) recyclerView.getLayoutManager()).setOverScrollListener(pullWatcher);
        }
        recyclerView.addOnScrollListener(releaseWatcher);
    }

    @Override
    public void unBind() {
        if (host != null) {
            RecyclerView recyclerView = host.getRecyclerView();
            if (recyclerView.getLayoutManager() instanceof OverScrollLinearLayoutManager) {
                ((OverScrollLinearLayoutManager) recyclerView.getLayoutManager()).setOverScrollListener(null);
            }
            recyclerView.removeOnScrollListener(releaseWatcher);
        }
        super.unBind();
    }

    @Override
    protected boolean interceptStateChange(LoadState oldState, LoadState newState) {
        return stateListener != null && stateListener.interceptStateChange(this, oldState, newState);
    }

    @Override
    protected void notifyStateChange(LoadState state) {
        if (stateListener != null) {
            stateListener.onStateChange(this, state);
        }
    }

    @Override
    protected void showState(LoadState state) {
        boolean loading = state == LoadState.STATE_LOADING;
        setVisibility(loading ? VISIBLE : GONE);
        if (loading) {
            indicator.show();
        } else {
            indicator.hide();
        }
    }
}
