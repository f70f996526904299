/*
 * Holds typed references to six child views of a drawing-tool layout plus its root, resolved once
 * by bind. bind looks up each child by resource id in a fixed order and, at the first one missing,
 * throws an exception naming that id. Otherwise it passes all seven views to the private
 * constructor, which only stores them.
 */
package ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.calrolin.widget.cardlayout.CardLinearLayout;
import com.bratelio.sticker.maker.crop.simple.R;
import com.bratelio.sticker.maker.crop.simple.widgets.EraserDrawView;
import com.bratelio.sticker.maker.crop.simple.widgets.FreeHandImageView;
import com.bratelio.sticker.maker.crop.simple.widgets.LassoDrawView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DrawToolBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final EraserDrawView eraserView;

    @NonNull
    public final View footerView;

    @NonNull
    public final CardLinearLayout cardLayout;

    @NonNull
    public final LassoDrawView lassoView;

    @NonNull
    public final View maskView;

    @NonNull
    public final FreeHandImageView freeHandView;

    /**
     * Parameter order differs from field order, so a call to this private constructor must follow
     * the parameter list, not the field declarations.
     */
    private DrawToolBinding(@NonNull View rootView,
                            @NonNull EraserDrawView eraserView,
                            @NonNull View maskView,
                            @NonNull FreeHandImageView freeHandView,
                            @NonNull LassoDrawView lassoView,
                            @NonNull CardLinearLayout cardLayout,
                            @NonNull View footerView) {
        this.rootView = rootView;
        this.eraserView = eraserView;
        this.footerView = footerView;
        this.cardLayout = cardLayout;
        this.lassoView = lassoView;
        this.maskView = maskView;
        this.freeHandView = freeHandView;
    }

    /**
     * Returns the view passed to bind, typed as a plain View because bind never narrows the root's
     * type.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    public static DrawToolBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so that, when a lookup returns null, it still holds
        // the id of the missing view for the error below.
        int id = R.id.eraser_view;
        // The cast assumes the view under this id has the declared class; a view of another class
        // raises ClassCastException rather than the missing-view error.
        EraserDrawView eraserView = (EraserDrawView) ViewBindings.findChildViewById(rootView, id);
        if (eraserView != null) {
            id = R.id.mask_view;
            View maskView = ViewBindings.findChildViewById(rootView, id);
            if (maskView != null) {
                id = R.id.free_hand_view;
                FreeHandImageView freeHandView = (FreeHandImageView) ViewBindings.findChildViewById(rootView, id);
                if (freeHandView != null) {
                    id = R.id.lasso_view;
                    LassoDrawView lassoView = (LassoDrawView) ViewBindings.findChildViewById(rootView, id);
                    if (lassoView != null) {
                        id = R.id.card_layout;
                        CardLinearLayout cardLayout = (CardLinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (cardLayout != null) {
                            id = R.id.footer_view;
                            View footerView = ViewBindings.findChildViewById(rootView, id);
                            if (footerView != null) {
                                return new DrawToolBinding(rootView, eraserView, maskView, freeHandView,
                                        lassoView, cardLayout, footerView);
                            }
                        }
                    }
                }
            }
        }
        // Reached only if some lookup returned null; for example, if mask_view is absent, id
        // equals R.id.mask_view and the message names that resource.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
