/*
 * Reports visibility changes to one optional listener as a boolean.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

import androidx.annotation.NonNull;

public class CustomVideoView extends VideoView {
    private OnVisibilityChangedListener listener;

    public CustomVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        if (listener != null) {
            listener.onVisibilityChanged2(visibility == VISIBLE);
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops the callbacks.
     */
    public void setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
    }

    public interface OnVisibilityChangedListener {
        void onVisibilityChanged2(boolean isVisible);
    }
}
