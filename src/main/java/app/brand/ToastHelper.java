/*
 * Decides whether in-app toasts identified by integer ids should show, and records the user's
 * response. Id 0 is rate-limited by a stored action and time plus a remote-config interval pair,
 * id 1 shows while storage permission is missing, and id 2 always shows. saveToastState writes the
 * values that shouldShowToast reads for id 0.
 */
package app.brand;

import app.config2.ConfigLoader;

import core.AppContext;

import android.util.Pair;

import permission.PermissionType;

import storage.KeyValueStore;

import permission.PermissionChecker;

public abstract class ToastHelper {

    /**
     * Only id 0 consults remote config; every other id is enabled.
     */
    public static boolean isToastEnabled(int toastId) {
        if (toastId == 0) {
            return ConfigLoader.getInstance().isJoinToastCancelable();
        }
        return true;
    }

    public static void saveToastState(int toastId, int action) {
        if (toastId == 0) {
            KeyValueStore.getInstance().put("s_toast_join_a", action);
            KeyValueStore.getInstance().put("s_toast_join_t", System.currentTimeMillis());
        } else if (toastId == 2) {
            KeyValueStore.getInstance().put("s_toast_subscription_a", action);
            KeyValueStore.getInstance().put("s_toast_subscription_t", System.currentTimeMillis());
        }
    }

    public static boolean shouldShowToast(int toastId) {
        if(toastId == 1) {
            return !PermissionChecker.check(AppContext.getContext(),
                    PermissionType.STORAGE).isGranted();
        } else if(toastId == 2) {
            return true;
        } else if(toastId == 0) {
            int action = KeyValueStore.getInstance().getInt("s_toast_join_a", 0);
            // With no saved time, the default 0 makes interval the full current epoch
            // milliseconds.
            long interval = System.currentTimeMillis()
                    - KeyValueStore.getInstance().getLong("s_toast_join_t", 0L);
            Pair<Long, Long> intervalConfig = ConfigLoader.getInstance().getJoinToastInterval();
            // Action 0, also the default when nothing was saved, uses the pair's second value; any
            // other action uses the first. For example, action 1 saved 10 minutes ago with a first
            // value of 5 minutes returns true.
            if (action == 0) {
                return interval > intervalConfig.second;
            }
            return interval > intervalConfig.first;
        }
        return false;
    }

}
