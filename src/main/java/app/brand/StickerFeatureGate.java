/*
 * Enables the sticker feature only inside the date window and while permission is granted.
 */
package app.brand;

import app.sticker.helper.DateUtils;

public abstract class StickerFeatureGate {

    public static boolean isEnabled() {
        return DateUtils.isInWindow() && PermissionUtils.isGranted();
    }
}
