package ads.manager;

/** The placement keys of the app's screens' ads. */
public final class AdPlacementKeys {
    private AdPlacementKeys() {
    }

    /** The open ad shown on return to the app (as the splash screen's "fn1"). */
    public static String getOpenAdKey() {
        return "fn1";
    }

    /** The splash screen's open ad. */
    public static String openAdPid() {
        return getOpenAdKey();
    }

    /** The splash screen's interstitial, preloaded when its open ad fails. */
    public static String fallbackPid() {
        return "csi1";
    }

    /** The main screen's banner. */
    public static String mainKey() {
        return "mnb1";
    }

    /** The ad of the quit dialog. */
    public static String quitKey() {
        return "mqd1";
    }

    /** The interstitial shown before the quit dialog. */
    public static String preShowKey() {
        return "mqi1";
    }

    /** The quit dialog's ad in its search style, which is the quit ad. */
    public static String searchExitKey() {
        return quitKey();
    }

    /** The quit dialog's ad in its tools style, which is the quit ad. */
    public static String toolsExitKey() {
        return quitKey();
    }

    /** The rewarded ad that unlocks a sticker in the sticker detail ("sdhr"). */
    public static String rewardKey() {
        return "sdhr1";
    }

    public static String rewardPlacement() {
        return rewardKey();
    }
}
