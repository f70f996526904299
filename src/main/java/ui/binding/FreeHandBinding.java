/*
 * Binds a free-hand editing screen whose root is a ConstraintLayout, keeping that root and
 * twenty-one child views. bind resolves every child by resource id in one fixed order, nesting
 * each lookup inside the success of the one before. The first lookup that returns null drops out
 * of the chain and ends in a NullPointerException naming that id. When every lookup succeeds, the
 * private constructor only stores each view in a final field, which callers then read directly.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.calrolin.uikit.widget.loading.LoadingView;
import com.calrolin.widget.button.CalrolinButton;
import com.calrolin.widget.button.CalrolinStateButton;
import com.bratelio.sticker.maker.crop.simple.R;
import com.bratelio.sticker.maker.crop.simple.widgets.FreeHandImageContainer;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FreeHandBinding implements ViewBinding {
    /**
     * The same object that was passed to bind, not a child found by id; it is private and read
     * only through getRoot, which returns it as a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout actionLayout;

    @NonNull
    public final CalrolinButton confirmButton;

    /**
     * Declared as a plain ImageView, so any ImageView subclass placed under badge_image passes the
     * cast, unlike iconImage.
     */
    @NonNull
    public final ImageView badgeImage;

    @NonNull
    public final FrameLayout badgeFrame;

    @NonNull
    public final LinearLayout buttonRowLayout;

    /**
     * optionsRow, buttonRowLayout and toolsRow are all LinearLayouts under their own ids, resolved
     * fifteenth, thirteenth and eighteenth in bind.
     */
    @NonNull
    public final LinearLayout optionsRow;

    /**
     * Typed as AppCompatImageView, so the view under icon_image must be that class or a subclass;
     * a plain ImageView there makes bind throw ClassCastException.
     */
    @NonNull
    public final AppCompatImageView iconImage;

    /**
     * Found under container_layout and resolved first; although it is a ConstraintLayout like the
     * root, it is a separate child view.
     */
    @NonNull
    public final ConstraintLayout containerLayout;

    @NonNull
    public final ConstraintLayout footerLayout;

    @NonNull
    public final ConstraintLayout bottomLayout;

    @NonNull
    public final FrameLayout overlayFrame;

    @NonNull
    public final FrameLayout previewFrame;

    /**
     * previewImage is the second lookup and previewFrame the third, so if both are missing the
     * error names preview_image.
     */
    @NonNull
    public final ImageView previewImage;

    /**
     * A ConstraintLayout Guideline only positions other views and is not drawn, yet bind still
     * requires it: a layout without guideline makes bind throw.
     */
    @NonNull
    public final Guideline guideline;

    @NonNull
    public final FreeHandImageContainer freeHandContainer;

    /**
     * Looked up under free_hand_loading_view, which is not the loading_view id that LoadingBinding
     * uses.
     */
    @NonNull
    public final LoadingView loadingView;

    @NonNull
    public final LinearLayout toolsRow;

    /**
     * toolFrame, overlayFrame, previewFrame and badgeFrame are all FrameLayouts, so only their ids
     * keep them apart; a mixed-up id in the layout binds the wrong frame without any error.
     */
    @NonNull
    public final FrameLayout toolFrame;

    /**
     * The last of the twenty-one lookups, under extra_layout, so bind checks for it only after
     * every other child is found.
     */
    @NonNull
    public final ConstraintLayout extraLayout;

    @NonNull
    public final TextView titleText;

    /**
     * Looked up under state_button as the twentieth child, so it can be named in the error only if
     * the nineteen views before it exist.
     */
    @NonNull
    public final CalrolinStateButton stateButton;

    /**
     * Takes the views in the order bind looks them up, which differs from the order of the field
     * declarations. Several parameters share a type (five child ConstraintLayouts, four
     * FrameLayouts, three LinearLayouts, two ImageViews), so swapping two same-typed arguments
     * would still compile and bind the wrong view.
     */
    private FreeHandBinding(@NonNull ConstraintLayout rootView,
                            @NonNull ConstraintLayout containerLayout,
                            @NonNull ImageView previewImage,
                            @NonNull FrameLayout previewFrame,
                            @NonNull LoadingView loadingView,
                            @NonNull FrameLayout overlayFrame,
                            @NonNull AppCompatImageView iconImage,
                            @NonNull ConstraintLayout actionLayout,
                            @NonNull ImageView badgeImage,
                            @NonNull FrameLayout badgeFrame,
                            @NonNull TextView titleText,
                            @NonNull CalrolinButton confirmButton,
                            @NonNull ConstraintLayout bottomLayout,
                            @NonNull LinearLayout buttonRowLayout,
                            @NonNull ConstraintLayout footerLayout,
                            @NonNull LinearLayout optionsRow,
                            @NonNull Guideline guideline,
                            @NonNull FreeHandImageContainer freeHandContainer,
                            @NonNull LinearLayout toolsRow,
                            @NonNull FrameLayout toolFrame,
                            @NonNull CalrolinStateButton stateButton,
                            @NonNull ConstraintLayout extraLayout) {
        // Only assigns fields; no view is inspected or changed, so building the binding has no
        // effect on the view hierarchy.
        this.rootView = rootView;
        this.actionLayout = actionLayout;
        this.confirmButton = confirmButton;
        this.badgeImage = badgeImage;
        this.badgeFrame = badgeFrame;
        this.buttonRowLayout = buttonRowLayout;
        this.optionsRow = optionsRow;
        this.iconImage = iconImage;
        this.containerLayout = containerLayout;
        this.footerLayout = footerLayout;
        this.bottomLayout = bottomLayout;
        this.overlayFrame = overlayFrame;
        this.previewFrame = previewFrame;
        this.previewImage = previewImage;
        this.guideline = guideline;
        this.freeHandContainer = freeHandContainer;
        this.loadingView = loadingView;
        this.toolsRow = toolsRow;
        this.toolFrame = toolFrame;
        this.extraLayout = extraLayout;
        this.titleText = titleText;
        this.stateButton = stateButton;
    }

    /**
     * Narrows the View return type of ViewBinding to ConstraintLayout, so callers get the layout
     * type without a cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FreeHandBinding bind(@NonNull View rootView) {
        // id is set just before each lookup and never after a failure, so when the chain stops, id
        // still holds the resource id of the missing view.
        int id = R.id.container_layout;
        // The cast checks the class of the found view: a view of another class under
        // container_layout throws ClassCastException here, not the missing-view error.
        ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (container != null) {
            id = R.id.preview_image;
            ImageView previewImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (previewImage != null) {
                id = R.id.preview_frame;
                FrameLayout previewFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                if (previewFrame != null) {
                    id = R.id.free_hand_loading_view;
                    // Like every lookup below it, this one runs only if all earlier views were
                    // found, so a layout missing several views reports just the first.
                    LoadingView loadingView = (LoadingView) ViewBindings.findChildViewById(rootView, id);
                    if (loadingView != null) {
                        id = R.id.overlay_frame;
                        FrameLayout overlayFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                        if (overlayFrame != null) {
                            id = R.id.icon_image;
                            AppCompatImageView iconImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                            if (iconImage != null) {
                                id = R.id.action_layout;
                                ConstraintLayout actionLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                if (actionLayout != null) {
                                    id = R.id.badge_image;
                                    ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                    if (badgeImage != null) {
                                        id = R.id.badge_frame;
                                        FrameLayout badgeFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (badgeFrame != null) {
                                            id = R.id.title_text;
                                            // The TextView cast accepts any subclass of TextView,
                                            // so the view under title_text may be a more specific
                                            // text widget.
                                            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (titleText != null) {
                                                id = R.id.confirm_button;
                                                // The view under confirm_button must be the custom
                                                // button class declared for confirmButton; the same
                                                // rule holds for state_button and stateButton below.
                                                CalrolinButton confirmButton = (CalrolinButton) ViewBindings.findChildViewById(rootView, id);
                                                if (confirmButton != null) {
                                                    id = R.id.bottom_layout;
                                                    ConstraintLayout bottomLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                    if (bottomLayout != null) {
                                                        id = R.id.button_row_layout;
                                                        // The local is named buttonRow but fills the
                                                        // buttonRowLayout field, being passed as the
                                                        // fourteenth constructor argument.
                                                        LinearLayout buttonRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                        if (buttonRow != null) {
                                                            id = R.id.footer_layout;
                                                            ConstraintLayout footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                            if (footerLayout != null) {
                                                                id = R.id.options_row;
                                                                LinearLayout optionsRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                if (optionsRow != null) {
                                                                    id = R.id.guideline;
                                                                    Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
                                                                    if (guideline != null) {
                                                                        id = R.id.free_hand_container;
                                                                        // FreeHandImageContainer is the only type here from
                                                                        // the widgets package, and the view under
                                                                        // free_hand_container must be that class or a
                                                                        // subclass.
                                                                        FreeHandImageContainer freeHandContainer = (FreeHandImageContainer) ViewBindings.findChildViewById(rootView, id);
                                                                        if (freeHandContainer != null) {
                                                                            id = R.id.tools_row;
                                                                            LinearLayout toolsRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                            if (toolsRow != null) {
                                                                                id = R.id.tool_frame;
                                                                                FrameLayout toolFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                if (toolFrame != null) {
                                                                                    id = R.id.state_button;
                                                                                    CalrolinStateButton stateButton = (CalrolinStateButton) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (stateButton != null) {
                                                                                        id = R.id.extra_layout;
                                                                                        ConstraintLayout extraLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (extraLayout != null) {
                                                                                            // The root cast happens only here, after all
                                                                                            // children are found, so a root of another class
                                                                                            // passes every lookup and then fails with
                                                                                            // ClassCastException.
                                                                                            return new FreeHandBinding((ConstraintLayout) rootView,
                                                                                                    container,
                                                                                                    previewImage,
                                                                                                    previewFrame,
                                                                                                    loadingView,
                                                                                                    overlayFrame,
                                                                                                    iconImage,
                                                                                                    actionLayout,
                                                                                                    badgeImage,
                                                                                                    badgeFrame,
                                                                                                    titleText,
                                                                                                    confirmButton,
                                                                                                    bottomLayout,
                                                                                                    buttonRow,
                                                                                                    footerLayout,
                                                                                                    optionsRow,
                                                                                                    guideline,
                                                                                                    freeHandContainer,
                                                                                                    toolsRow,
                                                                                                    toolFrame,
                                                                                                    stateButton,
                                                                                                    extraLayout);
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
        }
        // Reached when any lookup returns null; for example, a layout without options_row, the
        // fifteenth lookup, leaves id at R.id.options_row.
        String resourceName = rootView.getResources().getResourceName(id);
        // getResourceName turns that id into its full package-qualified name, so the message shows
        // exactly which view the layout lacks.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
