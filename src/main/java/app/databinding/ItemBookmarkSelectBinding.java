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
 * Binds layout/item_bookmark_select.xml.
 */
public final class ItemBookmarkSelectBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvCount;

    @NonNull
    public final ImageView ivSelect;

    @NonNull
    public final View ivAnimTag;

    private ItemBookmarkSelectBinding(@NonNull LinearLayout rootView, @NonNull TextView tvName, @NonNull TextView tvCount, @NonNull ImageView ivSelect, @NonNull View ivAnimTag) {
        this.rootView = rootView;
        this.tvName = tvName;
        this.tvCount = tvCount;
        this.ivSelect = ivSelect;
        this.ivAnimTag = ivAnimTag;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemBookmarkSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBookmarkSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_bookmark_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBookmarkSelectBinding bind(@NonNull View view) {
        LinearLayout rootView = (LinearLayout) view;
        TextView tvName = ViewBindings.findChildViewById(rootView, R.id.tv_name);
        if (tvName == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_name));
        }
        TextView tvCount = ViewBindings.findChildViewById(rootView, R.id.tv_count);
        if (tvCount == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_count));
        }
        ImageView ivSelect = ViewBindings.findChildViewById(rootView, R.id.iv_select);
        if (ivSelect == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_select));
        }
        View ivAnimTag = ViewBindings.findChildViewById(rootView, R.id.iv_anim_tag);
        if (ivAnimTag == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_anim_tag));
        }
        return new ItemBookmarkSelectBinding(rootView, tvName, tvCount, ivSelect, ivAnimTag);
    }
}
