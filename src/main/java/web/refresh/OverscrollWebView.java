/*
 * A WebView that lets a parent SwipeRefreshLayout begin pull-to-refresh once the page is dragged
 * past a vertical scroll edge while scrolling toward the top. overScrollBy records the direction
 * of the latest scroll delta, and onOverScrolled records a vertical clamp. On each move,
 * onTouchEvent combines both with the drag direction, fires a synthetic DOWN event once per pull,
 * and reports the trigger state to the listener.
 */
package web.refresh;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class OverscrollWebView extends WebView {
    /**
     * Set when a scroll is clamped vertically. It is cleared only by a move above the touch start
     * point.
     */
    private boolean overScrolledY = false;
    private float touchStartY = 0f;
    /**
     * Makes the synthetic DOWN fire at most once until an upward move resets it.
     */
    private boolean refreshTriggered = false;
    /**
     * True when the last overScrollBy delta was negative, meaning the content was scrolling toward
     * its top.
     */
    private boolean overScrollingUp = false;
    private  ScrollListener scrollListener;

    public OverscrollWebView(Context context) {
        super(context);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (clampedY) {
            overScrolledY = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentY = event.getY();
                float deltaY = currentY - touchStartY;
                // A finger above its start point cancels both flags, so a later downward pull at
                // the edge can trigger again.
                if (deltaY < 0) {
                    overScrolledY = false;
                    refreshTriggered = false;
                }
                if (overScrolledY && !refreshTriggered && overScrollingUp) {
                    refreshTriggered = true;
                    // Re-dispatch as a DOWN event so the parent SwipeRefreshLayout can start its pull
                    MotionEvent fakeEvent = MotionEvent.obtain(event);
                    fakeEvent.setAction(MotionEvent.ACTION_DOWN);
                    // Dispatching to itself re-enters onTouchEvent as ACTION_DOWN, which resets
                    // touchStartY to this move's Y. Later deltas are then measured from the
                    // trigger point.
                    dispatchTouchEvent(fakeEvent);
                    if (getParent() instanceof SwipeRefreshLayout) {
                        ((SwipeRefreshLayout) getParent()).dispatchTouchEvent(fakeEvent);
                    }
                    // The copy is recycled only after both dispatches, since both use it.
                    fakeEvent.recycle();
                }
                if (scrollListener!=null){
                    // Sent on every move: true from the trigger until an upward move resets it.
                    scrollListener.onDragStateChanged(refreshTriggered);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {
        overScrollingUp = deltaY < 0;
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
    public void setOnScrollListener(ScrollListener l){
        this.scrollListener  = l;
    }
    public interface ScrollListener{
        void onDragStateChanged(boolean dragWhenTop);
    }
}
