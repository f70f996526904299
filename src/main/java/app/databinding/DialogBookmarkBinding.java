package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.collection.R;

/**
 * Binds layout/dialog_bookmark.xml.
 */
public final class DialogBookmarkBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnChange;

    private DialogBookmarkBinding(@NonNull LinearLayout rootView, @NonNull TextView btnChange) {
        this.rootView = rootView;
        this.btnChange = btnChange;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBookmarkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBookmarkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_bookmark, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBookmarkBinding bind(@NonNull View view) {
        LinearLayout rootView = (LinearLayout) view;
        TextView btnChange = ViewBindings.findChildViewById(rootView, R.id.btn_change);
        if (btnChange == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btn_change));
        }
        return new DialogBookmarkBinding(rootView, btnChange);
    }
}
