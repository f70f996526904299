package app.brand;

import android.app.Activity;

import com.bratelio.sticker.R;
import com.bratelio.sticker.utils.ToastUtils;

/** The prompt after a sticker download has finished. */
public final class DownloadSuccessPrompter {
    private DownloadSuccessPrompter() {
    }

    /**
     * Tells the user the sticker was saved. With checkAuth, a WhatsApp folder that is not granted
     * yet is recorded as an auth start for the page (portal).
     */
    public static void show(Activity activity, boolean checkAuth, String portal) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ToastUtils.show(activity, R.string.download_success_prompt);
        if (checkAuth && !WaFolderAuth.isAuthorized()) {
            WaFolderAuth.logAuthStart(portal);
        }
    }
}
