/*
 * Chooses between two GIF search backends and returns the matching display name, id, API base URL
 * and query tag for whichever is active. The choice is computed once, on first access, from the
 * feature flags and the remote sticker mode. After that it stays cached for the life of the
 * process, so later config changes don't switch providers.
 */
package app.brand;

import app.di.ServiceLocator;
import flags.FeatureFlags;
import app.remoteconfig.StickerConfig;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class GifProvider {

    public static final GifProvider INSTANCE = new GifProvider();

    /**
     * The first getValue call runs computeEnabled, and every later read returns that same cached
     * Boolean.
     */
    private static final Lazy enabledLazy = LazyKt.lazy(() -> computeEnabled());

    public static final int SEARCH_LIMIT = 8;

    private GifProvider() {
    }

    public static final String getProviderName() {
        return isKlipyProvider() ? "Klipy" : "Tenor";
    }

    public static final String getProviderId() {
        return isKlipyProvider() ? "klipy" : "tenor";
    }

    private final boolean isEnabledCached() {
        return ((Boolean) enabledLazy.getValue()).booleanValue();
    }

    public static final boolean isKlipyProvider() {
        return INSTANCE.isEnabledCached();
    }

    /**
     * True when any one of four flags is on; unlike isKlipyProvider, this is re-evaluated on every
     * call.
     */
    public static final boolean isGifFeatureAvailable() {
        return FeatureFlags.isFeatureA()
                || FeatureFlags.isFeatureF()
                || FeatureFlags.isFeatureD()
                || FeatureFlags.isFeatureC();
    }

    private static final boolean computeEnabled() {
        // The alternate provider needs both GIF availability and a sticker mode equal to 1; any
        // other mode keeps the default.
        return isGifFeatureAvailable() && ServiceLocator.get(StickerConfig.class).getMode() == 1L;
    }

    public static final String getApiBaseUrl() {
        return isKlipyProvider() ? "https://api.klipy.com" : "https://tenor.googleapis.com";
    }

    public static final String getProviderQueryTag() {
        return isKlipyProvider() ? "klipy" : "tenoro";
    }
}
