package com.calrolin.uikit.widget.recyclerview.headfoot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.calrolin.uikit.widget.loading.LoadingView;
import com.calrolin.uikit.widget.recyclerview.LoadState;
import com.calrolin.uikit.widget.recyclerview.PullRefreshLoadRecyclerView;

/**
 * The load-more footer, shown as the list's last row: reaching the end of the list starts loading
 * (when the adapter loads automatically); it then shows a loading indicator, or a note when there
 * is nothing more or nothing at all.
 */
public class LoadMoreView extends HeadFootView {

    public interface StateListener {
        boolean interceptStateChange(LoadMoreView headFootView, LoadState oldState, LoadState newState);

        void onStateChange(LoadMoreView headFootView, LoadState state);
    }

    private final LoadingView indicator;
    private final TextView note;
    private StateListener stateListener;

    private final RecyclerView.OnScrollListener endWatcher = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            boolean autoLoad = !(adapter instanceof PullRefreshLoadRecyclerView.LoadRefreshAdapter)
                    || ((PullRefreshLoadRecyclerView.LoadRefreshAdapter<?>) adapter).isAutoLoad();
            if (dy > 0 && autoLoad && getState() == LoadState.STATE_NORMAL
                    && !recyclerView.canScrollVertically(1)) {
                setState(LoadState.STATE_LOADING);
            }
        }
    };

    public LoadMoreView(Context context) {
        this(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        indicator = new LoadingView(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        note = new TextView(context);
        addView(note, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        showState(getState());
    }

    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    @Override
    public void bindWith(PullRefreshLoadRecyclerView host) {
        super.bindWith(host);
        host.getRecyclerView().addOnScrollListener(endWatcher);
    }

    @Override
    public void unBind() {
        if (host != null) {
            host.getRecyclerView().removeOnScrollListener(endWatcher);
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
        if (state == LoadState.STATE_LOADING) {
            indicator.show();
        } else {
            indicator.hide();
        }
        if (state == LoadState.STATE_NO_MORE) {
            note.setText(R.string.uikit_load_no_more);
        } else if (state == LoadState.STATE_EMPTY) {
            note.setText(R.string.uikit_load_empty);
        } else {
            note.setText(null);
        }
    }
}
