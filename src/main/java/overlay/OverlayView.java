package overlay;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.core.content.ContextCompat;

/** A full-screen loading overlay with a progress spinner, added over the activity's content. */
public class OverlayView {
    private final Activity activity;
    private FrameLayout view;
    private int colorRes;

    public OverlayView(Activity activity) {
        this.activity = activity;
    }

    public void setColor(int colorRes) {
        this.colorRes = colorRes;
    }

    public void setVisible(boolean visible) {
        if (visible && view == null) {
            view = new FrameLayout(activity);
            if (colorRes != 0) {
                view.setBackgroundColor(ContextCompat.getColor(activity, colorRes));
            }
            view.setClickable(true);
            view.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            activity.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (!visible && view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
            view = null;
        }
    }
}
