package app.config;

/** A source of the app's config values. */
public interface ConfigSource {
}
