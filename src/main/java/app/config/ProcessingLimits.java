/*
 * Provides a limit that is read from ConfigLoader lazily on the first getLimit call and cached
 * after that, plus a constant maximum count.
 */
package app.config;

import app.config2.ConfigLoader;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ProcessingLimits {
	public static final ProcessingLimits INSTANCE = new ProcessingLimits();
	private static final Lazy limitLazy = LazyKt.lazy(() -> computeLimit());
	public static final int MAX_COUNT = 8;


	private ProcessingLimits() {}

	private static final int computeLimit() {
		// The cast truncates whatever numeric type the loader returns to an int.
		return (int) ConfigLoader.getInstance().getPackDetailHeaderStyle();
	}

	public final int getLimit() {
		return ((Number) limitLazy.getValue()).intValue();
	}
}
