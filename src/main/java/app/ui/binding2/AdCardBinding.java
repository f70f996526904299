/*
 * Holds typed references to the five child views of an ad card whose root is a RectFrameLayout.
 * There is no inflate method here, so the caller passes an already inflated view to bind. bind
 * looks up each child id in a fixed order and either builds the binding or throws an exception
 * naming the first id it could not find. getRoot returns the same view that was passed to bind.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

public final class AdCardBinding implements ViewBinding {
    @NonNull
    private final RectFrameLayout rootView;

    @NonNull
    public final ImageView adIconImage;

    @NonNull
    public final ImageView adCoverImage;

    @NonNull
    public final TextView adTitle;

    @NonNull
    public final FrameLayout adFrame;

    @NonNull
    public final SimpleDraweeView adPhoto;

    /**
     * Only bind calls this private constructor. adIconImage and adCoverImage are both ImageView,
     * so swapping them in the call would still compile but would attach each field to the other
     * view.
     */
    private AdCardBinding(@NonNull RectFrameLayout rootView, @NonNull FrameLayout adFrame,
            @NonNull TextView adTitle, @NonNull ImageView adIconImage,
            @NonNull ImageView adCoverImage, @NonNull SimpleDraweeView adPhoto) {
        this.rootView = rootView;
        this.adFrame = adFrame;
        this.adTitle = adTitle;
        this.adIconImage = adIconImage;
        this.adCoverImage = adCoverImage;
        this.adPhoto = adPhoto;
    }

    @Override
    @NonNull
    public RectFrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdCardBinding bind(@NonNull View rootView) {
        // id is declared outside the labeled block so that, after any break, it still holds the id
        // whose lookup returned null.
        int id;
        missingId: {
            id = R.id.ad_frame;
            // findChildViewById searches the descendants of rootView and returns null when no view
            // has the id. The result is cast to the declared type on assignment, so a view with
            // the right id but a different class fails with ClassCastException rather than taking
            // the break.
            FrameLayout adFrame = ViewBindings.findChildViewById(rootView, id);
            if (adFrame == null) {
                break missingId;
            }

            id = R.id.ad_title;
            TextView adTitle = ViewBindings.findChildViewById(rootView, id);
            if (adTitle == null) {
                break missingId;
            }

            id = R.id.ad_icon_image;
            ImageView adIconImage = ViewBindings.findChildViewById(rootView, id);
            if (adIconImage == null) {
                break missingId;
            }

            id = R.id.ad_cover_image;
            ImageView adCoverImage = ViewBindings.findChildViewById(rootView, id);
            if (adCoverImage == null) {
                break missingId;
            }

            id = R.id.ad_photo;
            SimpleDraweeView adPhoto = ViewBindings.findChildViewById(rootView, id);
            if (adPhoto == null) {
                break missingId;
            }

            // The root itself must be a RectFrameLayout; a root of any other type throws
            // ClassCastException even when every child was found.
            return new AdCardBinding((RectFrameLayout) rootView, adFrame, adTitle,
                    adIconImage, adCoverImage, adPhoto);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
