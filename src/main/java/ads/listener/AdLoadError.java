package ads.listener;

import aderror.AdError2;

/**
 * Why an ad placement failed to load: a code and a message.
 */
public class AdLoadError extends AdError2 {
    public AdLoadError(int code, String message) {
        super(code, message);
    }
}
