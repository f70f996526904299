/*
 * Holds an AdWrapper together with the time it was stored. Both values are set once in the
 * constructor and can only be read afterwards, as there are no setters.
 */
package ads;

public class AdCache {
    private AdWrapper adWrapper;
    private long storeTime;
    public AdCache(AdWrapper adWrapper, long storeTime) {
        this.adWrapper = adWrapper;
        this.storeTime = storeTime;
    }

    public AdWrapper getAdWrapper() {
        return adWrapper;
    }

    public long getStoreTime() {
        return storeTime;
    }

    @Override
    public String toString() {
        return "AdCache{" +
                "mAdWrapper=" + adWrapper +
                ", mStoreTime=" + storeTime +
                '}';
    }
}
