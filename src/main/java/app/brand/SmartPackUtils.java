/*
 * Tracks the update lifecycle of sticker packs whose identifier starts with "box_separate". When
 * such a pack is inserted or updated with at least one real sticker, a per-identifier WAIT_QUERY
 * flag is set and a start event is reported. When a listed messaging package later queries that
 * authority while the flag is set, the flag is cleared and a success event is reported. The flag
 * pairs each start with at most one success and blocks a second start while one is pending. All
 * three entry points return immediately unless a feature flag is on.
 */
package app.brand;

import event.EventBuilder2;
import core.AppContext;
import flags.FeatureFlags;
import logging.Logger;
import storage.KeyValueStore;

import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class SmartPackUtils {

	/**
	 * Only queries from these package names count as a completed update; queries from other
	 * callers are ignored.
	 */
	private static final List packages = new ArrayList();
	private static String TAG = "SmartPackUtils";

	static {
		packages.add("com.whatsapp");
		packages.add("com.whatsapp.w4b");
		packages.add("com.gbwhatsapp");
	}

	// Placeholder file names of a box pack whose stickers have not been updated yet.
	private static final List expectedFileNames = new ArrayList();

	static {
		expectedFileNames.add("sticker_wa_c52918f68aa68177e374eed6b8719840.webp");
		expectedFileNames.add("sticker_wa_42c0c79e2f98389e56df5bb51d3a564a.webp");
		expectedFileNames.add("sticker_wa_00caaa99d2d2a000.webp");
	}

	/**
	 * Picks the portal parameter from the identifier prefix, e.g. "box_separate_anim_1" gives
	 * {portal=anim}; any other box_separate identifier gives "unknown".
	 */
	private static HashMap portalParams(String identifier) {
		HashMap params = new HashMap();
		if (identifier.startsWith("box_separate_static")) {
			params.put("portal", "static");
		} else if (identifier.startsWith("box_separate_anim")) {
			params.put("portal", "anim");
		} else {
			params.put("portal", "unknown");
		}
		return params;
	}

	public static void insertBoxStickers(StickerPack pack) {
		if (!isFeatureEnabled()) {
			Logger.i(TAG, "insertBoxStickers : " + pack + " -> Not Enable");
			return;
		}

		Logger.i(TAG, "insertBoxStickers : " + pack);
		if (pack != null) {
			String identifier = pack.getIdentifier();
			// Skipped while an earlier start for this identifier still waits for its query, so the
			// start event is not repeated.
			if (identifier.startsWith("box_separate") && !KeyValueStore.getInstance().getBoolean("WAIT_QUERY:" + identifier, false)) {
				boolean shouldNotify = false;
				if (pack.getStickers() != null) {
					Logger.i(TAG, "insertBoxStickers : pack -> " + pack.getIdentifier());
					for (Sticker sticker : pack.getStickers()) {
						Logger.i(TAG, "insertBoxStickers : sticker -> " + sticker.getImageFileName());
						// One sticker with a file name other than "empty_sticker" is enough to
						// make the pack reportable; a pack holding only placeholders is not.
						if (!StringUtils.isEqualTo(sticker.getImageFileName(), "empty_sticker")) {
							shouldNotify = true;
						}
					}

					// This check applies only when the pack has exactly three stickers; packs with
					// two or four stickers always report once they hold a real name.
					if (shouldNotify && pack.getStickers().size() == 3) {
						// 如果三个文件名称都在列表中，则判定是还没更新贴纸的
						boolean allSame = true;
						for (Sticker sticker : pack.getStickers()) {
							if (!expectedFileNames.contains(sticker.getImageFileName())) {
								allSame = false;
							}
						}
						if (allSame) {
							shouldNotify = false;
						}
					}
				}

				if (shouldNotify) {
					// queryStickers requires this flag before it reports success.
					KeyValueStore.getInstance().put("WAIT_QUERY:" + identifier, true);
					EventBuilder2.report(AppContext.get(), "SmartPack_Update_Start", portalParams(identifier));
				}
			}
		}
	}

	private static boolean isFeatureEnabled() {
		// Enabled when any one of six flags is on.
		return FeatureFlags.isFeatureA() //
				|| FeatureFlags.isFeatureB() //
				|| FeatureFlags.isFeatureC() //
				|| FeatureFlags.isFeatureD() //
                || FeatureFlags.isFeatureE() //
				|| FeatureFlags.isFeatureF();
	}

	public static void queryStickers(String packageName, String authority) {
		if (!isFeatureEnabled()) {
			Logger.i(TAG, "queryStickers : " + packageName + " -> Not Enable");
			return;
		}

		Logger.i(TAG, "queryStickers : " + packageName + " -> " + authority);
		// All three conditions must hold. Removing the flag means repeated queries for the same
		// authority report success only once per start.
		if (packages.contains(packageName) && authority.startsWith("box_separate") && KeyValueStore.getInstance().getBoolean("WAIT_QUERY:" + authority, false)) {
			KeyValueStore.getInstance().remove("WAIT_QUERY:" + authority);
			EventBuilder2.report(AppContext.get(), "SmartPack_Update_Succ", portalParams(authority));
		}
	}

	/**
	 * Same flow as insertBoxStickers but without the three-placeholder exception, so an update
	 * whose files are all in expectedFileNames still reports a start.
	 */
	public static void updateBoxStickers(StickerPack pack) {
		if (!isFeatureEnabled()) {
			Logger.i(TAG, "updateBoxStickers : " + pack + " -> Not Enable");
			return;
		}

		Logger.i(TAG, "updateBoxStickers : " + pack);
		if (pack != null) {
			String identifier = pack.getIdentifier();
			if (identifier.startsWith("box_separate") && !KeyValueStore.getInstance().getBoolean("WAIT_QUERY:" + identifier, false)) {
				boolean shouldNotify = false;
				if (pack.getStickers() != null) {
					Logger.i(TAG, "updateBoxStickers : pack -> " + pack.getIdentifier());
					for (Sticker sticker : pack.getStickers()) {
						Logger.i(TAG, "updateBoxStickers : sticker -> " + sticker.getImageFileName());
						if (!StringUtils.isEqualTo(sticker.getImageFileName(), "empty_sticker")) {
							shouldNotify = true;
						}
					}
				}

				if (shouldNotify) {
					KeyValueStore.getInstance().put("WAIT_QUERY:" + identifier, true);
					EventBuilder2.report(AppContext.get(), "SmartPack_Update_Start", portalParams(identifier));
				}
			}
		}
	}

}
