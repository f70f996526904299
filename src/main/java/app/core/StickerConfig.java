/*
 * Shared constants for sticker screens: test sticker and background file names, a table of int
 * background values, view ids for entries and tabs, tab keys and two feature flags. It also has
 * two static mode checks: a fixed false for the style tab, and the remote simple_mode value. Every
 * field here is implicitly public, static and final, being declared in an interface.
 */
package app.core;

import app.feature.FeatureFlag;

public interface StickerConfig {

    /**
     * Ten webp file names; TEST_BG reuses three of them.
     */
    public static final String[] TEST_STICKER = new String[]{
            "sticker_wa_c52918f68aa68177e374eed6b8719840.webp",
            "sticker_wa_42c0c79e2f98389e56df5bb51d3a564a.webp",
            "sticker_wa_56b20d205a177100f2c012e36e1fcee8.webp",
            "sticker_wa_529582926711cd751d3ac3966c3911a0.webp",
            "sticker_wa_52395e44257ced7ab1249196b1b1b291.webp",
            "sticker_wa_7da820c74002db58a3df007e6e72119f.webp",
            "sticker_wa_f1a97559c2ff159caeaed06c8940f100.webp",
            "sticker_wa_00caaa99d2d2a000.webp",
            "sticker_wa_9aacf0245a413918ba2a6ca0d0b36f9b.webp",
            "sticker_wa_9f2123dd75d8bf530989ecdcdc8c0e46.webp"
    };

    /**
     * FLAG_DIG and themeStyle hold the same FeatureFlag value, and neither can be reassigned.
     */
    FeatureFlag FLAG_DIG = FeatureFlag.TEXT2021;
    /**
     * The style the app runs with.
     */
    FeatureFlag themeStyle = FeatureFlag.TEXT2021;
    /**
     * Forty-seven literal int values in a fixed order; any index into this array must stay below
     * 47.
     */
    public static final int[] STICKER_BG = new int[]{
            2131296256,
            2131296257,
            2131296258,
            2131296259,
            2131296260,
            2131296261,
            2131296262,
            2131296263,
            2131296264,
            2131296265,
            2131296266,
            2131296267,
            2131296269,
            2131296274,
            2131296277,
            2131296278,
            2131296279,
            2131296280,
            2131296281,
            2131296282,
            2131296284,
            2131296285,
            2131296287,
            2131296289,
            2131296290,
            2131296291,
            2131296292,
            2131296294,
            2131296295,
            2131296296,
            2131296298,
            2131296301,
            2131296302,
            2131296303,
            2131296304,
            2131296305,
            2131296306,
            2131296307,
            2131296308,
            2131296321,
            2131296322,
            2131296327,
            2131296328,
            2131296329,
            2131296330,
            2131296331,
            2131296332
    };

    /**
     * Three file names, each of which also appears in TEST_STICKER.
     */
    public static final String[] TEST_BG = new String[]{
            "sticker_wa_00caaa99d2d2a000.webp",
            "sticker_wa_42c0c79e2f98389e56df5bb51d3a564a.webp",
            "sticker_wa_c52918f68aa68177e374eed6b8719840.webp"
    };
    /**
     * Three webp names; like the other arrays here, the reference is final but the elements can
     * still be changed.
     */
    String[] BG_lottie = new String[]{
            "anim_empty_sticker.webp",
            "anim_empty_sticker1.webp",
            "anim_empty_sticker2.webp"
    };

    /**
     * Four entry view ids taken from the app's R class, in a fixed order.
     */
    public static final int[] FONT_TABLE_TAG = new int[]{
            com.bratelio.sticker.R.id.pack_entry,
            com.bratelio.sticker.R.id.sticker_entry,
            com.bratelio.sticker.R.id.group_entry,
            com.bratelio.sticker.R.id.mine_entry
    };
    /** The tab containers of the style screen, in tab order; each id is also its tab's key. */
    int[] emptyViewIds = {com.bratelio.sticker.R.id.tab_style, com.bratelio.sticker.R.id.tab_mine, com.bratelio.sticker.R.id.tab_profile};
    /**
     * Four string keys in a fixed order.
     */
    public static final String[] TAB_KEY = new String[]{
            "hd",
            "2021",
            "personal",
            "text"
    };

    /**
     * Whether the app runs with the style tab in place of the sticker tabs. No config turns it on
     * in this build.
     */
    static boolean isStyleEnabled() {
        return false;
    }

    /** Whether the app runs in its simple mode, without the floating sticker entry (remote "simple_mode"). */
    static boolean isSimpleMode() {
        // Reads the last activated Remote Config value; when no value exists for simple_mode,
        // getBoolean returns false.
        return com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getBoolean("simple_mode");
    }
}
