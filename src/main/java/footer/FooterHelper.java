package footer;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Keeps a list's last rows clear of a footer view drawn over its bottom. */
public final class FooterHelper {
    private FooterHelper() {
    }

    /**
     * Once the footer is laid out (200 ms later), the list's bottom padding becomes the footer's
     * height; an unmeasured footer (height 0) leaves the padding as it is.
     */
    public static void attach(RecyclerView recyclerView, View footerView) {
        if (recyclerView == null || footerView == null) {
            return;
        }
        footerView.postDelayed(() -> {
            int paddingBottom = footerView.getHeight();
            if (paddingBottom <= 0) {
                return;
            }
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                    recyclerView.getPaddingRight(), paddingBottom);
        }, 200L);
    }
}
