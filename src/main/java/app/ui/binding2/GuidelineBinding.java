/*
 * Binds an already inflated ConstraintLayout to an icon, a Guideline and a LinearLayout row. There
 * is no inflate method here. bind checks the three ids in order and throws with the name of the
 * first one it could not find.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bratelio.sticker.R;

public final class GuidelineBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final LinearLayout listRow;

    /**
     * Only bind calls this constructor.
     */
    private GuidelineBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconImage,
            @NonNull Guideline guideline, @NonNull LinearLayout listRow) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.guideline = guideline;
        this.listRow = listRow;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GuidelineBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.icon_image_3;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.guideline_2;
            // The Guideline must be a descendant with this id like any other child; a view of
            // another class under guideline_2 throws ClassCastException.
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            // row_layout_2 is also the id AdRowBinding resolves as rowLayout. Each binding
            // searches only its own root, so the two lookups do not interfere.
            id = R.id.row_layout_2;
            LinearLayout listRow = ViewBindings.findChildViewById(rootView, id);
            if (listRow == null) {
                break missingId;
            }

            // Requires the root itself to be a ConstraintLayout for the cast to succeed.
            return new GuidelineBinding((ConstraintLayout) rootView, iconImage, guideline, listRow);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
