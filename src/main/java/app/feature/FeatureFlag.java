package app.feature;

/** Feature styles the app can run with. */
public enum FeatureFlag {
    TEXT2021;

    /** The alternate theme tints selections orange instead of the default purple. */
    public boolean isAlternateTheme() {
        return false;
    }

    /** Whether the style is on; no config turns it on in this build. */
    public boolean isEnabled() {
        return false;
    }

    /** Whether the style is forced on whatever the config says; never in this build. */
    public boolean isForced() {
        return false;
    }
}
