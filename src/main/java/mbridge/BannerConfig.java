package mbridge;

import com.mbridge.msdk.out.BannerSize;

import ads.AdInfo;

/**
 * A Mintegral placement: maps the banner size to Mintegral's, in dp.
 */
public class BannerConfig extends AdInfo {
    public BannerConfig(AdInfo adInfo) {
        super(adInfo);
    }

    public BannerSize getAdSize() {
        switch (bannerSize) {
            case MEDIUM_BANNER:
                return new BannerSize(BannerSize.MEDIUM_TYPE, 300, 250);
            case LARGE_BANNER:
                return new BannerSize(BannerSize.LARGE_TYPE, 320, 90);
            default:
                return new BannerSize(BannerSize.STANDARD_TYPE, 320, 50);
        }
    }
}
