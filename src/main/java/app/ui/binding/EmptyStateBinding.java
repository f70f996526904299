/*
 * View binding for a layout whose root is a FrameLayout holding a LottieAnimationView and a
 * TextView; bind looks both up by id and returns a holder that exposes them as final fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.calrolin.libs.stickerpackuser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EmptyStateBinding implements ViewBinding {

    private final FrameLayout rootView;
    public final LottieAnimationView animationView;
    public final TextView messageText;

    private EmptyStateBinding(
            FrameLayout rootView,
            LottieAnimationView animationView,
            TextView messageText) {
        this.rootView = rootView;
        this.animationView = animationView;
        this.messageText = messageText;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Looks up animation_view first, then message_text. The first lookup that returns null decides
     * the error message, because id still holds that view's resource id when control falls
     * through.
     */
    public static EmptyStateBinding bind(View rootView) {
        int id = R.id.animation_view;
        LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
        if (animationView != null) {
            id = R.id.message_text;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText != null) {
                // The cast throws ClassCastException when the root view is not a FrameLayout.
                return new EmptyStateBinding((FrameLayout) rootView, animationView, messageText);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
