/*
 * Binds an already inflated row whose root is a RectFrameLayout to its two required children, a
 * LinearLayout and a SimpleDraweeView. bind checks the row layout first and the photo second, so
 * if both are missing the error names the row layout.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

public final class AdRowBinding implements ViewBinding {
    @NonNull
    private final RectFrameLayout rootView;

    @NonNull
    public final LinearLayout rowLayout;

    @NonNull
    public final SimpleDraweeView rowPhoto;

    private AdRowBinding(@NonNull RectFrameLayout rootView, @NonNull LinearLayout rowLayout,
            @NonNull SimpleDraweeView rowPhoto) {
        this.rootView = rootView;
        this.rowLayout = rowLayout;
        this.rowPhoto = rowPhoto;
    }

    @Override
    @NonNull
    public RectFrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdRowBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.row_layout_2;
            LinearLayout rowLayout = ViewBindings.findChildViewById(rootView, id);
            if (rowLayout == null) {
                break missingId;
            }

            // This is the same ad_photo id that AdCardBinding resolves; here it fills rowPhoto,
            // and it must resolve to a SimpleDraweeView.
            id = R.id.ad_photo;
            SimpleDraweeView rowPhoto = ViewBindings.findChildViewById(rootView, id);
            if (rowPhoto == null) {
                break missingId;
            }

            return new AdRowBinding((RectFrameLayout) rootView, rowLayout, rowPhoto);
        }
        // Runs only after a break, with id still set to the failed lookup; getResourceName turns
        // it into a readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
