package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratelio.sticker.R;

/** Asks the user to confirm a delete or a report: a title, a message, and cancel and confirm buttons. */
public class DeleteDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final TextView negativeButton;
    private final TextView positiveButton;

    public DeleteDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete, null, false);
        titleView = view.findViewById(R.id.delete_dialog_title);
        messageView = view.findViewById(R.id.delete_dialog_message);
        negativeButton = view.findViewById(R.id.delete_dialog_cancel);
        positiveButton = view.findViewById(R.id.delete_dialog_confirm);
        setContentView(view);
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
    }

    public void setMessageText(CharSequence message) {
        messageView.setText(message);
    }

    public void setNegativeClick(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }

    public void setPositiveClick(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }
}
