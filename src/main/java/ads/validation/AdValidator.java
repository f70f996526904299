package ads.validation;

import ads.AdInfo;
import ads.AdType;
import ads.AdWrapper;

/** Tells a loaded full-screen ad, which shows by itself, from one that needs a host view. */
public final class AdValidator {
    private AdValidator() {
    }

    public static boolean isValid(AdWrapper adWrapper) {
        AdInfo adInfo = adWrapper == null ? null : adWrapper.getAdInfo();
        if (adInfo == null || adWrapper.getAdObject() == null) {
            return false;
        }
        AdType type = adInfo.getType();
        return type == AdType.INTERSTITIAL || type == AdType.REWARD || type == AdType.OPENAPP;
    }
}
