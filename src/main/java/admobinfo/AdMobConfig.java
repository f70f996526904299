package admobinfo;

import com.google.android.gms.ads.AdSize;

import ads.AdInfo;

/**
 * An AdMob placement: maps the banner size to AdMob's sizes.
 */
public class AdMobConfig extends AdInfo {
    public AdMobConfig(AdInfo adInfo) {
        super(adInfo);
    }

    public AdSize getAdSize() {
        switch (bannerSize) {
            case LARGE_BANNER:
                return AdSize.LARGE_BANNER;
            case MEDIUM_BANNER:
                return AdSize.MEDIUM_RECTANGLE;
            default:
                return AdSize.BANNER;
        }
    }

    /**
     * AdChoices in the top right corner (NativeAdOptions.ADCHOICES_TOP_RIGHT).
     */
    public int getAdChoicesPlacement() {
        return 1;
    }

    @Override
    public String toString() {
        return getPid() + ":" + getAdId() + ":" + getWeight();
    }
}
