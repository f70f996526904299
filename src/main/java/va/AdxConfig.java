package va;

import ads.AdInfo;

/**
 * An Ad Manager (ADX) placement.
 */
public class AdxConfig extends AdInfo {
    public AdxConfig(AdInfo adInfo) {
        super(adInfo);
    }
}
