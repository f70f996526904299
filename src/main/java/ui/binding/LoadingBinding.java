/*
 * Binds a layout whose root is a ConstraintLayout holding a FrameLayout and a LoadingView. bind
 * looks up frame and then loading_view, and throws a NullPointerException naming the first missing
 * id; when both are found it casts the root and builds the binding.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.calrolin.uikit.widget.loading.LoadingView;
import com.bratelio.sticker.maker.crop.simple.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoadingBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final LoadingView loadingView;

    private LoadingBinding(@NonNull ConstraintLayout rootView,
                           @NonNull FrameLayout frame,
                           @NonNull LoadingView loadingView) {
        this.rootView = rootView;
        this.frame = frame;
        this.loadingView = loadingView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static LoadingBinding bind(@NonNull View rootView) {
        int id = R.id.frame;
        FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (frame != null) {
            id = R.id.loading_view;
            LoadingView loadingView = (LoadingView) ViewBindings.findChildViewById(rootView, id);
            if (loadingView != null) {
                // The root cast comes after both lookups, so a root that is not a ConstraintLayout
                // fails with ClassCastException only once both children are found.
                return new LoadingBinding((ConstraintLayout) rootView, frame, loadingView);
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
