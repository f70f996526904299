/*
 * Keeps a copy of the given AdInfo, maps its banner size to a width-height pair, and prints pid,
 * ad id and weight joined by colons.
 */
package ads2;

import android.util.Pair;

import ads.AdInfo;

public class AdSpec extends AdInfo {
    public AdSpec(AdInfo info) {
        super(info);
    }

    /**
     * MEDIUM_BANNER gives 300 by 250, and every other size falls back to 320 by 50.
     */
    public Pair getSize() {
        switch (bannerSize) {
            case MEDIUM_BANNER:
                return Pair.create(300, 250);
        }
        return Pair.create(320, 50);
    }

    @Override
    public String toString() {
        return getPid()+":"+getAdId()+":"+getWeight();
    }
}
