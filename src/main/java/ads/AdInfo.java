/*
 * Describes one ad entry parsed from an id of the form provider:type[_variant]:unitId, or a parent
 * that groups such entries read from a JSON array. parse splits the id, resolves it through the
 * enums, builds a render type and rewraps the result in a provider-specific subclass. parseList
 * builds a parent with a fresh requestId, applies per-child JSON options and adds each valid child
 * through addAdInfo, which numbers weights and lets the parent take over the last child's ad
 * fields. Equality rests on hashCode alone.
 */
package ads;

import com.bratelio.sticker.utils.FileNames;
import com.bratelio.sticker.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import logging.Logger;
import Y8.ExtrasBundle;
import Ja.AdKeys;
import ads.config.AdPlacements;
import org.json.JSONArray;
import org.json.JSONObject;
import admobinfo.AdMobConfig;
import va.AdxConfig;
import ads.wrapper.BaseAdWrapper;
import mbridge.BannerConfig;
import ads2.AdSpec;
import ads.banner.BannerAdSpec;

public class AdInfo extends ExtrasBundle {

    private String pid;

    private String adId;
    private AdProvider provider = AdProvider.UNKNOWN;
    private AdType type = AdType.UNKNOWN;
    private String renderType;
    protected BannerSize bannerSize = BannerSize.BANNER;
    protected NativeStyle nativeStyle = NativeStyle.ICON;
    protected boolean nativeDefault = true;
    protected String unitId;
    protected boolean enable = true;
    protected boolean enablePreload = true;
    protected boolean enablePAM = false;
    protected String pamUserGroupKey = "";
    protected List<AdInfo> adInfos = new ArrayList<>();
    protected boolean parent = false;
    /**
     * Stays -1 unless parseList sets it from "delay" (default 0); getMaxLoadingTime adds it to a
     * child's timeout.
     */
    protected long delayTime = -1;
    protected long durableCacheRefreshCount = 0;

    /**
     * Stays "X" after parse alone; parseList sets "P" on the parent and the "w" value (default
     * "N") on each child.
     */
    protected String level = "X";
    /**
     * Stays 0 until addAdInfo sets it to the child's 1-based position at the time it was added.
     */
    protected int weight = 0;
    private long maxLoadingTime = 10000;
    private boolean valid;
    private String requestId;
    protected AdInfo() {

    }

    /**
     * Copies only the identity and rendering fields, so enable, preload, PAM, delay, level, weight
     * and child fields start at their defaults in the new subclass instance.
     */
    protected AdInfo(AdInfo adInfo) {
        pid = adInfo.pid;
        adId = adInfo.adId;
        provider = adInfo.provider;
        type = adInfo.type;
        unitId = adInfo.unitId;
        bannerSize = adInfo.bannerSize;
        nativeStyle = adInfo.nativeStyle;
        nativeDefault = adInfo.nativeDefault;
        renderType = adInfo.renderType;
        maxLoadingTime = adInfo.maxLoadingTime;
        valid = adInfo.valid;
        requestId = adInfo.requestId;
    }

    public String getPid() {
        return pid;
    }

    public String getAdId() {
        return adId;
    }

    public AdProvider getProvider() {
        return provider;
    }

    public AdType getType() {
        return type;
    }

    public BannerSize getBannerSize() {
        return bannerSize;
    }
    public NativeStyle getNativeStyle() {
        return nativeStyle;
    }

    public boolean isNativeDefault() {
        return nativeDefault;
    }

    public String getUnitId() {
        return unitId;
    }

    public boolean isEnable() {
        return enable;
    }
    public boolean isEnablePreload() {
        return enablePreload;
    }

    public boolean isEnablePAM() { return enablePAM; }

    public String getPamUserGroupKey() { return pamUserGroupKey; }

    /**
     * For a parent, returns the largest timeout plus delay over its children: children (5000,
     * delay 0) and (8000, delay 2000) give 10000. With no children or no positive sum it falls
     * back to the parent's own value.
     */
    public long getMaxLoadingTime() {
        if (!parent) {
            return maxLoadingTime;
        }

        long maxTime = 0;
        for (AdInfo adInfo: adInfos) {
            if (adInfo.maxLoadingTime + adInfo.delayTime > maxTime) {
                maxTime = adInfo.maxLoadingTime + adInfo.delayTime;
            }
        }
        return maxTime > 0 ? maxTime: this.maxLoadingTime;
    }

    public List<AdInfo> getAdInfos() {
        return adInfos;
    }

    /**
     * Stamps every child with this entry's requestId, then returns a reversed copy so the
     * last-added child comes first; the stored order is unchanged.
     */
    public List<AdInfo> getReversedAdInfos() {
        List<AdInfo> adInfoList = new ArrayList<>(adInfos);
        for (AdInfo adInfo :adInfoList) {
            adInfo.setRequestId(requestId);
        }
        Collections.reverse(adInfoList);
        return adInfoList;
    }

    public boolean isParent() {
        return parent;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public long getDurableCacheRefreshCount() {
        return durableCacheRefreshCount;
    }

    public String getLevel() {
        return level;
    }
    public int getWeight() {
        return weight;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Example: "A:B_LB:u1" gives ADMOB, BANNER, LARGE_BANNER, unitId "u1" and renderType "A:B_LB".
     * An empty id leaves adId null, and an id without exactly three colon segments stays invalid.
     */
    public static AdInfo parse(String pid, String id) {
        AdInfo adInfo = new AdInfo();
        adInfo.pid = pid;

        if (!StringUtils.isEmpty(id)) {
            try {
                adInfo.adId = id;

                String[] segments = id.split(":");
                if (segments.length == 3) {
                    adInfo.provider = AdProvider.fromCode(segments[0]);
                    // Only a segment with exactly one underscore carries a variant; otherwise the
                    // whole segment is looked up, so "B_LB_X" resolves to UNKNOWN.
                    String[] adSegments = segments[1].split("_");
                    if (adSegments.length == 2) {
                        adInfo.type = AdType.fromCode(adSegments[0]);
                        // Other types ignore the variant except in the render type: "P:I_X:u"
                        // gives INTERSTITIAL and renderType "P:I_X".
                        switch (adInfo.type) {
                            case BANNER:
                                adInfo.bannerSize = BannerSize.fromCode(adSegments[1]);
                                break;
                            case NATIVE:
                                adInfo.nativeStyle = NativeStyle.fromCode(adSegments[1]);
                                adInfo.nativeDefault = false;
                                break;
                        }
                    } else {
                        adInfo.type = AdType.fromCode(segments[1]);
                    }
                    adInfo.unitId = segments[2];

                    // Rebuilt from the resolved codes, so "A:B:u" keeps the default size and
                    // renders as "A:B_B".
                    if (adInfo.type == AdType.BANNER) {
                        adInfo.renderType = segments[0] + ":B_" + adInfo.getBannerSize().getCode();
                    } else if (adInfo.type == AdType.NATIVE) {
                        adInfo.renderType = segments[0] + ":N_" + adInfo.getNativeStyle().getCode();
                    } else {
                        adInfo.renderType = segments[0] + ":" + segments[1];
                    }

                    // UNKNOWN keeps the plain AdInfo.
                    switch (adInfo.getProvider()) {
                        case ADMOB:
                            adInfo = new AdMobConfig(adInfo);
                            break;
                        case MAX:
                            adInfo = new BaseAdWrapper(adInfo);
                            break;
                        case PANGLE:
                            adInfo = new AdSpec(adInfo);
                            break;
                        case VUNGLE:
                            adInfo = new BannerAdSpec(adInfo);
                            break;
                        case MINTEGRAL:
                            adInfo = new BannerConfig(adInfo);
                            break;
                        case ADX:
                            adInfo = new AdxConfig(adInfo);
                            break;
                        default:
                            break;
                    }

                    // Set after rewrapping, because the copy constructor carried over the earlier
                    // false value.
                    adInfo.valid = true;
                    adInfo.maxLoadingTime = AdPlacements.getDefaultTimeout();
                }
            } catch (Exception e) {
                Logger.e("AD.AdInfo", "parse error: ", e);
            }
        }
        return adInfo;
    }

    /**
     * Elements that are not objects, lack "id" or fail parse are skipped silently. The parent
     * becomes valid only once a child is added.
     */
    public static AdInfo parseList(String pid, JSONArray jsonArray) {
        AdInfo adInfo = new AdInfo();
        adInfo.pid = pid;
        adInfo.parent = true;
        adInfo.level = "P";

        adInfo.requestId = FileNames.createId();

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject object = jsonArray.getJSONObject(i);
                    AdInfo childAd = parse(pid, object.getString("id"));

                    if (childAd.isValid()) {
                        childAd.enablePreload = object.optBoolean("preload", true);
                        childAd.enablePAM = object.optBoolean("enablePAM", false);
                        childAd.pamUserGroupKey = object.optString("PAMUserGroupKey", "");
                        childAd.enable = object.optBoolean("enable", true);
                        childAd.maxLoadingTime = object.optLong("timeout", AdPlacements.getDefaultTimeout());
                        childAd.delayTime = object.optLong("delay", 0);
                        childAd.durableCacheRefreshCount = object.optLong("durableCacheRefreshCount", 0);
                        childAd.level = object.optString("w", "N");
                        childAd.requestId = adInfo.requestId;
                        // Adding in array order gives weights 1, 2, 3 and so on, and the parent
                        // inherits the fields of the last valid element.
                        adInfo.addAdInfo(childAd);
                    }
                } catch (Exception ignored) {
                }
            }
        }

        return adInfo;
    }

    public static AdInfo createParent(String pid) {
        AdInfo adInfo = new AdInfo();
        adInfo.pid = pid;
        adInfo.parent = true;
        return adInfo;
    }

    /**
     * Example: pid "home", adId "A:B_LB:u1" and weight 2 give "home#A:B_LB:u1@2".
     */
    public String toCacheKey() {
        return pid + '#' + adId + '@' + weight;
    }

    /**
     * Applies only from a non-parent child to a parent; provider and unitId are left unchanged.
     */
    public void inheritFrom(AdInfo subAd) {
        if (subAd == this) {
            return;
        }
        if (!this.isParent() || subAd.isParent()) {
            return;
        }

        this.adId = subAd.getAdId();
        this.type = subAd.getType();
        this.renderType = subAd.renderType;
        this.bannerSize = subAd.bannerSize;
        this.nativeStyle = subAd.nativeStyle;
        this.nativeDefault = subAd.nativeDefault;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }
    /**
     * An equal child is removed first, so re-adding moves it to the end with the new list size as
     * its weight. The others are not renumbered: adding a, b, then a again gives [b, a], both with
     * weight 2.
     */
    public void addAdInfo(AdInfo adInfo) {
        if (adInfo == null || adInfo == this) {
            return;
        }
        adInfos.remove(adInfo);

        this.valid = true;
        adInfos.add(adInfo);

        adInfo.weight = adInfos.size();
        this.inheritFrom(adInfo);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof  AdInfo && obj.hashCode() == this.hashCode();
    }

    /**
     * A parent hashes the AdKeys.keyOf value of its pid, and any other entry hashes its adId,
     * which must be non-null here.
     */
    @Override
    public int hashCode() {
        if (parent) {
            return AdKeys.keyOf(pid).hashCode();
        }
        return adId.hashCode();
    }

    public String getRenderType() {
        return renderType;
    }

    @Override
    public String toString() {
        return "AdInfo{" +
                "mPid='" + pid + '\'' +
                ", mAdId='" + adId + '\'' +
                ", mProvider=" + provider +
                ", mType=" + type +
                ", mRenderType='" + renderType + '\'' +
                ", mBannerSize=" + bannerSize +
                ", mNativeStyle=" + nativeStyle +
                ", mNativeDefault=" + nativeDefault +
                ", mUnitId='" + unitId + '\'' +
                ", mEnable=" + enable +
                ", mEnablePreload=" + enablePreload +
                ", mEnablePAM=" + enablePAM +
                ", mAdInfos=" + adInfos +
                ", mIsParent=" + parent +
                ", mDelayTime=" + delayTime +
                ", mWeight=" + weight +
                ", mLevel=" + level +
                ", mMaxLoadingTime=" + maxLoadingTime +
                ", mValid=" + valid +
                '}';
    }
}
