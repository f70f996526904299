/*
 * Pairs an AdInfo with the provider's loaded ad object and tracks its lifecycle through one-shot
 * flags and a counter. The getters that read the AdInfo fall back to "no" or 0 when none is set.
 */
package ads;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import Y8.ExtrasBundle;

public class AdWrapper extends ExtrasBundle {
    protected AdInfo adInfo;
    protected Object adObject;

    private AtomicBoolean loadClaimed = new AtomicBoolean(false);
    private AtomicBoolean showClaimed = new AtomicBoolean(false);
    private AtomicBoolean destroyClaimed = new AtomicBoolean(false);
    private AtomicInteger count = new AtomicInteger(0);

    public static AdWrapper create() {
        return new AdWrapper();
    }

    /**
     * Atomically adds one and returns the new value, so the first call returns 1.
     */
    public int incrementCount() {
     return count.addAndGet(1);
    }

    /**
     * compareAndSet lets exactly one caller, across threads, receive true; every later call
     * returns false, and the same holds for claimLoad and claimShow.
     */
    public boolean claimDestroy() {
        return destroyClaimed.compareAndSet(false, true);
    }

    public boolean claimLoad() {
        return loadClaimed.compareAndSet(false, true);
    }

    public boolean claimShow() {
        return showClaimed.compareAndSet(false, true);
    }

    public Object getAdObject() {
        return adObject;
    }

    public String getAdId() {
        return adInfo == null ? "no" : adInfo.getAdId();
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public int getCount() {
        return count.get();
    }

    public String getLevel() {
        return adInfo == null ? "no" : adInfo.getLevel();
    }

    public String getPid() {
        return adInfo == null ? "no" : adInfo.getPid();
    }

    public int getWeight() {
        return adInfo == null ? 0 : adInfo.getWeight();
    }

    public void setAdObject(Object adObject) {
        this.adObject = adObject;
    }
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }
}
