/*
 * Plain holder of five ad-revenue thresholds for the top 50, 40, 30, 20 and 10 percent bands. It
 * is filled by field access or by the five-argument constructor and read back in band order
 * through toArray.
 */
package com.bratelio.sticker.ads.pojo;

import androidx.annotation.Keep;

@Keep
public class AdLTVThreshold {
    //广告收益前50%的第一个阈值
    public double top50Threshold;
    //广告收益前40%的第一个阈值
    public double top40Threshold;
    //广告收益前30%的第一个阈值
    public double top30Threshold;
    //广告收益前20%的第一个阈值
    public double top20Threshold;
    //广告收益前10%的第一个阈值
    public double top10Threshold;

    public AdLTVThreshold() {}

    public double[] toArray() {
        // The array order runs from the widest band to the narrowest, so index 0 is top50Threshold
        // and index 4 is top10Threshold.
        return new double[]{top50Threshold, top40Threshold, top30Threshold, top20Threshold, top10Threshold};
    }

    public AdLTVThreshold(double top50Threshold, double top40Threshold, double top30Threshold, double top20Threshold, double top10Threshold) {
        this.top50Threshold = top50Threshold;
        this.top40Threshold = top40Threshold;
        this.top30Threshold = top30Threshold;
        this.top20Threshold = top20Threshold;
        this.top10Threshold = top10Threshold;
    }
}
