/*
 * Binds R.layout.frame_container, a FrameLayout root with one FrameLayout child under
 * R.id.frameContent, and exposes both; inflate builds the tree and attaches it if asked, and bind
 * checks that the child exists.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;

public final class FrameContainerBinding2 implements ViewBinding {
    private final FrameLayout root;

    public final FrameLayout frameContent;

    private FrameContainerBinding2(FrameLayout root, FrameLayout frameContent) {
        this.root = root;
        this.frameContent = frameContent;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static FrameContainerBinding2 inflate(
            LayoutInflater inflater) {
        // Passes a null parent and false, so the root is inflated with no parent to take layout
        // params from and is never attached; this overload cannot reach the addView call on a null
        // parent.
        return inflate(inflater, null, false);
    }

    public static FrameContainerBinding2 inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.frame_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FrameContainerBinding2 bind(View rootView) {
        // On a missing view the block is left with its id in "id".
        int id;
        missingId: {
            id = R.id.frameContent;
            FrameLayout frameContent = ViewBindings.findChildViewById(rootView, id);
            if (frameContent == null) {
                break missingId;
            }

            // The root cast happens only after frameContent was found, so an absent child is
            // reported before a wrong root type.
            return new FrameContainerBinding2((FrameLayout) rootView, frameContent);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
