package app.feature;

/** Feature styles the app can run with. */
public enum FeatureFlag {
    TEXT2021;

    /** The alternate theme tints selections orange instead of the default purple. */
    public boolean isAlternateTheme() {
        return false;
    }
}
