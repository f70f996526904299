package appstate;

/** The app's handler for permission requests, handed to PermissionChecker at startup. */
public class PermissionHandler {
}
