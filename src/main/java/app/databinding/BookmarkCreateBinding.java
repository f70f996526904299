package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.collection.R;

/**
 * Binds layout/bookmark_create.xml.
 */
public final class BookmarkCreateBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView cancelBtn;

    @NonNull
    public final TextView doneBtn;

    @NonNull
    public final EditText newEdt;

    @NonNull
    public final View newEdtFlag;

    @NonNull
    public final CompoundButton switchBtn;

    private BookmarkCreateBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout, @NonNull TextView cancelBtn, @NonNull TextView doneBtn, @NonNull EditText newEdt, @NonNull View newEdtFlag, @NonNull CompoundButton switchBtn) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.cancelBtn = cancelBtn;
        this.doneBtn = doneBtn;
        this.newEdt = newEdt;
        this.newEdtFlag = newEdtFlag;
        this.switchBtn = switchBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BookmarkCreateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BookmarkCreateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.bookmark_create, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BookmarkCreateBinding bind(@NonNull View view) {
        LinearLayout rootView = (LinearLayout) view;
        LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, R.id.content_layout);
        if (contentLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.content_layout));
        }
        TextView cancelBtn = ViewBindings.findChildViewById(rootView, R.id.cancel_btn);
        if (cancelBtn == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.cancel_btn));
        }
        TextView doneBtn = ViewBindings.findChildViewById(rootView, R.id.done_btn);
        if (doneBtn == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.done_btn));
        }
        EditText newEdt = ViewBindings.findChildViewById(rootView, R.id.new_edt);
        if (newEdt == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.new_edt));
        }
        View newEdtFlag = ViewBindings.findChildViewById(rootView, R.id.new_edt_flag);
        if (newEdtFlag == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.new_edt_flag));
        }
        CompoundButton switchBtn = ViewBindings.findChildViewById(rootView, R.id.switch_btn);
        if (switchBtn == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.switch_btn));
        }
        return new BookmarkCreateBinding(rootView, contentLayout, cancelBtn, doneBtn, newEdt, newEdtFlag, switchBtn);
    }
}
