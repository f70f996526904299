package social;

import android.app.Activity;

import com.facebook.share.model.ShareContent;
import com.facebook.share.widget.ShareDialog;

/** Shows Facebook's share dialog for a link or photos. */
public final class FacebookShareUtils {
    private FacebookShareUtils() {
    }

    public static void show(Activity activity, ShareContent<?, ?> content) {
        ShareDialog.show(activity, content);
    }
}
