package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;

/** Binds a share-panel row (layout mdl_h_share_item): an icon above a title. */
public final class ItemBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView title;

    private ItemBinding(@NonNull View rootView, @NonNull ImageView icon, @NonNull TextView title) {
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemBinding bind(@NonNull View rootView) {
        ImageView icon = ViewBindings.findChildViewById(rootView, R.id.icon);
        TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
        if (icon == null || title == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(icon == null ? R.id.icon : R.id.title));
        }
        return new ItemBinding(rootView, icon, title);
    }
}
