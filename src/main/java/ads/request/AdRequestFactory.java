/*
 * Builds ad requests that share the request agent and network extras from the config given to the
 * constructor; an optional query word is attached as the ad string.
 */
package ads.request;

import ads.config.AdConfig;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class AdRequestFactory {
    private AdConfig config;

    public AdRequestFactory(AdConfig config) {
        this.config = config;
    }

    public AdRequest buildRequest() {
        AdRequest.Builder builder = createBuilder();
        return builder.build();
    }

    /**
     * word must be non-null; an empty word yields the same request as buildRequest.
     */
    public AdRequest buildRequestWithQuery(String word) {
        if (word.isEmpty()) return buildRequest();

        AdRequest.Builder builder = createBuilder();
        builder.setAdString(word);
        return builder.build();
    }

    public AdRequest.Builder createBuilder() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.setRequestAgent(config.getRequestAgent());
        builder.addNetworkExtrasBundle(AdMobAdapter.class, config.getNetworkExtras());
        return builder;
    }

}
