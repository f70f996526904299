package com.calrolin.uikit.widget.recyclerview.headfoot;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calrolin.uikit.widget.recyclerview.LoadState;
import com.calrolin.uikit.widget.recyclerview.PullRefreshLoadRecyclerView;

/**
 * A refresh header or load-more footer of a PullRefreshLoadRecyclerView. A change of state may be
 * held back by the listener; setting the current state again only redraws it.
 */
public abstract class HeadFootView extends FrameLayout {
    private LoadState state = LoadState.STATE_NORMAL;
    protected PullRefreshLoadRecyclerView host;

    public HeadFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadState getState() {
        return state;
    }

    public void setState(LoadState newState) {
        LoadState oldState = state;
        if (oldState == newState) {
            showState(newState);
            return;
        }
        if (interceptStateChange(oldState, newState)) {
            return;
        }
        state = newState;
        showState(newState);
        notifyStateChange(newState);
    }

    public void bindWith(PullRefreshLoadRecyclerView host) {
        this.host = host;
    }

    public void unBind() {
        host = null;
    }

    protected abstract boolean interceptStateChange(LoadState oldState, LoadState newState);

    protected abstract void notifyStateChange(LoadState state);

    protected abstract void showState(LoadState state);
}
