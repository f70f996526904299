package K8;

import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions from an activity:
 * with(activity).permission(permission).done().request(callback). The callback hears onGranted()
 * with the granted ones when all are granted, else onDenied() with the refused ones
 * (doNotAskAgain when the system will not ask again).
 */
public final class PermissionRequest {
    private static int requestCount;

    private final ComponentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private PermissionRequest(ComponentActivity activity) {
        this.activity = activity;
    }

    public static PermissionRequest with(ComponentActivity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest permission(String permission) {
        permissions.add(permission);
        return this;
    }

    /** Ends the list of permissions. */
    public PermissionRequest done() {
        return this;
    }

    public void request(PermissionCallback callback) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted(permissions, true);
            return;
        }
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("PermissionRequest#" + (requestCount++),
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> grants) -> {
                    launcher[0].unregister();
                    List<String> refused = new ArrayList<>();
                    boolean doNotAskAgain = false;
                    for (String permission : permissions) {
                        if (!Boolean.TRUE.equals(grants.get(permission))) {
                            refused.add(permission);
                            doNotAskAgain |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                        }
                    }
                    if (refused.isEmpty()) {
                        callback.onGranted(permissions, true);
                    } else {
                        callback.onDenied(refused, doNotAskAgain);
                    }
                });
        launcher[0].launch(permissions.toArray(new String[0]));
    }
}
