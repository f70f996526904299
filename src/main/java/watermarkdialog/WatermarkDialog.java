package watermarkdialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.bratelio.sticker.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Asks before a sticker is downloaded without its watermark; confirming runs the download. */
public final class WatermarkDialog {
    private final Context context;

    private WatermarkDialog(Context context) {
        this.context = context;
    }

    public static WatermarkDialog with(Context context) {
        return new WatermarkDialog(context);
    }

    /** Nothing shows without a context; cancelling leaves the download undone. */
    public void show(Function0<Unit> onConfirm) {
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(R.string.watermark_dialog_message)
                .setPositiveButton(R.string.watermark_dialog_download, (dialog, which) -> onConfirm.invoke())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
