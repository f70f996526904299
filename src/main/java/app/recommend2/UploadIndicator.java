package app.recommend2;

import android.view.View;
import android.widget.ImageView;

import com.bratelio.sticker.R;

import app.ui.progress.ProgressLayerDrawable;

/** The upload mark of a pack row: a spinner while the pack uploads, a check once done, a warning on failure. */
public final class UploadIndicator {
    public enum Type { UPLOAD }

    private UploadIndicator() {
    }

    public static void showProgress(ImageView view, boolean visible, Type type) {
        ProgressLayerDrawable drawable = ProgressLayerDrawable.withProgress(view.getContext(), 0,
                view.getContext().getDrawable(R.drawable.ic_upload));
        view.setImageDrawable(drawable);
        drawable.startProgress();
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void showDone(ImageView view, boolean visible, Type type) {
        view.setImageResource(R.drawable.ic_check_circle_gradient_16dp);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void showError(ImageView view, boolean visible, Type type) {
        view.setImageResource(R.drawable.ic_upload_failed);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void hide(ImageView view) {
        view.setVisibility(View.GONE);
    }
}
