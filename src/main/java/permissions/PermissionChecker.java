package permissions;

import appstate.PermissionHandler;

/**
 * Keeps the permission handler and the action that opens the app's settings page when a
 * permission is refused for good.
 */
public final class PermissionChecker {
    private static PermissionHandler handler;
    private static Runnable toSettings;

    private PermissionChecker() {
    }

    public static void init(PermissionHandler permissionHandler, Runnable onToSettings) {
        handler = permissionHandler;
        toSettings = onToSettings;
    }
}
