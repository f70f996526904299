/*
 * Holds one int read from ConfigLoader once, at class initialisation, so later config changes are
 * not picked up.
 */
package app.config;

import app.config2.ConfigLoader;

public final class ConfigValues {
	public static final ConfigValues INSTANCE = new ConfigValues();
	private static final int configValue = ConfigLoader.getInstance().getPrRelatedHeadPic();


	private ConfigValues() {}

	public final int getConfigValue() {
		return configValue;
	}
}
