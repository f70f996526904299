package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;

/**
 * Binds the children that layout/mine_settings_item.xml merges into a settings row.
 */
public final class MineSettingsItemBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView title;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView rightText;

    private MineSettingsItemBinding(@NonNull View rootView, @NonNull ImageView icon,
            @NonNull TextView title, @NonNull View divider, @NonNull TextView rightText) {
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
        this.divider = divider;
        this.rightText = rightText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static MineSettingsItemBinding bind(@NonNull View rootView) {
        ImageView icon = ViewBindings.findChildViewById(rootView, R.id.icon);
        TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
        View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
        TextView rightText = ViewBindings.findChildViewById(rootView, R.id.right_text);
        if (icon == null || title == null || divider == null || rightText == null) {
            throw new NullPointerException("Missing required view in mine_settings_item");
        }
        return new MineSettingsItemBinding(rootView, icon, title, divider, rightText);
    }
}
