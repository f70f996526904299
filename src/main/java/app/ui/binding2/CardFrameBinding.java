/*
 * Inflates or binds the card_frame layout. It exposes a CardView, a content FrameLayout and an
 * icon ImageView under a FrameLayout root. inflate always ends in bind. bind checks the three ids
 * in order and reports the first missing one by its resource name.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bratelio.sticker.R;

public final class CardFrameBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final FrameLayout frameContent;

    @NonNull
    public final ImageView iconImage;

    /**
     * Only bind calls this constructor, with arguments in the order it declares them.
     */
    private CardFrameBinding(@NonNull FrameLayout rootView, @NonNull CardView cardView,
            @NonNull FrameLayout frameContent, @NonNull ImageView iconImage) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.frameContent = frameContent;
        this.iconImage = iconImage;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardFrameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the card_frame root itself rather than the parent.
        // Attachment is then done by addView only when requested.
        View root = inflater.inflate(R.layout.card_frame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardFrameBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The card is looked up under card_view_2 and the icon under icon_image_2. The field
            // names cardView and iconImage do not carry these suffixes.
            id = R.id.card_view_2;
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.frame_content;
            FrameLayout frameContent = ViewBindings.findChildViewById(rootView, id);
            if (frameContent == null) {
                break missingId;
            }

            id = R.id.icon_image_2;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            // Casting to FrameLayout requires the root of the bound view to be a FrameLayout; any
            // other root type throws ClassCastException after all three children were found.
            return new CardFrameBinding((FrameLayout) rootView, cardView, frameContent, iconImage);
        }
        // Only reachable by break, so id is the lookup that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
