/*
 * Wraps the view tree of R.layout.editor_tool so callers reach its child views through typed
 * public fields instead of repeated id lookups. inflate builds the tree, adds it to a parent if
 * asked, and hands its root to bind. bind resolves each id in a fixed order, casts the root to
 * FrameLayout and passes every view to the private constructor. The first id that is not found
 * stops the search and becomes a NullPointerException naming that id, so no instance ever holds a
 * partial set of views. Instances hold only these references and keep no other state.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.maker.ToolDerivativeView;
import com.bratelio.sticker.moudle.maker.photo.StyleEditText;

/**
 * Each public field is final and set once by the constructor; bind reaches the constructor only
 * after every lookup returned a non-null view, so none of them is null on any instance.
 */
public final class EditorToolBinding implements ViewBinding {
    /**
     * Returned by getRoot and typed FrameLayout because bind casts the root to that type; the same
     * object is also stored in frameSix.
     */
    private final FrameLayout root;

    /**
     * cardPrimary is the first id checked in bind, so a layout without it fails before any other
     * lookup runs.
     */
    public final CardView cardPrimary;

    public final LinearLayout linearContainer;

    public final ConstraintLayout constraintContent;

    public final FrameLayout frameOverlay;

    public final ImageView imageIcon;

    public final TextView textTitle;

    public final TextView textSubtitle;

    public final TextView textCaption;

    public final TextView textFooter;

    public final CardView cardSecondary;

    public final View viewDividerTop;

    public final View viewDividerMiddle;

    public final View viewDividerBottom;

    /**
     * Typed as plain View, so the lookup accepts whatever view class carries R.id.viewDivider; the
     * three viewDivider* fields above are looked up under their own separate ids.
     */
    public final View viewDivider;

    public final ImageView imageLeft;

    public final ImageView imageRight;

    public final ImageView imageTop;

    public final ImageView imageBottom;

    public final FrameLayout frameOne;

    public final FrameLayout frameTwo;

    public final FrameLayout frameThree;

    public final FrameLayout frameFour;

    public final ImageView imageOne;

    public final ImageView imageTwo;

    public final ImageView imageThree;

    public final ImageView imageFour;

    public final TextView textBadge;

    public final CardView cardTertiary;

    public final ImageView imageBadge;

    /**
     * The photo* fields are Fresco drawee views; this binding only stores them and sets no image
     * or controller on any of them.
     */
    public final SimpleDraweeView photoOne;

    public final SimpleDraweeView photoTwo;

    public final SimpleDraweeView photoThree;

    public final SimpleDraweeView photoFour;

    public final SimpleDraweeView photoFive;

    public final FrameLayout frameFive;

    public final ImageView imageSix;

    public final CardView cardQuaternary;

    public final ImageView imageSeven;

    public final SimpleDraweeView photoSix;

    /**
     * Not found by id: bind passes the root view itself here, so frameSix and getRoot() are always
     * the same object and a change to one is a change to the other.
     */
    public final FrameLayout frameSix;

    public final TextView textLabel;

    /**
     * The edit* fields and toolView use app-specific view classes; a layout that declares those
     * ids with another class makes bind fail with ClassCastException.
     */
    public final StyleEditText editOne;

    public final StyleEditText editTwo;

    public final StyleEditText editThree;

    public final StyleEditText editFour;

    public final StyleEditText editFive;

    public final ConstraintLayout constraintFooter;

    public final ToolDerivativeView toolView;

    /**
     * linearFooter is the last id checked; the constructor runs only once it too is found.
     */
    public final LinearLayout linearFooter;

    /**
     * Private, so bind is the only way to get an instance; it stores the views without checks, and
     * its 50 parameters are positional, so adding or reordering a view means editing this list,
     * the fields and the call in bind together.
     */
    private EditorToolBinding(FrameLayout root, CardView cardPrimary, LinearLayout linearContainer,
            ConstraintLayout constraintContent, FrameLayout frameOverlay, ImageView imageIcon,
            TextView textTitle, TextView textSubtitle, TextView textCaption, TextView textFooter,
            CardView cardSecondary, View viewDividerTop, View viewDividerMiddle,
            View viewDividerBottom, View viewDivider, ImageView imageLeft, ImageView imageRight,
            ImageView imageTop, ImageView imageBottom, FrameLayout frameOne, FrameLayout frameTwo,
            FrameLayout frameThree, FrameLayout frameFour, ImageView imageOne, ImageView imageTwo,
            ImageView imageThree, ImageView imageFour, TextView textBadge, CardView cardTertiary,
            ImageView imageBadge, SimpleDraweeView photoOne, SimpleDraweeView photoTwo,
            SimpleDraweeView photoThree, SimpleDraweeView photoFour, SimpleDraweeView photoFive,
            FrameLayout frameFive, ImageView imageSix, CardView cardQuaternary, ImageView imageSeven,
            SimpleDraweeView photoSix, FrameLayout frameSix, TextView textLabel, StyleEditText editOne,
            StyleEditText editTwo, StyleEditText editThree, StyleEditText editFour,
            StyleEditText editFive, ConstraintLayout constraintFooter, ToolDerivativeView toolView,
            LinearLayout linearFooter) {
        // Plain assignments; no view is modified, inflated or given a listener here.
        this.root = root;
        this.cardPrimary = cardPrimary;
        this.linearContainer = linearContainer;
        this.constraintContent = constraintContent;
        this.frameOverlay = frameOverlay;
        this.imageIcon = imageIcon;
        this.textTitle = textTitle;
        this.textSubtitle = textSubtitle;
        this.textCaption = textCaption;
        this.textFooter = textFooter;
        this.cardSecondary = cardSecondary;
        this.viewDividerTop = viewDividerTop;
        this.viewDividerMiddle = viewDividerMiddle;
        this.viewDividerBottom = viewDividerBottom;
        this.viewDivider = viewDivider;
        this.imageLeft = imageLeft;
        this.imageRight = imageRight;
        this.imageTop = imageTop;
        this.imageBottom = imageBottom;
        this.frameOne = frameOne;
        this.frameTwo = frameTwo;
        this.frameThree = frameThree;
        this.frameFour = frameFour;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
        this.imageFour = imageFour;
        this.textBadge = textBadge;
        this.cardTertiary = cardTertiary;
        this.imageBadge = imageBadge;
        this.photoOne = photoOne;
        this.photoTwo = photoTwo;
        this.photoThree = photoThree;
        this.photoFour = photoFour;
        this.photoFive = photoFive;
        this.frameFive = frameFive;
        this.imageSix = imageSix;
        this.cardQuaternary = cardQuaternary;
        this.imageSeven = imageSeven;
        this.photoSix = photoSix;
        this.frameSix = frameSix;
        this.textLabel = textLabel;
        this.editOne = editOne;
        this.editTwo = editTwo;
        this.editThree = editThree;
        this.editFour = editFour;
        this.editFive = editFive;
        this.constraintFooter = constraintFooter;
        this.toolView = toolView;
        this.linearFooter = linearFooter;
    }

    /**
     * Returns the FrameLayout that bind took from its rootView argument; it is not looked up again
     * on each call.
     */
    @Override
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Inflates R.layout.editor_tool and binds it; parent may be null only when attachToParent is
     * false, because attaching calls parent.addView and would throw NullPointerException on a null
     * parent.
     */
    public static EditorToolBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root; true would return
        // parent instead, which bind would then try to bind. A non-null parent still supplies
        // layout params for the root.
        View root = inflater.inflate(R.layout.editor_tool, parent, false);
        if (attachToParent) {
            // Attached after inflation, so when attachToParent is true bind runs on a root that
            // already has a parent; either way the returned binding wraps the same root.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any tree that is already inflated, with the same rules as after inflate: each id is
     * resolved under rootView in the order below, and the first miss ends the search.
     */
    public static EditorToolBinding bind(View rootView) {
        // On the first missing view the block is left with its id in "id".
        int id;
        missingId: {
            // Assigning id before each lookup is what keeps the failing id in place; moving an
            // assignment after its lookup would report the previous id instead.
            id = R.id.cardPrimary;
            // findChildViewById is generic, so the view is cast to the declared local type on
            // assignment; a view of another class under this id throws ClassCastException rather
            // than taking the missing-id path.
            CardView cardPrimary = ViewBindings.findChildViewById(rootView, id);
            if (cardPrimary == null) {
                break missingId;
            }
            id = R.id.linearContainer;
            LinearLayout linearContainer = ViewBindings.findChildViewById(rootView, id);
            if (linearContainer == null) {
                break missingId;
            }
            id = R.id.constraintContent;
            ConstraintLayout constraintContent = ViewBindings.findChildViewById(rootView, id);
            if (constraintContent == null) {
                break missingId;
            }
            id = R.id.frameOverlay;
            FrameLayout frameOverlay = ViewBindings.findChildViewById(rootView, id);
            if (frameOverlay == null) {
                break missingId;
            }
            id = R.id.imageIcon;
            ImageView imageIcon = ViewBindings.findChildViewById(rootView, id);
            if (imageIcon == null) {
                break missingId;
            }
            id = R.id.textTitle;
            TextView textTitle = ViewBindings.findChildViewById(rootView, id);
            if (textTitle == null) {
                break missingId;
            }
            id = R.id.textSubtitle;
            TextView textSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (textSubtitle == null) {
                break missingId;
            }
            id = R.id.textCaption;
            TextView textCaption = ViewBindings.findChildViewById(rootView, id);
            if (textCaption == null) {
                break missingId;
            }
            id = R.id.textFooter;
            TextView textFooter = ViewBindings.findChildViewById(rootView, id);
            if (textFooter == null) {
                break missingId;
            }
            id = R.id.cardSecondary;
            CardView cardSecondary = ViewBindings.findChildViewById(rootView, id);
            if (cardSecondary == null) {
                break missingId;
            }
            id = R.id.viewDividerTop;
            View viewDividerTop = ViewBindings.findChildViewById(rootView, id);
            if (viewDividerTop == null) {
                break missingId;
            }
            id = R.id.viewDividerMiddle;
            View viewDividerMiddle = ViewBindings.findChildViewById(rootView, id);
            if (viewDividerMiddle == null) {
                break missingId;
            }
            id = R.id.viewDividerBottom;
            View viewDividerBottom = ViewBindings.findChildViewById(rootView, id);
            if (viewDividerBottom == null) {
                break missingId;
            }
            id = R.id.viewDivider;
            View viewDivider = ViewBindings.findChildViewById(rootView, id);
            if (viewDivider == null) {
                break missingId;
            }
            id = R.id.imageLeft;
            ImageView imageLeft = ViewBindings.findChildViewById(rootView, id);
            if (imageLeft == null) {
                break missingId;
            }
            id = R.id.imageRight;
            ImageView imageRight = ViewBindings.findChildViewById(rootView, id);
            if (imageRight == null) {
                break missingId;
            }
            id = R.id.imageTop;
            ImageView imageTop = ViewBindings.findChildViewById(rootView, id);
            if (imageTop == null) {
                break missingId;
            }
            id = R.id.imageBottom;
            ImageView imageBottom = ViewBindings.findChildViewById(rootView, id);
            if (imageBottom == null) {
                break missingId;
            }
            id = R.id.frameOne;
            // Check order only decides which id is reported when several are absent: with frameOne
            // and imageOne both gone, the message names frameOne because its check comes first.
            FrameLayout frameOne = ViewBindings.findChildViewById(rootView, id);
            if (frameOne == null) {
                break missingId;
            }
            id = R.id.frameTwo;
            FrameLayout frameTwo = ViewBindings.findChildViewById(rootView, id);
            if (frameTwo == null) {
                break missingId;
            }
            id = R.id.frameThree;
            FrameLayout frameThree = ViewBindings.findChildViewById(rootView, id);
            if (frameThree == null) {
                break missingId;
            }
            id = R.id.frameFour;
            FrameLayout frameFour = ViewBindings.findChildViewById(rootView, id);
            if (frameFour == null) {
                break missingId;
            }
            id = R.id.imageOne;
            ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
            if (imageOne == null) {
                break missingId;
            }
            id = R.id.imageTwo;
            ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
            if (imageTwo == null) {
                break missingId;
            }
            id = R.id.imageThree;
            ImageView imageThree = ViewBindings.findChildViewById(rootView, id);
            if (imageThree == null) {
                break missingId;
            }
            id = R.id.imageFour;
            ImageView imageFour = ViewBindings.findChildViewById(rootView, id);
            if (imageFour == null) {
                break missingId;
            }
            id = R.id.textBadge;
            TextView textBadge = ViewBindings.findChildViewById(rootView, id);
            if (textBadge == null) {
                break missingId;
            }
            id = R.id.cardTertiary;
            CardView cardTertiary = ViewBindings.findChildViewById(rootView, id);
            if (cardTertiary == null) {
                break missingId;
            }
            id = R.id.imageBadge;
            ImageView imageBadge = ViewBindings.findChildViewById(rootView, id);
            if (imageBadge == null) {
                break missingId;
            }
            id = R.id.photoOne;
            SimpleDraweeView photoOne = ViewBindings.findChildViewById(rootView, id);
            if (photoOne == null) {
                break missingId;
            }
            id = R.id.photoTwo;
            SimpleDraweeView photoTwo = ViewBindings.findChildViewById(rootView, id);
            if (photoTwo == null) {
                break missingId;
            }
            id = R.id.photoThree;
            SimpleDraweeView photoThree = ViewBindings.findChildViewById(rootView, id);
            if (photoThree == null) {
                break missingId;
            }
            id = R.id.photoFour;
            SimpleDraweeView photoFour = ViewBindings.findChildViewById(rootView, id);
            if (photoFour == null) {
                break missingId;
            }
            id = R.id.photoFive;
            SimpleDraweeView photoFive = ViewBindings.findChildViewById(rootView, id);
            if (photoFive == null) {
                break missingId;
            }
            id = R.id.frameFive;
            FrameLayout frameFive = ViewBindings.findChildViewById(rootView, id);
            if (frameFive == null) {
                break missingId;
            }
            id = R.id.imageSix;
            ImageView imageSix = ViewBindings.findChildViewById(rootView, id);
            if (imageSix == null) {
                break missingId;
            }
            id = R.id.cardQuaternary;
            CardView cardQuaternary = ViewBindings.findChildViewById(rootView, id);
            if (cardQuaternary == null) {
                break missingId;
            }
            id = R.id.imageSeven;
            ImageView imageSeven = ViewBindings.findChildViewById(rootView, id);
            if (imageSeven == null) {
                break missingId;
            }
            id = R.id.photoSix;
            SimpleDraweeView photoSix = ViewBindings.findChildViewById(rootView, id);
            if (photoSix == null) {
                break missingId;
            }
            // The root cast sits between the lookups rather than first: if rootView is not a
            // FrameLayout, ClassCastException is thrown only after cardPrimary through photoSix
            // were all found, and an absent textLabel or later id is then never reported.
            FrameLayout root = (FrameLayout) rootView;
            // The remaining nine ids are resolved after the cast; the root needs no lookup because
            // it is used directly for both root and frameSix.
            id = R.id.textLabel;
            TextView textLabel = ViewBindings.findChildViewById(rootView, id);
            if (textLabel == null) {
                break missingId;
            }
            id = R.id.editOne;
            StyleEditText editOne = ViewBindings.findChildViewById(rootView, id);
            if (editOne == null) {
                break missingId;
            }
            id = R.id.editTwo;
            StyleEditText editTwo = ViewBindings.findChildViewById(rootView, id);
            if (editTwo == null) {
                break missingId;
            }
            id = R.id.editThree;
            StyleEditText editThree = ViewBindings.findChildViewById(rootView, id);
            if (editThree == null) {
                break missingId;
            }
            id = R.id.editFour;
            StyleEditText editFour = ViewBindings.findChildViewById(rootView, id);
            if (editFour == null) {
                break missingId;
            }
            id = R.id.editFive;
            StyleEditText editFive = ViewBindings.findChildViewById(rootView, id);
            if (editFive == null) {
                break missingId;
            }
            id = R.id.constraintFooter;
            ConstraintLayout constraintFooter = ViewBindings.findChildViewById(rootView, id);
            if (constraintFooter == null) {
                break missingId;
            }
            id = R.id.toolView;
            ToolDerivativeView toolView = ViewBindings.findChildViewById(rootView, id);
            if (toolView == null) {
                break missingId;
            }
            id = R.id.linearFooter;
            LinearLayout linearFooter = ViewBindings.findChildViewById(rootView, id);
            if (linearFooter == null) {
                break missingId;
            }

            // root appears twice: first as the binding's root and again in the frameSix slot, the
            // parameter after photoSix. Argument order must track the constructor exactly, since
            // many neighbours share a type and a swap would still compile.
            return new EditorToolBinding(root, cardPrimary, linearContainer, constraintContent,
                    frameOverlay, imageIcon, textTitle, textSubtitle, textCaption, textFooter,
                    cardSecondary, viewDividerTop, viewDividerMiddle, viewDividerBottom,
                    viewDivider, imageLeft, imageRight, imageTop, imageBottom, frameOne, frameTwo,
                    frameThree, frameFour, imageOne, imageTwo, imageThree, imageFour, textBadge,
                    cardTertiary, imageBadge, photoOne, photoTwo, photoThree, photoFour, photoFive,
                    frameFive, imageSix, cardQuaternary, imageSeven, photoSix, root, textLabel,
                    editOne, editTwo, editThree, editFour, editFive, constraintFooter, toolView,
                    linearFooter);
        }
        // Reached only through a break. getResourceName turns the int id into the resource's full
        // name of the form package:type/entry, for example one ending in id/textLabel, and throws
        // Resources.NotFoundException if these resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is thrown although nothing null was dereferenced; callers that
        // catch this type, and not ClassCastException or NotFoundException, handle only the
        // absent-id case.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
