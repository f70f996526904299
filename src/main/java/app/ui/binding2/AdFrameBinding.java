/*
 * Binds a view tree whose root is a RectFrameLayout with an AppCompatImageView child under
 * R.id.imageIcon; bind looks up the child and either wraps both views or throws.
 */
package app.ui.binding2;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

public final class AdFrameBinding implements ViewBinding {
    private final RectFrameLayout root;

    public final AppCompatImageView imageIcon;

    private AdFrameBinding(RectFrameLayout root, AppCompatImageView imageIcon) {
        this.root = root;
        this.imageIcon = imageIcon;
    }

    @Override
    public RectFrameLayout getRoot() {
        return root;
    }

    /**
     * Works on a tree that is already built. Casting the root to RectFrameLayout throws
     * ClassCastException for any other root type, and this happens only after imageIcon was found.
     */
    public static AdFrameBinding bind(View rootView) {
        // On a missing view the block is left with its id in "id".
        int id;
        missingId: {
            id = R.id.imageIcon;
            AppCompatImageView imageIcon = ViewBindings.findChildViewById(rootView, id);
            if (imageIcon == null) {
                break missingId;
            }

            return new AdFrameBinding((RectFrameLayout) rootView, imageIcon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
