package services;

import analytics.Analytics;
import android.os.Bundle;
import com.google.firebase.analytics.FirebaseAnalytics;
import core.AppContext;
import java.util.Map;

/** Sends Analytics events to Firebase Analytics, each param as a string. */
public class AnalyticsImpl implements Analytics.Delegate {
    @Override
    public void logEvent(String name, Map<String, ?> params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        FirebaseAnalytics.getInstance(AppContext.getAppContext()).logEvent(name, bundle);
    }
}
