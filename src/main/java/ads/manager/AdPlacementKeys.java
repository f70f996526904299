package ads.manager;

/** The placement keys of the app's screens' ads. */
public final class AdPlacementKeys {
    private AdPlacementKeys() {
    }

    /** The open ad shown on return to the app (as the splash screen's "fn1"). */
    public static String getOpenAdKey() {
        return "fn1";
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
}
