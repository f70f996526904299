/*
 * Inflates or binds the flow_grid layout, a ConstraintLayout holding two Flow helpers, a
 * separator, and an icon and a label for each side. The single-argument inflate delegates to the
 * three-argument one, which always calls bind. bind resolves seven ids in a fixed order and stops
 * at the first missing one. That id is then named in a NullPointerException.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bratelio.sticker.R;

public final class FlowGridBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView leftLabel;

    @NonNull
    public final AppCompatImageView rightIcon;

    @NonNull
    public final AppCompatTextView rightLabel;

    @NonNull
    public final AppCompatImageView leftIcon;

    @NonNull
    public final Flow topFlow;

    @NonNull
    public final View dividerView;

    @NonNull
    public final Flow bottomFlow;

    /**
     * Several parameters share a type: two AppCompatTextView labels, two AppCompatImageView icons
     * and two Flow helpers. The call in bind must keep this exact order, because a swapped pair
     * would compile but bind the wrong views.
     */
    private FlowGridBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView leftLabel,
            @NonNull AppCompatImageView rightIcon, @NonNull AppCompatTextView rightLabel,
            @NonNull AppCompatImageView leftIcon, @NonNull Flow topFlow,
            @NonNull View dividerView, @NonNull Flow bottomFlow) {
        this.rootView = rootView;
        this.leftLabel = leftLabel;
        this.rightIcon = rightIcon;
        this.rightLabel = rightLabel;
        this.leftIcon = leftIcon;
        this.topFlow = topFlow;
        this.dividerView = dividerView;
        this.bottomFlow = bottomFlow;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FlowGridBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent with attachToParent false. The root is therefore inflated without
        // parent layout params and is not added anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FlowGridBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false makes inflate return the flow_grid root instead of
        // the parent, which is what bind needs.
        View root = inflater.inflate(R.layout.flow_grid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FlowGridBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Flow is a ConstraintLayout helper; the lookup here only requires that a Flow with
            // this id exists among the root's descendants.
            id = R.id.top_flow;
            Flow topFlow = ViewBindings.findChildViewById(rootView, id);
            if (topFlow == null) {
                break missingId;
            }

            id = R.id.bottom_flow;
            Flow bottomFlow = ViewBindings.findChildViewById(rootView, id);
            if (bottomFlow == null) {
                break missingId;
            }

            id = R.id.left_icon;
            AppCompatImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
            if (leftIcon == null) {
                break missingId;
            }

            id = R.id.right_icon;
            AppCompatImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
            if (rightIcon == null) {
                break missingId;
            }

            // The separator id is typed as a plain View, so any view class with that id satisfies
            // this check; only a missing id breaks out.
            id = R.id.separator;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            id = R.id.left_label;
            AppCompatTextView leftLabel = ViewBindings.findChildViewById(rootView, id);
            if (leftLabel == null) {
                break missingId;
            }

            id = R.id.right_label;
            AppCompatTextView rightLabel = ViewBindings.findChildViewById(rootView, id);
            if (rightLabel == null) {
                break missingId;
            }

            // The lookup order and the constructor's parameter order differ, so the arguments are
            // listed by name rather than in the order they were found.
            return new FlowGridBinding((ConstraintLayout) rootView, leftLabel, rightIcon,
                    rightLabel, leftIcon, topFlow, dividerView, bottomFlow);
        }
        // If several ids are missing, only the first in lookup order is reported, because the
        // block stops at the first break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
