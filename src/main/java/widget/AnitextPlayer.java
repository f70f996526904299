package widget;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bratelio.sticker.utils.ImageLoader;
import com.calrolin.common.utils.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The floating sticker entry at the screen's end edge: the user's newest stickers (files in the app's
 * files dir) in a column, the first one while collapsed and up to four while expanded; a tap runs the
 * click action.
 */
public class AnitextPlayer extends FrameLayout {
    private static final int EXPANDED_COUNT = 4;

    private final LinearLayout column;
    private final List<String> stickers = new ArrayList<>();
    private Runnable clickRunnable;
    private boolean expanded;

    public AnitextPlayer(Context context) {
        super(context);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.END));
        column.setOnClickListener(v -> {
            if (clickRunnable != null) {
                clickRunnable.run();
            }
        });
    }

    public void setClickRunnable(Runnable clickRunnable) {
        this.clickRunnable = clickRunnable;
    }

    public void setStickers(List<String> names) {
        stickers.clear();
        if (names != null) {
            stickers.addAll(names);
        }
        showStickers();
    }

    public void expand() {
        expanded = true;
        showStickers();
    }

    public void collapse() {
        expanded = false;
        showStickers();
    }

    /** Runs the action after delayMillis, unless the view is gone from the window by then. */
    public void runDelayed(Runnable action, long delayMillis) {
        postDelayed(() -> {
            if (isAttachedToWindow()) {
                action.run();
            }
        }, delayMillis);
    }

    /** Takes the entry off the screen. */
    public void dismiss() {
        setVisibility(View.GONE);
    }

    private void showStickers() {
        column.removeAllViews();
        int count = Math.min(stickers.size(), expanded ? EXPANDED_COUNT : 1);
        int size = AppUtils.dpToPx(48);
        for (int i = 0; i < count; i++) {
            SimpleDraweeView image = new SimpleDraweeView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.bottomMargin = AppUtils.dpToPx(4);
            column.addView(image, params);
            ImageLoader.loadUriAdaptive(image, Uri.fromFile(new File(getContext().getFilesDir(), stickers.get(i))));
        }
    }
}
