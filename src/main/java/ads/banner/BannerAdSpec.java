/*
 * Copies an AdInfo and maps its bannerSize to a Vungle size: MEDIUM_BANNER gives VUNGLE_MREC, and
 * every other value gives the standard BANNER.
 */
package ads.banner;

import com.vungle.ads.BannerAdSize;

import ads.AdInfo;

/**
 * BannerAdSpec - 横幅广告信息，按广告类型给出 Vungle 横幅尺寸
 */
public class BannerAdSpec extends AdInfo {
    public BannerAdSpec(AdInfo ad) {
        super(ad);
    }

    public BannerAdSize getAdSize() {
        BannerAdSize bannerSize;
        switch (this.bannerSize) {
            case MEDIUM_BANNER:
                bannerSize = BannerAdSize.VUNGLE_MREC;
                break;
            default:
                bannerSize = BannerAdSize.BANNER;
                break;
        }
        return bannerSize;
    }

    @Override
    public String toString() {
        // Joins pid, ad id and weight with colons; for example, pid p1, ad id a7 and weight 3 give
        // p1:a7:3.
        return new StringBuilder().append(this.getPid()).append(":").append(this.getAdId()).append(":").append(this.getWeight()).toString();
    }
}
