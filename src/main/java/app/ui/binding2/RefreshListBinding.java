/*
 * Inflates or binds the refresh_list_1 layout. Its FrameLayout root holds a RecyclerView and an
 * AccentColorSwipeRefreshLayout, each resolved by id. inflate always finishes in bind. bind checks
 * the list first and the refresh layout second, so a layout missing both reports the list's id.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;
import com.calrolin.widget.accentcolorswiperefreshlayout.AccentColorSwipeRefreshLayout;

public final class RefreshListBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerView recyclerList;

    @NonNull
    public final AccentColorSwipeRefreshLayout refreshLayout;

    /**
     * Only bind calls this constructor; the two children have different types, so the argument
     * order is checked by the compiler.
     */
    private RefreshListBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerList,
            @NonNull AccentColorSwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.recyclerList = recyclerList;
        this.refreshLayout = refreshLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RefreshListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation uses parent only for layout params and does not attach, so the returned view
        // is the refresh_list_1 root that bind expects.
        View root = inflater.inflate(R.layout.refresh_list_1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RefreshListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.recycler_list_2;
            RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
            if (recyclerList == null) {
                break missingId;
            }

            id = R.id.refresh_layout_2;
            // The refresh layout is found by searching descendants of the root. It may sit at any
            // depth, including as a parent of the RecyclerView found above.
            AccentColorSwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            // The root must be a FrameLayout, or the cast throws ClassCastException after both
            // children were found.
            return new RefreshListBinding((FrameLayout) rootView, recyclerList, refreshLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
