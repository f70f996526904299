package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bratelio.sticker.R;

/** Binds R.layout.item_pack_detail_sticker: one sticker of the pack detail grid. */
public final class ItemPackDetailStickerBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final ImageView image;

    private ItemPackDetailStickerBinding(FrameLayout rootView, ImageView image) {
        this.rootView = rootView;
        this.image = image;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ItemPackDetailStickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_pack_detail_sticker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemPackDetailStickerBinding bind(View rootView) {
        int id = R.id.image;
        ImageView image = ViewBindings.findChildViewById(rootView, id);
        if (image == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new ItemPackDetailStickerBinding((FrameLayout) rootView, image);
    }
}
