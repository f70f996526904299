package props;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.calrolin.common.utils.ThreadUtils;
import core.AppContext;

/** Reports each registered property to Firebase Analytics as a user property, off the main thread. */
public final class PropertyRegistry {
    private PropertyRegistry() {
    }

    public static void register(PropertyBase... properties) {
        ThreadUtils.runInBackground(() -> {
            for (PropertyBase property : properties) {
                Object value = property.computeValue();
                if (value != null) {
                    FirebaseAnalytics.getInstance(AppContext.getAppContext()).setUserProperty(property.getKey(), String.valueOf(value));
                }
            }
        });
    }
}
