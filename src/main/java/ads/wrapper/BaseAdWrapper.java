/*
 * Wraps an AdInfo by handing it straight to the AdInfo constructor.
 */
package ads.wrapper;

import ads.AdInfo;

public class BaseAdWrapper extends AdInfo {
    public BaseAdWrapper(AdInfo adInfo) {
        super(adInfo);
    }
}
