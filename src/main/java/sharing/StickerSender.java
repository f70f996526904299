package sharing;

import android.content.Intent;
import android.net.Uri;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import callbacks.ResultCallback;
import java.io.File;

/** Shares a sticker file from the editor with the system share sheet. */
public final class StickerSender {
    public static final StickerSender INSTANCE = new StickerSender();

    private StickerSender() {
    }

    public void send(FragmentActivity activity, File file, int type, boolean limited, ResultCallback callback) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/webp");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        boolean sent;
        try {
            activity.startActivity(Intent.createChooser(intent, null));
            sent = true;
        } catch (RuntimeException e) {
            sent = false;
        }
        if (callback != null) {
            callback.onResult(sent);
        }
    }
}
