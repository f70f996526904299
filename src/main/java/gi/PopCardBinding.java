package gi;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.bratelio.sticker.R;

/** Binds pop_card (PopCardFragment): the four style containers and their buttons. */
public final class PopCardBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final LinearLayout installContainer;
    public final LinearLayout viewContainer;
    public final LinearLayout joinContainer;
    public final LinearLayout textJsonContainer;
    public final Button installButton;
    public final Button viewButton;
    public final Button joinButton;
    public final Button joinSecondaryButton;

    private PopCardBinding(FrameLayout rootView) {
        this.rootView = rootView;
        installContainer = rootView.findViewById(R.id.install_container);
        viewContainer = rootView.findViewById(R.id.view_container);
        joinContainer = rootView.findViewById(R.id.join_container);
        textJsonContainer = rootView.findViewById(R.id.text_json_container);
        installButton = rootView.findViewById(R.id.install_button);
        viewButton = rootView.findViewById(R.id.view_button);
        joinButton = rootView.findViewById(R.id.join_button);
        joinSecondaryButton = rootView.findViewById(R.id.join_secondary_button);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static PopCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.pop_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new PopCardBinding((FrameLayout) root);
    }
}
