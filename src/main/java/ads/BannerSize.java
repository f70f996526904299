/*
 * Banner sizes keyed by the variant code after "B_" in an ad id. AdInfo defaults to BANNER and
 * replaces it only when the id carries a variant.
 */
package ads;

import com.bratelio.sticker.utils.StringUtils;

public enum BannerSize {
    BANNER("B"),
    LARGE_BANNER("LB"),
    MEDIUM_BANNER("MB"),
    INLINE_BANNER("IB"),
    SMART_BANNER("SB"),
    UNKNOW("U");

    String code;

    BannerSize(String code) {
        this.code = code;
    }

    /**
     * Unmatched codes return UNKNOW, whose code "U" then appears in the render type, as in
     * "A:B_U".
     */
    public static BannerSize fromCode(String code) {
        if (StringUtils.equals(BANNER.getCode(), code)) {
            return BANNER;
        }

        if (StringUtils.equals(LARGE_BANNER.getCode(), code)) {
            return LARGE_BANNER;
        }
        if (StringUtils.equals(MEDIUM_BANNER.getCode(), code)) {
            return MEDIUM_BANNER;
        }
        if (StringUtils.equals(INLINE_BANNER.getCode(), code)) {
            return INLINE_BANNER;
        }
        if (StringUtils.equals(SMART_BANNER.getCode(), code)) {
            return SMART_BANNER;
        }

        return UNKNOW;
    }

    public String getCode() {
        return code;
    }
}
