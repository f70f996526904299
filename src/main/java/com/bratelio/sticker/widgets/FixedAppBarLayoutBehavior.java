package com.bratelio.sticker.widgets;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/** The app bar's behaviour that also reports a tap (a touch that does not move) on the bar. */
public class FixedAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public interface OnTitleClickListener {
        void onTitleClick();
    }

    private OnTitleClickListener onTitleClickListener;
    private float downX;
    private float downY;

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.onTitleClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && onTitleClickListener != null) {
            int slop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
            if (Math.abs(ev.getX() - downX) < slop && Math.abs(ev.getY() - downY) < slop) {
                onTitleClickListener.onTitleClick();
            }
        }
        return super.onTouchEvent(parent, child, ev);
    }
}
