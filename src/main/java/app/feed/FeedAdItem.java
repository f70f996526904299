package app.feed;

import ads.AdInfo;
import ads.AdWrapper;
import db.ListItem;

/**
 * An ad slot of a feed: the placement it loads, the ad once loaded, and whether a load has started.
 * Extras carry per-slot flags such as "ad_retry", set after a failed load.
 */
public class FeedAdItem extends ListItem {
    private static final String NAME = "Feed.Ad";

    private AdWrapper adWrapper;
    private boolean loading;

    public FeedAdItem(AdInfo adInfo) {
        super(adInfo);
    }

    public FeedAdItem(AdInfo adInfo, AdWrapper adWrapper) {
        super(adInfo);
        this.adWrapper = adWrapper;
    }

    @Override
    public int getType() {
        return NAME.hashCode();
    }

    public static boolean isAdType(int type) {
        return type == NAME.hashCode();
    }

    public AdInfo getAdInfo() {
        return (AdInfo) getData();
    }

    public AdWrapper getAdWrapper() {
        return adWrapper;
    }

    public void setAdWrapper(AdWrapper adWrapper) {
        this.adWrapper = adWrapper;
    }

    /** An item made with its ad already loaded needs no load. */
    public boolean isPreloaded() {
        return adWrapper != null;
    }

    public boolean isAdReady() {
        return adWrapper != null;
    }

    public boolean isAdLoaded() {
        return adWrapper != null;
    }

    public boolean isLoaded() {
        return adWrapper != null;
    }

    /** A failed load marks the item with "ad_retry". */
    public boolean isLoadFailed() {
        return adWrapper == null && getBooleanExtra("ad_retry", false);
    }

    public boolean isLoading() {
        return loading;
    }

    public void markLoading() {
        loading = true;
    }

    public boolean isLoadStarted() {
        return loading;
    }

    public void markLoadStarted() {
        loading = true;
    }
}
