package com.bratelio.sticker.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratelio.sticker.R;

/** A feed's footer row (R.layout.layout_feed_footer) whose loading indicator can be turned on and off. */
public class CommonFooterView extends ConstraintLayout {
    public CommonFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows or hides the "no more" hint. */
    public void setHintVisible(boolean visible) {
        View hint = findViewById(R.id.no_more);
        if (hint != null) {
            hint.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /** Shows or hides the store-link group. */
    public void setGpEnabled(boolean enabled) {
        View gp = findViewById(R.id.gp_load_more);
        if (gp != null) {
            gp.setVisibility(enabled ? VISIBLE : GONE);
        }
    }

    public void setLoading(boolean loading) {
        View progress = findViewById(R.id.loading);
        if (progress != null) {
            progress.setVisibility(loading ? VISIBLE : GONE);
        }
    }
}
