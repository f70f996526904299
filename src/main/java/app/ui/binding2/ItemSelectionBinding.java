package app.ui.binding2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bratelio.sticker.R;

/** Binds one row of the selection sheet (layout item_selection): a dot and its text. */
public final class ItemSelectionBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final View dot;
    @NonNull
    public final TextView tvContent;

    private ItemSelectionBinding(@NonNull View rootView) {
        this.rootView = rootView;
        dot = rootView.findViewById(R.id.dot);
        tvContent = rootView.findViewById(R.id.tv_content);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSelectionBinding bind(@NonNull View rootView) {
        return new ItemSelectionBinding(rootView);
    }
}
