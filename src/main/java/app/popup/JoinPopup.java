package app.popup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratelio.sticker.R;

/**
 * An invitation bar inside a container view (layout join_popup): an icon, a title, a text, a join
 * button and a close button. Join and close are reported to the listener; close also hides it.
 */
public class JoinPopup {
    private final View container;
    private final JoinPopupListener listener;
    private int slot;

    public JoinPopup(View container, JoinPopupListener listener) {
        this.container = container;
        this.listener = listener;
        container.findViewById(R.id.join_pop_join).setOnClickListener(v -> listener.onJoin(slot));
        container.findViewById(R.id.join_pop_close).setOnClickListener(v -> {
            dismiss(true);
            listener.onClose(slot);
        });
    }

    /** Shows the bar with these icon and texts when enabled, else keeps it hidden. */
    public void show(int slot, int iconRes, int titleRes, int descRes, boolean enabled) {
        this.slot = slot;
        ((ImageView) container.findViewById(R.id.join_pop_icon)).setImageResource(iconRes);
        ((TextView) container.findViewById(R.id.join_pop_title)).setText(titleRes);
        ((TextView) container.findViewById(R.id.join_pop_desc)).setText(descRes);
        container.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** Hides the bar, fading it out when animate. */
    public void dismiss(boolean animate) {
        if (animate && container.getVisibility() == View.VISIBLE) {
            container.animate().alpha(0f).withEndAction(() -> {
                container.setVisibility(View.GONE);
                container.setAlpha(1f);
            }).start();
        } else {
            container.setVisibility(View.GONE);
        }
    }
}
