package revenue;

import android.os.Bundle;

import com.google.android.gms.ads.AdValue;
import com.google.firebase.analytics.FirebaseAnalytics;

import ads.AdWrapper;
import core.AppContext;

/**
 * Reports each paid ad event to Firebase Analytics as an ad impression with its value.
 */
public final class PaidEventTracker {
    private static final PaidEventTracker instance = new PaidEventTracker();

    public static PaidEventTracker getInstance() {
        return instance;
    }

    public void onPaidEvent(AdWrapper wrapper, AdValue adValue) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.AD_PLATFORM, "admob");
        params.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, wrapper.getAdId());
        params.putString(FirebaseAnalytics.Param.AD_FORMAT, wrapper.getPid());
        params.putDouble(FirebaseAnalytics.Param.VALUE, adValue.getValueMicros() / 1000000.0);
        params.putString(FirebaseAnalytics.Param.CURRENCY, adValue.getCurrencyCode());
        FirebaseAnalytics.getInstance(AppContext.get()).logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, params);
    }
}
