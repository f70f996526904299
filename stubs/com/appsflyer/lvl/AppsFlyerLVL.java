// Stand-in for AppsFlyer's licence-verification module, which Maven Central does not serve: only
// the listener type that the AppsFlyer SDK's own classes implement, so the host can load them. The
// module's AppsFlyerLVL.checkLicense is absent, as in an app without the module; the SDK catches that.
package com.appsflyer.lvl;

public final class AppsFlyerLVL {
    private AppsFlyerLVL() {
    }

    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception e);
    }
}
