package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;

/**
 * Binds R.layout.item_navigation, a hover action of the main navigation: shadow, icon, the "AD"
 * mark and the click area.
 */
public final class ItemShrinkNavigationBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView shadow;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView ad;

    @NonNull
    public final View click;

    private ItemShrinkNavigationBinding(@NonNull FrameLayout rootView, @NonNull ImageView shadow, @NonNull ImageView icon, @NonNull TextView ad, @NonNull View click) {
        this.rootView = rootView;
        this.shadow = shadow;
        this.icon = icon;
        this.ad = ad;
        this.click = click;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemShrinkNavigationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_navigation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemShrinkNavigationBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.shadow;
            ImageView shadow = ViewBindings.findChildViewById(rootView, id);
            if (shadow == null) {
                break missingId;
            }
            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = R.id.ad;
            TextView ad = ViewBindings.findChildViewById(rootView, id);
            if (ad == null) {
                break missingId;
            }
            id = R.id.click;
            View click = ViewBindings.findChildViewById(rootView, id);
            if (click == null) {
                break missingId;
            }
            return new ItemShrinkNavigationBinding((FrameLayout) rootView, shadow, icon, ad, click);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
