/*
 * Binds R.layout.item_card, whose root is a ConstraintLayout, to typed fields for its nine child
 * views. inflate creates the tree with the parent supplying layout params, adds it to the parent
 * only on request and passes the root to bind. bind looks up the ids one by one and stops at the
 * first absent id with a NullPointerException that names it; only when all are present does it
 * cast the root and build the binding.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratelio.sticker.R;

/**
 * Every public field is final and non-null on any instance, since the private constructor is
 * reached only after all nine lookups succeed.
 */
public final class ItemCardBinding2 implements ViewBinding {
    private final ConstraintLayout root;

    public final FrameLayout frameContainer;

    public final TextView textTitle;

    /**
     * Declared as plain View, so any view class under R.id.viewDivider is accepted.
     */
    public final View viewDivider;

    public final ImageView imageIcon;

    public final TextView textName;

    public final TextView textDetail;

    public final TextView textCounter;

    public final LinearLayout linearInfo;

    /**
     * A Fresco drawee view; the binding sets no image on it.
     */
    public final SimpleDraweeView photoAvatar;

    private ItemCardBinding2(ConstraintLayout root, FrameLayout frameContainer, TextView textTitle,
            View viewDivider, ImageView imageIcon, TextView textName, TextView textDetail,
            TextView textCounter, LinearLayout linearInfo, SimpleDraweeView photoAvatar) {
        this.root = root;
        this.frameContainer = frameContainer;
        this.textTitle = textTitle;
        this.viewDivider = viewDivider;
        this.imageIcon = imageIcon;
        this.textName = textName;
        this.textDetail = textDetail;
        this.textCounter = textCounter;
        this.linearInfo = linearInfo;
        this.photoAvatar = photoAvatar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static ItemCardBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout root and not parent; parent
        // must be non-null when attachToParent is true, because addView is called on it.
        View root = inflater.inflate(R.layout.item_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemCardBinding2 bind(View rootView) {
        // On the first missing view the block is left with its id in "id".
        int id;
        missingId: {
            // Check order decides which id is named when several are absent: with textTitle and
            // photoAvatar both gone, the message names textTitle.
            id = R.id.frameContainer;
            FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
            if (frameContainer == null) {
                break missingId;
            }
            id = R.id.textTitle;
            TextView textTitle = ViewBindings.findChildViewById(rootView, id);
            if (textTitle == null) {
                break missingId;
            }
            id = R.id.viewDivider;
            View viewDivider = ViewBindings.findChildViewById(rootView, id);
            if (viewDivider == null) {
                break missingId;
            }
            id = R.id.imageIcon;
            ImageView imageIcon = ViewBindings.findChildViewById(rootView, id);
            if (imageIcon == null) {
                break missingId;
            }
            id = R.id.textName;
            TextView textName = ViewBindings.findChildViewById(rootView, id);
            if (textName == null) {
                break missingId;
            }
            id = R.id.textDetail;
            TextView textDetail = ViewBindings.findChildViewById(rootView, id);
            if (textDetail == null) {
                break missingId;
            }
            id = R.id.textCounter;
            TextView textCounter = ViewBindings.findChildViewById(rootView, id);
            if (textCounter == null) {
                break missingId;
            }
            id = R.id.linearInfo;
            LinearLayout linearInfo = ViewBindings.findChildViewById(rootView, id);
            if (linearInfo == null) {
                break missingId;
            }
            id = R.id.photoAvatar;
            SimpleDraweeView photoAvatar = ViewBindings.findChildViewById(rootView, id);
            if (photoAvatar == null) {
                break missingId;
            }

            // The ConstraintLayout cast runs last, so a root of another type throws
            // ClassCastException only after all nine children were found.
            return new ItemCardBinding2((ConstraintLayout) rootView, frameContainer, textTitle,
                    viewDivider, imageIcon, textName, textDetail, textCounter, linearInfo,
                    photoAvatar);
        }
        // getResourceName yields the id's full name, package:type/entry, which the message below
        // appends.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
