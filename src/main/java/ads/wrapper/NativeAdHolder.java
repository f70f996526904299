/*
 * Keeps a MaxNativeAdLoader and a MaxAd side by side in final fields, set once in the constructor
 * and returned by plain getters.
 */
package ads.wrapper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;

public class NativeAdHolder {

    private final MaxNativeAdLoader loader;
    private final MaxAd ad;

    public NativeAdHolder(MaxNativeAdLoader loader, MaxAd ad) {
        this.loader = loader;
        this.ad = ad;
    }

    public MaxAd getAd() {
        return ad;
    }

    public MaxNativeAdLoader getLoader() {
        return loader;
    }
}
