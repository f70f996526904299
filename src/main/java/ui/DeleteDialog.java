package ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Confirm dialog with a title, a message and cancel / confirm buttons. Without a listener a
 * button just closes the dialog.
 */
public class DeleteDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final Button cancelButton;
    private final Button confirmButton;

    public DeleteDialog(Context context) {
        super(context);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        messageView = new TextView(context);
        messageView.setPadding(0, pad / 2, 0, pad / 2);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        confirmButton = new Button(context);
        confirmButton.setText(android.R.string.ok);
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, -2, 1f));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, -2, 1f));
        root.addView(titleView);
        root.addView(messageView);
        root.addView(buttons);
        setContentView(root);
        cancelButton.setOnClickListener(v -> dismiss());
        confirmButton.setOnClickListener(v -> dismiss());
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    /** Single-button style: only confirm is offered. */
    public void applyStyle() {
        cancelButton.setVisibility(View.GONE);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setNegativeButton(View.OnClickListener listener) {
        setCancelListener(listener);
    }

    public void setPositiveButton(View.OnClickListener listener) {
        setConfirmListener(listener);
    }
}
