package K8;

import java.util.List;

/** The answer to a PermissionRequest: onDenied() for permissions refused, onGranted() for permissions granted. */
public interface PermissionCallback {
    void onDenied(List list, boolean doNotAskAgain);

    void onGranted(List list, boolean allGranted);
}
