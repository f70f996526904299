package app.brand;

/**
 * Spaces out interstitials: one may show only when none was shown in the last minute.
 */
public final class AppInitializer {
    private static final AppInitializer INSTANCE = new AppInitializer();
    private static final long MIN_INTERVAL_MS = 60_000L;

    private long lastShownAt;

    private AppInitializer() {
    }

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    /** Whether an interstitial may show now; when not, the caller goes on without one. */
    public boolean canShowAd(boolean interstitial) {
        return !interstitial || System.currentTimeMillis() - lastShownAt >= MIN_INTERVAL_MS;
    }

    /** Records that an interstitial was just shown. */
    public void onAdShown() {
        lastShownAt = System.currentTimeMillis();
    }
}
