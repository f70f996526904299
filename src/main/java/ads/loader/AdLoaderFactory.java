package ads.loader;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import ads.AdInfo;
import ads.AdWrapper;
import ads.admob.AdMobLoader;
import ads.admob.VungleAdLoader;
import ads.listener.AdEventListener;
import loader.BaseAdLoader;

/**
 * Picks the loader of a placement's provider and passes the loaders' ad events to listeners.
 */
public class AdLoaderFactory {
    private static final List<AdEventListener> listeners = new CopyOnWriteArrayList<>();

    public static void addEventListener(AdEventListener listener) {
        listeners.add(listener);
    }

    /**
     * Providers without a loader here (Pangle, MAX, Mintegral, ADX) get a loader that fails.
     */
    public static AdLoader create(AdInfo adInfo) {
        BaseAdLoader loader;
        switch (adInfo.getProvider()) {
            case ADMOB:
                loader = AdMobLoader.getInstance();
                break;
            case VUNGLE:
                loader = VungleAdLoader.getInstance();
                break;
            default:
                loader = null;
                break;
        }
        return new AdLoader(loader);
    }

    /**
     * Event 6 is a close; every event also goes to onEvent.
     */
    public static void dispatchEvent(AdWrapper wrapper, int event, Map extra) {
        for (AdEventListener listener : listeners) {
            listener.onEvent(wrapper, event, extra);
            if (event == 6) {
                listener.onClosed(wrapper);
            }
        }
    }

    public static void dispatchClicked(AdWrapper wrapper) {
        for (AdEventListener listener : listeners) {
            listener.onClicked(wrapper);
        }
    }

    /**
     * An impression is passed on as event 0.
     */
    public static void dispatchShown(AdWrapper wrapper) {
        for (AdEventListener listener : listeners) {
            listener.onEvent(wrapper, 0, null);
        }
    }
}
