package app.config2;

/**
 * Remote settings; without a remote config the defaults below apply.
 */
public final class ConfigLoader {
    private static final ConfigLoader instance = new ConfigLoader();

    public static ConfigLoader getInstance() {
        return instance;
    }

    /**
     * JSON of the event filter, e.g. {"exclude": [...]}; empty: nothing excluded.
     */
    public String getEventConf() {
        return "{}";
    }

    public boolean isAfConversionMessageEvent() {
        return false;
    }

    /**
     * The raw JSON text of a remote setting, or null when none is set (no remote config here).
     */
    public String getRawConfig(String key) {
        return null;
    }
}
