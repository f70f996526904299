/*
 * Keeps two separate red-dot flags, one for the nav entry and one for the tab, in the shared
 * key-value store. Each set method marks its key, each has method reports a stored long above
 * zero, and each clear method removes the key.
 */
package app.brand;

import storage.KeyValueStore;

public final class MineRedDotHelper {
	public static final MineRedDotHelper INSTANCE = new MineRedDotHelper();

	private MineRedDotHelper() {
	}


	public final void setNavRedDot() {
		KeyValueStore.getInstance().mark("nav_mine_red_dot");
	}

	public final void setTabRedDot() {
		KeyValueStore.getInstance().mark("tab_mine_red_dot");
	}

	public final boolean hasNavRedDot() {
		return KeyValueStore.getInstance().getLong("nav_mine_red_dot") > 0;
	}

	public final boolean hasTabRedDot() {
		return KeyValueStore.getInstance().getLong("tab_mine_red_dot") > 0;
	}

	public final void clearNavRedDot() {
		KeyValueStore.getInstance().remove("nav_mine_red_dot");
	}

	public final void clearTabRedDot() {
		KeyValueStore.getInstance().remove("tab_mine_red_dot");
	}
}
