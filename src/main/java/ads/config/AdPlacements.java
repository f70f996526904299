package ads.config;

import android.util.Pair;

import ads.AdInfo;
import ads.manager.AdPlacementKeys;
import app.config2.ConfigLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Placement-wide ad settings.
 */
public final class AdPlacements {
    public enum MediationType {
        ADMOB, MAX
    }

    public static MediationType getMediationType() {
        return MediationType.ADMOB;
    }

    /**
     * Whether "x#n" pids count as their base placement "x". Off: no ad config turns it on.
     */
    public static boolean isPidGroupingEnabled() {
        return false;
    }

    /** Whether pid names a placement of the ad list (the remote "ad_pos_conf"). */
    public static boolean containsPid(String pid) {
        return adPositions().has(pid);
    }

    /** The ad list: each position id's ad entries ({"id": "A:B_SB:unitId", "timeout": ...}). */
    private static JSONObject adPositions() {
        try {
            String list = ConfigLoader.getInstance().getRawConfig("ad_pos_conf");
            return new JSONObject(list != null ? list : "{}");
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Load timeout of a placement, in milliseconds.
     */
    public static long getDefaultTimeout() {
        return 10000L;
    }

    /**
     * Interval of automatic refresh after a failed load, in milliseconds.
     */
    public static long defaultPlacement() {
        return 30000L;
    }

    public static boolean isPamEnabled() {
        return false;
    }

    public static boolean isNativeDefault() {
        return true;
    }

    /**
     * No LTV thresholds are set, so no user group is known and requests go without one.
     */
    public static String getUserGroup(AdInfo adInfo) {
        return null;
    }

    /** The placement of a position id, with the ads the ad list gives it (none: it stays invalid). */
    public static AdInfo fromPosId(String posId) {
        return AdInfo.parseList(posId, adPositions().optJSONArray(posId));
    }

    // The screens name the lookup of a placement by its position id in these forms too.

    public static AdInfo get(String posId) {
        return fromPosId(posId);
    }

    public static AdInfo getAdInfo(String posId) {
        return fromPosId(posId);
    }

    public static AdInfo getPlacementInfo(String posId) {
        return fromPosId(posId);
    }

    public static AdInfo getPlacement(String posId) {
        return fromPosId(posId);
    }

    public static AdInfo findPlacement(String posId) {
        return fromPosId(posId);
    }

    public static AdInfo placement(String posId) {
        return fromPosId(posId);
    }

    public static AdInfo ofPlacement(String posId) {
        return fromPosId(posId);
    }

    public static AdInfo of(String posId) {
        return fromPosId(posId);
    }

    public static AdInfo create(String posId) {
        return fromPosId(posId);
    }

    public static AdInfo forKey(String posId) {
        return fromPosId(posId);
    }

    public static AdInfo fromKey(String posId) {
        return fromPosId(posId);
    }

    public static AdInfo forPid(String posId) {
        return fromPosId(posId);
    }

    /** The quit dialog's placement. */
    public static AdInfo getQuitAdInfo() {
        return fromPosId(AdPlacementKeys.quitKey());
    }

    /** The placement preloaded once the splash screen's ad is out: the quit dialog's. */
    public static AdInfo getDefaultPlacement() {
        return getQuitAdInfo();
    }

    // The screens name the interval of a banner's automatic refresh in these forms too.

    public static long getRefreshInterval() {
        return defaultPlacement();
    }

    public static long getDefaultRefreshInterval() {
        return defaultPlacement();
    }

    public static long getDefaultDelay() {
        return defaultPlacement();
    }

    public static long defaultParams() {
        return defaultPlacement();
    }

    public static long defaultLoadParams() {
        return defaultPlacement();
    }

    public static long refreshPolicy() {
        return defaultPlacement();
    }

    public static long defaultSize() {
        return defaultPlacement();
    }

    /**
     * Page changes before the make center's interstitial ("mmci1") first shows: the tools maker ad
     * config's interstitial begin (below 1, never).
     */
    public static long createLoadInfo() {
        return ConfigLoader.getInstance().getToolsMakerAdConfig().getInterstitialBegin();
    }

    /** Page changes between its later showings: the config's interstitial rate (below 1, never). */
    public static long createShowInfo() {
        return ConfigLoader.getInstance().getToolsMakerAdConfig().getInterstitialRate();
    }

    /**
     * Least time in the background, in milliseconds, before the open ad shows again; the ad
     * config's "open_ad_interval" is 0.
     */
    public static long getAdShowInterval() {
        return 0L;
    }

    /**
     * Whether a pack list row keeps its ad while the same ad object is loaded. Off: no ad config
     * turns it on.
     */
    public static boolean isEnabled() {
        return false;
    }

    /** Whether the online pack list has a third ad slot. Off: no ad config turns it on. */
    public static boolean isPackListExtended() {
        return false;
    }

    /**
     * The pack download dialog: whether it shows (with its "pdd1" ad), and its layout style (1
     * leaves the dialog's window as it is). The ad config's default shows it in style 0.
     */
    public static Pair<Boolean, Integer> getPackLayout() {
        return new Pair<>(true, 0);
    }

    public static Pair<Boolean, Integer> getPreloadPair() {
        return getPackLayout();
    }

    public static Pair<Boolean, Integer> flags() {
        return getPackLayout();
    }

    public static Pair<Boolean, Integer> check() {
        return getPackLayout();
    }

    /** The sticker download dialog, as getPackLayout. */
    public static Pair<Boolean, Integer> getStickerLayout() {
        return new Pair<>(true, 0);
    }

    public static Pair<Boolean, Integer> getDownloadDialogSwitch() {
        return getStickerLayout();
    }

    public static Pair<Boolean, Integer> getDownloadDialogConfig() {
        return getStickerLayout();
    }
}
