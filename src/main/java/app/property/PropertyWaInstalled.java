/*
 * Singleton boolean property that is true when either com.whatsapp or com.whatsapp.w4b is
 * installed and enabled.
 */
package app.property;

import core.AppContext;

import android.content.pm.PackageManager;

import props.PropertyBase;

public final class PropertyWaInstalled extends PropertyBase {

    public static final PropertyWaInstalled instance = new PropertyWaInstalled();

    private PropertyWaInstalled() {
        super("property_wa_installed", null, 2, null);
    }

    private boolean isPackageEnabled(String packageName) {
        try {
            return AppContext.getContext().getPackageManager()
                    .getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed counts as not enabled instead of failing.
            return false;
        }
    }

    @Override
    public Boolean computeValue() {
        // The second package is looked up only when the first is absent or disabled.
        return isPackageEnabled("com.whatsapp")
                || isPackageEnabled("com.whatsapp.w4b");
    }
}
