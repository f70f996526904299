/*
 * Binds the sticker_pack layout. inflate builds the view tree, and bind resolves twenty named
 * child views by id into public final fields, keeping the FrameLayout root private behind getRoot.
 * bind checks each lookup in a fixed order and constructs the binding only when all twenty are
 * found. Otherwise it throws NullPointerException naming the resource of the first missing view.
 * After a successful bind, callers read the views straight from the fields; this class never looks
 * them up again.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.calrolin.libs.stickerpackuser.R;
import com.calrolin.uikit.widget.ITextView;
import com.calrolin.uikit.widget.loading.LoadingView;

public final class StickerPackBinding implements ViewBinding {

    /**
     * Root passed to bind; it is private and returned by getRoot, while the child views are
     * public.
     */
    private final FrameLayout rootView;
    /**
     * Each public field below is assigned once in the constructor and is non-null after bind
     * succeeds.
     */
    public final TextView titleView;
    public final CardView cardPrimary;
    public final ImageView iconImage;
    public final ImageView badgeImage;
    public final LinearLayout rowLayout;
    public final CardView cardSecondary;
    public final LoadingView loadingView;
    public final LinearLayout rowLayoutSecondary;
    public final CardView cardTertiary;
    public final FrameLayout framePrimary;
    public final EditText inputPrimary;
    public final ConstraintLayout constraintContainer;
    public final FrameLayout frameSecondary;
    public final CardView cardQuaternary;
    public final LinearLayout rowLayoutTertiary;
    public final ImageButton menuButton;
    public final ITextView tagTextView;
    public final FrameLayout frameTertiary;
    public final EditText inputSecondary;
    /**
     * stickerPager is the last lookup, so it is checked only after the nineteen before it were all
     * found.
     */
    public final ViewPager2 stickerPager;

    /**
     * Private, so instances come only from bind, which guarantees every argument is non-null.
     */
    private StickerPackBinding(
            FrameLayout rootView,
            TextView titleView,
            CardView cardPrimary,
            ImageView iconImage,
            ImageView badgeImage,
            LinearLayout rowLayout,
            CardView cardSecondary,
            LoadingView loadingView,
            LinearLayout rowLayoutSecondary,
            CardView cardTertiary,
            FrameLayout framePrimary,
            EditText inputPrimary,
            ConstraintLayout constraintContainer,
            FrameLayout frameSecondary,
            CardView cardQuaternary,
            LinearLayout rowLayoutTertiary,
            ImageButton menuButton,
            ITextView tagTextView,
            FrameLayout frameTertiary,
            EditText inputSecondary,
            ViewPager2 stickerPager) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.cardPrimary = cardPrimary;
        this.iconImage = iconImage;
        this.badgeImage = badgeImage;
        this.rowLayout = rowLayout;
        this.cardSecondary = cardSecondary;
        this.loadingView = loadingView;
        this.rowLayoutSecondary = rowLayoutSecondary;
        this.cardTertiary = cardTertiary;
        this.framePrimary = framePrimary;
        this.inputPrimary = inputPrimary;
        this.constraintContainer = constraintContainer;
        this.frameSecondary = frameSecondary;
        this.cardQuaternary = cardQuaternary;
        this.rowLayoutTertiary = rowLayoutTertiary;
        this.menuButton = menuButton;
        this.tagTextView = tagTextView;
        this.frameTertiary = frameTertiary;
        this.inputSecondary = inputSecondary;
        this.stickerPager = stickerPager;
    }

    /**
     * Returns the same FrameLayout given to bind, typed as FrameLayout instead of View.
     */
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static StickerPackBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false makes the returned view the layout's own root, not
        // parent, while a non-null parent still supplies the layout params.
        View root = inflater.inflate(R.layout.sticker_pack, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attach, so a missing view throws after the root has already been
        // added to parent.
        return bind(root);
    }

    /**
     * Walks the ids in the same order as the fields. Example: a root missing both title_view and
     * sticker_pager reports title_view, because the walk stops at the first null.
     */
    public static StickerPackBinding bind(View rootView) {
        // id is reassigned before every lookup, and the throw below reads whatever value it holds
        // when a check fails.
        int id = R.id.title_view;
        // findChildViewById casts the found view to the declared type, so a view of another type
        // under this id throws ClassCastException instead of the missing-view error.
        TextView titleView = ViewBindings.findChildViewById(rootView, id);
        if (titleView != null) {
            id = R.id.card_primary;
            CardView cardPrimary = ViewBindings.findChildViewById(rootView, id);
            if (cardPrimary != null) {
                id = R.id.icon_image;
                ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
                if (iconImage != null) {
                    id = R.id.badge_image;
                    ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
                    if (badgeImage != null) {
                        id = R.id.row_layout;
                        LinearLayout rowLayout = ViewBindings.findChildViewById(rootView, id);
                        if (rowLayout != null) {
                            id = R.id.card_secondary;
                            CardView cardSecondary = ViewBindings.findChildViewById(rootView, id);
                            if (cardSecondary != null) {
                                // The same pattern continues. A failure at loading_view, for
                                // instance, leaves id at R.id.loading_view for the message, after
                                // seven lookups have run.
                                id = R.id.loading_view;
                                LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
                                if (loadingView != null) {
                                    id = R.id.row_layout_secondary;
                                    LinearLayout rowLayoutSecondary = ViewBindings.findChildViewById(rootView, id);
                                    if (rowLayoutSecondary != null) {
                                        id = R.id.card_tertiary;
                                        CardView cardTertiary = ViewBindings.findChildViewById(rootView, id);
                                        if (cardTertiary != null) {
                                            id = R.id.frame_primary;
                                            FrameLayout framePrimary = ViewBindings.findChildViewById(rootView, id);
                                            if (framePrimary != null) {
                                                id = R.id.input_primary;
                                                EditText inputPrimary = ViewBindings.findChildViewById(rootView, id);
                                                if (inputPrimary != null) {
                                                    id = R.id.constraint_container;
                                                    ConstraintLayout constraintContainer = ViewBindings.findChildViewById(rootView, id);
                                                    if (constraintContainer != null) {
                                                        id = R.id.frame_secondary;
                                                        FrameLayout frameSecondary = ViewBindings.findChildViewById(rootView, id);
                                                        if (frameSecondary != null) {
                                                            id = R.id.card_quaternary;
                                                            CardView cardQuaternary = ViewBindings.findChildViewById(rootView, id);
                                                            if (cardQuaternary != null) {
                                                                id = R.id.row_layout_tertiary;
                                                                LinearLayout rowLayoutTertiary = ViewBindings.findChildViewById(rootView, id);
                                                                if (rowLayoutTertiary != null) {
                                                                    id = R.id.menu_button;
                                                                    ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
                                                                    if (menuButton != null) {
                                                                        id = R.id.tag_text_view;
                                                                        // The view found at tag_text_view must be an
                                                                        // ITextView, or the assignment fails its cast.
                                                                        ITextView tagTextView = ViewBindings.findChildViewById(rootView, id);
                                                                        if (tagTextView != null) {
                                                                            id = R.id.frame_tertiary;
                                                                            FrameLayout frameTertiary = ViewBindings.findChildViewById(rootView, id);
                                                                            if (frameTertiary != null) {
                                                                                id = R.id.input_secondary;
                                                                                EditText inputSecondary = ViewBindings.findChildViewById(rootView, id);
                                                                                if (inputSecondary != null) {
                                                                                    id = R.id.sticker_pager;
                                                                                    ViewPager2 stickerPager = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (stickerPager != null) {
                                                                                        // Reached only when all twenty lookups succeeded;
                                                                                        // the cast throws ClassCastException if the root is
                                                                                        // not a FrameLayout.
                                                                                        return new StickerPackBinding((FrameLayout) rootView,
                                                                                                titleView,
                                                                                                cardPrimary,
                                                                                                iconImage,
                                                                                                badgeImage,
                                                                                                rowLayout,
                                                                                                cardSecondary,
                                                                                                loadingView,
                                                                                                rowLayoutSecondary,
                                                                                                cardTertiary,
                                                                                                framePrimary,
                                                                                                inputPrimary,
                                                                                                constraintContainer,
                                                                                                frameSecondary,
                                                                                                cardQuaternary,
                                                                                                rowLayoutTertiary,
                                                                                                menuButton,
                                                                                                tagTextView,
                                                                                                frameTertiary,
                                                                                                inputSecondary,
                                                                                                stickerPager);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a null lookup. getResourceName turns the stored id into its full
        // package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // The NullPointerException carries that resource name, so callers see which view was
        // missing instead of hitting a later null dereference.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
