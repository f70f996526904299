package properties;

import android.os.Build;
import props.PropertyBase;

public final class PropertyDeviceInfo extends PropertyBase {
    public static final PropertyDeviceInfo INSTANCE = new PropertyDeviceInfo();

    private PropertyDeviceInfo() {
        super("property_device_info", null, 2, null);
    }

    @Override
    public Object computeValue() {
        return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.SDK_INT;
    }
}
