/*
 * Final class that implements ConfigSource and declares no members of its own.
 */
package app.core;

import app.config.ConfigSource;

public final class ConfigProvider implements ConfigSource {

}
