package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.collection.R;

/**
 * Binds layout/dialog_bookmark_select.xml.
 */
public final class DialogBookmarkSelectBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final TextView btnNew;

    @NonNull
    public final TextView btnComplete;

    @NonNull
    public final LinearLayout llContainer;

    private DialogBookmarkSelectBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnClose, @NonNull TextView btnNew, @NonNull TextView btnComplete, @NonNull LinearLayout llContainer) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnNew = btnNew;
        this.btnComplete = btnComplete;
        this.llContainer = llContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBookmarkSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBookmarkSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_bookmark_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBookmarkSelectBinding bind(@NonNull View view) {
        LinearLayout rootView = (LinearLayout) view;
        ImageView btnClose = ViewBindings.findChildViewById(rootView, R.id.btn_close);
        if (btnClose == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btn_close));
        }
        TextView btnNew = ViewBindings.findChildViewById(rootView, R.id.btn_new);
        if (btnNew == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btn_new));
        }
        TextView btnComplete = ViewBindings.findChildViewById(rootView, R.id.btn_complete);
        if (btnComplete == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btn_complete));
        }
        LinearLayout llContainer = ViewBindings.findChildViewById(rootView, R.id.ll_container);
        if (llContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_container));
        }
        return new DialogBookmarkSelectBinding(rootView, btnClose, btnNew, btnComplete, llContainer);
    }
}
