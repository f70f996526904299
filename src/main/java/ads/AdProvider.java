/*
 * Maps the provider prefix of an ad id (the text before the first colon) to a provider.
 * AdInfo.parse switches on the result to pick a subclass.
 */
package ads;

import com.bratelio.sticker.utils.StringUtils;

public enum AdProvider {
    ADMOB("A"),
    PANGLE("P"),
    MAX("MX"),
    VUNGLE("V"),
    MINTEGRAL("MG"),
    ADX("AX"),
    UNKNOWN("U");

    private String code;
    AdProvider(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Checks the codes one by one in declaration order. Any code that matches none of them, "U"
     * included, yields UNKNOWN rather than an exception.
     */
    public static AdProvider fromCode(String code) {
        if (StringUtils.equals(ADMOB.getCode(), code)) {
            return ADMOB;
        }

        if (StringUtils.equals(PANGLE.getCode(), code)) {
            return PANGLE;
        }
        if (StringUtils.equals(MAX.getCode(), code)) {
            return MAX;
        }
        if (StringUtils.equals(VUNGLE.getCode(), code)) {
            return VUNGLE;
        }
        if (StringUtils.equals(MINTEGRAL.getCode(), code)) {
            return MINTEGRAL;
        }
        if (StringUtils.equals(ADX.getCode(), code)) {
            return ADX;
        }

        return UNKNOWN;
    }
}
