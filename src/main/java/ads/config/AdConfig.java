package ads.config;

import android.os.Bundle;

/**
 * What every ad request of one placement carries: the request agent and the AdMob extras.
 */
public class AdConfig {
    private final String placementId;

    public AdConfig(String placementId) {
        this.placementId = placementId;
    }

    public String getRequestAgent() {
        return "UnityScar";
    }

    public Bundle getNetworkExtras() {
        Bundle extras = new Bundle();
        extras.putString("placement_id", placementId);
        return extras;
    }
}
