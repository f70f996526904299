/*
 * Native ad styles keyed by the variant code after "N_" in an ad id. AdInfo defaults to ICON when
 * no variant is given.
 */
package ads;

import com.bratelio.sticker.utils.StringUtils;

public enum NativeStyle {
    ICON("I"), LARGE_ICON("LI"), SMART_ICON("SI"),POSTER("P"), BANNER("B"),
    CONTENT_1("C1"), CONTENT_2("C2"), CONTENT_3("C3"), CONTENT_4("C4"), CONTENT_5("C5"),
    UP("UP"),DOWN("DOWN"),QUIT ("Q"), QUITUP("QU"),POP("POP"),POP1("POP1"),POPUP("POPUP"),POPUP1("POPUP1"), UNKNOWN("UNKNOWN");

    String code;

    NativeStyle(String code) {
        this.code = code;
    }

    /**
     * Scans all values in declaration order and returns UNKNOWN when none matches.
     */
    public static NativeStyle fromCode(String code) {
        for (NativeStyle value : values()) {
            if (StringUtils.equals(value.getCode(), code)) {
                return value;
            }
        }
        return UNKNOWN;
    }


    public String getCode() {
        return code;
    }

    /**
     * Only ICON, POSTER and BANNER count as image styles.
     */
    public boolean isImageStyle() {
        return this == ICON || this == POSTER || this == BANNER;
    }
}
