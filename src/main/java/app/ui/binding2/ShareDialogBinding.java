package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bratelio.sticker.R;

/** Binds the share-to-friend panel (layout share_dialog). */
public final class ShareDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final FrameLayout adLayout;
    @NonNull
    public final FrameLayout adContainer;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final TextView copyLink;
    @NonNull
    public final LinearLayout contentContainer;
    @NonNull
    public final LinearLayout panelOut;
    @NonNull
    public final TextView loadingState;
    @NonNull
    public final LinearLayout panelIn;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView stickerCode;

    private ShareDialogBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        adLayout = rootView.findViewById(R.id.ad_layout);
        adContainer = rootView.findViewById(R.id.ad_container);
        titleText = rootView.findViewById(R.id.title_text);
        closeButton = rootView.findViewById(R.id.close_button);
        copyLink = rootView.findViewById(R.id.copy_link);
        contentContainer = rootView.findViewById(R.id.content_container);
        panelOut = rootView.findViewById(R.id.panel_out);
        loadingState = rootView.findViewById(R.id.loading_state);
        panelIn = rootView.findViewById(R.id.panel_in);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        stickerCode = rootView.findViewById(R.id.sticker_code);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShareDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.share_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ShareDialogBinding((LinearLayout) root);
    }
}
