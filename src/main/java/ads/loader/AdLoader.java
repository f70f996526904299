package ads.loader;

import android.content.Context;

import ads.AdInfo;
import ads.AdWrapper;
import ads.listener.AdLoadError;
import errors.LoadError;
import loader.AdLoadResult;
import loader.BaseAdLoader;

/**
 * One load of one placement through its provider's loader.
 */
public class AdLoader {
    private final BaseAdLoader loader;
    private Context context;
    private AdInfo adInfo;
    private AdLoadError error;

    AdLoader(BaseAdLoader loader) {
        this.loader = loader;
    }

    public AdLoader prepare(Context context, AdInfo adInfo) {
        this.context = context;
        this.adInfo = adInfo;
        return this;
    }

    /**
     * Blocks until the provider's loader returns; null when it failed, with the reason in getError.
     */
    public AdWrapper load() {
        if (loader == null) {
            error = new AdLoadError(5, "no loader for provider " + adInfo.getProvider());
            return null;
        }
        AdLoadResult result = loader.startLoad(context, adInfo);
        if (result.getAdWrapper() == null) {
            LoadError loadError = result.getError();
            error = loadError == null ? new AdLoadError(-3, "load failed")
                    : new AdLoadError(loadError.getCode(), loadError.getMessage());
        }
        return result.getAdWrapper();
    }

    public AdLoadError getError() {
        return error;
    }
}
