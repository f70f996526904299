package com.bratelio.sticker.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import androidx.cardview.widget.CardView;
import android.widget.TextView;

/**
 * A button with a label and a progress fill behind it; progress counts toward 1000.
 */
public class ProgressBtn extends CardView {
    private final Paint fill = new Paint();
    private TextView label;
    private int progress;

    public ProgressBtn(Context context) {
        super(context);
        fill.setColor(0x3325D366);
    }

    public ProgressBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setColor(0x3325D366);
    }

    private TextView label() {
        if (label == null) {
            label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return label;
    }

    public void setText(int resId) {
        label().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        label().setText(resId);
    }

    /** The label as an icon before the text. */
    public void setIcon(String text, int iconRes) {
        label().setText(text);
        label().setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /** Moves the progress from one value to another over duration ms. */
    public void animateProgress(int from, int to, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(duration);
        animator.addUpdateListener(animation -> setProgress((int) animation.getAnimatedValue()));
        animator.start();
    }

    /** Back to no progress. */
    public void reset() {
        setProgress(0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (progress > 0) {
            canvas.drawRect(0, 0, getWidth() * Math.min(progress, 1000) / 1000f, getHeight(), fill);
        }
        super.dispatchDraw(canvas);
    }
}
