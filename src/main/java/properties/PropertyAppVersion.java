package properties;

import android.content.pm.PackageManager;
import core.AppContext;
import props.PropertyBase;

public final class PropertyAppVersion extends PropertyBase {
    public static final PropertyAppVersion INSTANCE = new PropertyAppVersion();

    private PropertyAppVersion() {
        super("property_app_version", null, 2, null);
    }

    @Override
    public Object computeValue() {
        try {
            return AppContext.getAppContext().getPackageManager()
                    .getPackageInfo(AppContext.getAppContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
