package config;

import app.config2.DefaultConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/** Typed access to the remote config values the app reads, with their defaults. */
public final class RemoteConfig {
    private static final RemoteConfig instance = new RemoteConfig();

    private RemoteConfig() {
    }

    public static RemoteConfig getInstance() {
        return instance;
    }

    /** Gives Remote Config the local defaults (DefaultConfig's), then fetches. */
    public void fetch() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(DefaultConfig.getDefaultRemoteConfig());
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
    }

    /** Editor uses so far. */
    public int getEditorCount() {
        return (int) FirebaseRemoteConfig.getInstance().getLong("editor_count");
    }

    /** Editor uses allowed without a subscription. */
    public int getEditorLimit() {
        return (int) FirebaseRemoteConfig.getInstance().getLong("editor_limit");
    }

    public boolean isLogEnabled() {
        return FirebaseRemoteConfig.getInstance().getBoolean("log_enable");
    }

    /** Hours after install at which user_lifetime turns from "<N h" to "≥N h"; 24 by default. */
    public long getLifetimeHours() {
        long hours = FirebaseRemoteConfig.getInstance().getLong("user_lifetime_dimension");
        return hours > 0 ? hours : 24;
    }

    /** Pack detail pages open at once from which the newest shows close (home) instead of back. */
    public long maxDetailOpenTimes() {
        return FirebaseRemoteConfig.getInstance().getLong("pd_open_times");
    }

    /** Whether the pack detail page hides its title bar's pack name. */
    public boolean hideDetailTitle() {
        return FirebaseRemoteConfig.getInstance().getBoolean("pd_hide_title");
    }
}
