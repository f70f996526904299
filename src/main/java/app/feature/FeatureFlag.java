package app.feature;

/** Feature styles the app can run with. */
public enum FeatureFlag {
    TEXT2021
}
