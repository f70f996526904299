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
 * Asks for runtime permissions from an activity: n(activity).e(permission).m().h(callback). The
 * callback hears b() with the granted ones when all are granted, else a() with the refused ones
 * (doNotAskAgain when the system will not ask again).
 */
public final class T_2 {
    private static int requestCount;

    private final ComponentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private T_2(ComponentActivity activity) {
        this.activity = activity;
    }

    public static T_2 n(ComponentActivity activity) {
        return new T_2(activity);
    }

    public T_2 e(String permission) {
        permissions.add(permission);
        return this;
    }

    /** Ends the list of permissions. */
    public T_2 m() {
        return this;
    }

    public void h(h_2 callback) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callback.b(permissions, true);
            return;
        }
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("T_2#" + (requestCount++),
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
                        callback.b(permissions, true);
                    } else {
                        callback.a(refused, doNotAskAgain);
                    }
                });
        launcher[0].launch(permissions.toArray(new String[0]));
    }
}
