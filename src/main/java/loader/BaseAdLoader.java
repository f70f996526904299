package loader;

import android.content.Context;

import java.util.Map;

import ads.AdInfo;
import ads.AdWrapper;
import ads.loader.AdLoaderFactory;

/**
 * A provider's loader: startLoad blocks until the ad loads, fails or times out. The report
 * methods pass the ad's later events on to AdLoaderFactory's listeners.
 */
public abstract class BaseAdLoader {
    public abstract AdLoadResult startLoad(Context context, AdInfo adInfo);

    public void reportExtra(AdWrapper wrapper, int event, Map extra) {
        AdLoaderFactory.dispatchEvent(wrapper, event, extra);
    }

    public void reportClick(AdWrapper wrapper) {
        AdLoaderFactory.dispatchClicked(wrapper);
    }

    public void reportImpression(AdWrapper wrapper) {
        wrapper.incrementCount();
        AdLoaderFactory.dispatchShown(wrapper);
    }
}
