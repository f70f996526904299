/*
 * Maps the type code in the middle segment of an ad id to an ad type. For BANNER and NATIVE,
 * AdInfo.parse also reads a variant after an underscore.
 */
package ads;

import com.bratelio.sticker.utils.StringUtils;

public enum AdType {
    BANNER("B"),
    INTERSTITIAL("I"),
    NATIVE("N"),
    REWARD("R"),
    OPENAPP("O"),
    UNKNOWN("U");

    private String code;

    AdType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }


    /**
     * Any code matching none of the listed ones, including "U", returns UNKNOWN.
     */
    public static AdType fromCode(String code) {
        if (StringUtils.equals(BANNER.getCode(), code)) {
            return BANNER;
        }
        if (StringUtils.equals(INTERSTITIAL.getCode(), code)) {
            return INTERSTITIAL;
        }
        if (StringUtils.equals(NATIVE.getCode(), code)) {
            return NATIVE;
        }
        if (StringUtils.equals(REWARD.getCode(), code)) {
            return REWARD;
        }
        if (StringUtils.equals(OPENAPP.getCode(), code)) {
            return OPENAPP;
        }

        return UNKNOWN;
    }
}
