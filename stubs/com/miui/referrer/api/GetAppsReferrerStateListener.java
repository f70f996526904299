// Stand-in for Xiaomi's GetApps install-referrer library, which Maven Central does not serve: only the
// listener type that the AppsFlyer SDK's own classes implement, so the host can load them. The
// library's client is absent, as in an app without it; AppsFlyer looks for it first and then skips it.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
