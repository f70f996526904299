package decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the given drawable as a horizontal line under every item but the last of a vertical list.
 * A drawable without an intrinsic height (a ColorDrawable) is one pixel tall.
 */
public class DrawableDivider extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int insetLeft;
    private final int insetRight;

    public DrawableDivider(Drawable divider) {
        this(divider, 0, 0);
    }

    /** The line starts insetLeft pixels in from the list's left padding and ends insetRight before its right. */
    public DrawableDivider(Drawable divider, int insetLeft, int insetRight) {
        this.divider = divider;
        this.insetLeft = insetLeft;
        this.insetRight = insetRight;
    }

    private int dividerHeight() {
        int height = divider.getIntrinsicHeight();
        return height > 0 ? height : 1;
    }

    private boolean isLast(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        return adapter == null || position == RecyclerView.NO_POSITION
                || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
            @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : dividerHeight());
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft() + insetLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - insetRight;
        int height = dividerHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            divider.setBounds(left, top, right, top + height);
            divider.draw(c);
        }
    }
}
