/*
 * Builds and starts the Intents that open app screens: pack and sticker details, user pages,
 * bookmarks, the pack editor, and the main screen for a deep link. The public "Async" entry points
 * move work off the calling thread, and some of them load the pack or sticker first. Pack, sticker
 * and editor launches store their intent in AppContext under "last_intent" and then call
 * syncShowFlag. If a page change ad is shown, the activity is not started, and openLastIntent can
 * start the stored intent later. A pack missing locally, or a single sticker whose file is
 * missing, is fetched online with a 10 000 ms timeout, and the fetch result is tracked as an
 * event.
 */
package app.login;

import app.analytics.EventParams;
import analytics.EventTracker;

import api.sticker.PackApi;
import api.sticker.StickerApi;

import app.config2.ConfigLoader;

import app.push.PushSource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import ads.placement.AdPreloader;
import app.brand.GifProvider;
import app.brand.PageChangeAdHelper;
import core.AppContext;
import app.core.StickerConfig;
import app.feature.FeatureFlag;
import logging.Logger;
import files.StickerFile;

import com.calrolin.common.data.ModelParser;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.User;
import com.bratelio.sticker.moudle.detail.PackDetail2Activity;
import com.bratelio.sticker.moudle.detail.SimpleSticker;
import com.bratelio.sticker.moudle.detail.StylePackDetailsActivity;
import com.bratelio.sticker.moudle.main.MainActivity;
import com.bratelio.sticker.moudle.main.style.bookmark.StyleBookmarkDetailActivity;
import com.bratelio.sticker.moudle.maker.pack.connect.PackEditPageActivity;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity;
import com.bratelio.sticker.moudle.user.UserDetailActivity;
import com.bratelio.sticker.opener.OpenPackDetailParams;
import com.bratelio.sticker.opener.OpenStickerDetailParams;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.MixSticker;
import com.bratelio.sticker.pojo.OnlineBookmark;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerDetailPreLoadData;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.pojo.VirtualSticker;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.UriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public abstract class ContentOpener {

	/**
	 * Used by openStickerDetail, so changing the sticker detail screen only needs this return
	 * value changed.
	 */
	public static Class getStickerDetailActivityClass() {
		return StickerDetailActivity.class;
	}

	/**
	 * Starts whatever intent saveLastIntent stored most recently. Nothing happens when nothing is
	 * stored or the stored value is not an Intent.
	 */
	public static void openLastIntent(Context context) {
		Intent intent = getLastIntent();
		if (intent != null) {
			ContextCompat.startActivity(context, intent, new Bundle());
		}
	}

	/**
	 * The deep link reaches MainActivity as the "deep_link" extra. Building and starting that
	 * intent happens on a background thread.
	 */
	public static void openDeepLink(Context packageContext, Uri deepLink, String portal) {
		ThreadUtils.runInBackground(() -> openMainFromDeepLink(packageContext, deepLink, portal));
	}

	/**
	 * Returns without starting anything for a null link, or when the caller is already
	 * MainActivity, so this path never starts MainActivity from inside itself.
	 */
	private static void openMainFromDeepLink(Context packageContext, Uri deepLink, String portal) {
		if (deepLink == null) {
			return;
		}
		if (packageContext instanceof MainActivity) {
			return;
		}
		try {
			deepLink.getQueryParameter("path");
			Intent i = new Intent(packageContext, MainActivity.class);
			i.putExtra("deep_link", deepLink);
			// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
			// non-Activity context such as the application context.
			if (!(packageContext instanceof Activity)) {
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			ContextCompat.startActivity(packageContext, i, new Bundle());
		} catch (Exception e) {
			Logger.log("ContentOpener", e.getMessage());
		}
	}

	/**
	 * With the maker interstitial enabled in config, the editor goes through the save-then-ad
	 * flow. If the ad shows, only "MakePack_CP_Show" is tracked and the editor is not started
	 * here. With the interstitial disabled, the editor starts directly. Any exception is logged
	 * and not rethrown.
	 */
	public static void openPackEditor(Context context, String packId, Map stickers) {
		Intent intent = PackEditPageActivity.newIntent(context, packId, stickers);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			if (ConfigLoader.getInstance().getToolsMakerAdConfig().getMakePackInterstitialEnable()) {
				saveLastIntent(intent);
				boolean complete = syncShowFlag();
				if (!complete) {
					ContextCompat.startActivity(context, intent, new Bundle());
				} else {
					EventTracker.track("MakePack_CP_Show");
				}
			} else {
				ContextCompat.startActivity(context, intent, new Bundle());
			}
		} catch (Exception e) {
			Logger.log("ContentOpener", e.getMessage());
		}
	}

	/**
	 * Objects that are neither StickerPack nor OnlineStickerPack are dropped without a log or
	 * event. Both accepted types take the same path with a null identifier.
	 */
	public static void openPackDetailAsync(Context context, Object stickerPackObj, String portal, OpenPackDetailParams params) {
		ThreadUtils.runAsync(() -> startPackDetailIfPack(context, stickerPackObj, portal, params));
	}

	private static void startPackDetailIfPack(Context context, Object stickerPackObj, String portal, OpenPackDetailParams params) {
		if (stickerPackObj instanceof StickerPack) {
			startPackDetail(context, stickerPackObj, null, portal, params);
		} else if (stickerPackObj instanceof OnlineStickerPack) {
			startPackDetail(context, stickerPackObj, null, portal, params);
		}
	}

	/**
	 * A null context falls back to the application context. The themeStyle flag, enabled or
	 * forced, selects StylePackDetailsActivity over PackDetail2Activity. The pack object itself is
	 * not put in the intent: it is stored in AppContext under "trans_pack_data", and the intent
	 * carries only that key. Each call therefore replaces the previously stored pack object.
	 */
	public static void startPackDetail(Context context, Object stickerPackObj, String identifier, String portal, OpenPackDetailParams params) {
		try {
			if (context == null) {
				context = AppContext.getContext();
			}
			Intent intent;
			FeatureFlag themeStyle = StickerConfig.themeStyle;
			if (themeStyle.isEnabled() || themeStyle.isForced()) {
				intent = new Intent(context, StylePackDetailsActivity.class);
			} else {
				intent = new Intent(context, PackDetail2Activity.class);
			}
			AppContext.put("trans_pack_data", stickerPackObj);
			intent.putExtra("trans_pack", "trans_pack_data");
			intent.putExtra("trans_pack_portal", portal);
			intent.putExtra("portal", portal);
			if (params != null) {
				intent.putExtra("openParams", params);
			}
			// NEW_TASK is set every time because the context may be the application context from
			// the null fallback above.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Only added for a non-empty identifier. openPackDetailAsync passes null, so packs
			// opened through it never carry this extra.
			if (!TextUtils.isEmpty(identifier)) {
				intent.putExtra("TRANS_OBJ_PRE_LOCAL_ID", identifier);
			}
			// The intent is saved before the ad check, so a launch held back by a shown ad can
			// still be started through openLastIntent.
			saveLastIntent(intent);
			boolean complete = syncShowFlag();
			if (!complete) {
				ContextCompat.startActivity(context, intent, new Bundle());
			}
		} catch (Throwable t) {
			Logger.log("ContentOpener", t.getMessage());
		}
	}

	public static void openPackAsync(Context context, String packId, String portal, OpenPackDetailParams params) {
		ThreadUtils.runInBackground(() -> openPackById(context, packId, portal, params));
	}

	/**
	 * A local pack from StickerPackLoader is preferred. The online lookup runs only when none is
	 * found, and a null online result sends "Open_Request_Fail" and stops. Both outcomes go back
	 * through openPackDetailAsync, so the activity is started from yet another async task.
	 */
	private static void openPackById(Context context, String packId, String portal, OpenPackDetailParams params) {
		if (TextUtils.isEmpty(packId)) {
			return;
		}
		Logger.log("ContentOpener", "openPack " + packId);
		if (context == null) {
			context = AppContext.getContext();
		}
		StickerPack stickerPack = StickerPackLoader.getStickerPack(context, packId);
		if (stickerPack != null) {
			openPackDetailAsync(context, stickerPack, portal, params);
		} else {
			OnlineStickerPack onlinePack = PackApi.loadPackInfo(packId, portal, 10_000L);
			if (onlinePack == null) {
				EventTracker.send("Open_Request_Fail", buildEventParams(portal, "pack", packExternalSource(params)));
				return;
			} else {
				EventTracker.send("Open_Request_Succ", buildEventParams(portal, "pack", packExternalSource(params)));
			}
			Logger.log("ContentOpener", "openPack " + onlinePack.getIdentifier());
			openPackDetailAsync(context, onlinePack, portal, params);
		}
	}

	public static void openStickerAsync(Context context, String stickerId, String templateId, String docName, boolean isSingle, String portal, StickerDetailPreLoadData preLoadData,
										int isHd, int isAnim, MixSticker mixToolSticker, OpenStickerDetailParams params) {
		ThreadUtils.runInBackground(() -> openStickerDetail(context, stickerId, templateId, docName, isSingle, portal, preLoadData, isHd, isAnim, mixToolSticker, params));
	}

	/**
	 * Does nothing for an empty sticker id. The online fetch runs only when the local sticker file
	 * is missing and isSingle is true. For a stored sticker or a non-single open, the detail
	 * screen is opened without the fetch and with no online strategy.
	 */
	private static void openStickerDetail(Context context, String stickerId, String templateId, String docName, boolean isSingle, String portal, StickerDetailPreLoadData preLoadData,
										  int isHd, int isAnim, MixSticker mixToolSticker, OpenStickerDetailParams params) {
		String paramStrategy = null;
		String onlineStickerStrategy = null;
		Logger.log("ContentOpener", "openSticker. id: " + stickerId + ", portal: " + portal + " isAnim = " + isAnim);
		if (!TextUtils.isEmpty(stickerId)) {
			StickerFile stickerFile = StickerFile.of(stickerId);
			if (!stickerFile.exists() && isSingle) {
				OnlineSticker onlineSticker = StickerApi.fetchStickerInfo(stickerId, portal, 10_000L);
				if (onlineSticker == null) {
					EventTracker.send("Open_Request_Fail", buildEventParams(portal, "sticker", stickerExternalSource(params)));
					return;
				} else {
					EventTracker.send("Open_Request_Succ", buildEventParams(portal, "sticker", stickerExternalSource(params)));
				}
				onlineStickerStrategy = onlineSticker.getStrategy();
			}
			if (context == null) {
				context = AppContext.getContext();
			}
			try {
				if (params != null) {
					Logger.log("ContentOpener", "open params externalSource = " + params.getExternalSource() + " push parent label = " + params.getPushParentLabel());
				}
				Intent i = new Intent(context, getStickerDetailActivityClass());
				i.putExtra("sticker", stickerId);
				if (params != null) {
					String externalSource = params.getExternalSource();
					paramStrategy = params.getStrategy();
					Logger.log("ContentOpener", "intentStrategy strategy = " + paramStrategy);
					if (!TextUtils.isEmpty(externalSource)) {
						i.putExtra("external_source", params.getExternalSource());
					}
				}
				// Exactly one extra source is picked by portal. With "tenor" and preload data
				// present, a VirtualSticker is built from the preload URLs, and the item URL is
				// set only when the GIF feature is available. With "mineLocalSticker", the file is
				// resolved under the app files directory. Otherwise mixToolSticker is attached if
				// given.
				if ("tenor".equals(portal) && preLoadData != null) {
					VirtualSticker virtualSticker = new VirtualSticker(preLoadData.getUrl());
					virtualSticker.setSecondPath(preLoadData.getSecondUrl());
					if (GifProvider.isGifFeatureAvailable()) {
						virtualSticker.setItemUrl(preLoadData.getItemUrl());
					}
					virtualSticker.setTenorId(stickerId);
					i.putExtra("virtualSticker", virtualSticker);
				} else if ("mineLocalSticker".equals(portal)) {
					// This branch requires preLoadData. A null value throws here, lands in the
					// catch below, and nothing is opened.
					Uri localUri = Uri.fromFile(new File(AppContext.getContext().getFilesDir(), preLoadData.getUrl()));
					Logger.log("ContentOpener", "mine local path = " + localUri);
					SimpleSticker simpleSticker = new SimpleSticker(stickerId, localUri, false, false);
					i.putExtra("mineLocalSticker", (Parcelable) simpleSticker);
					// Rewritten before the "portal" extra is written, so the detail screen sees
					// "Mine" rather than "mineLocalSticker".
					portal = "Mine";
				} else if (mixToolSticker != null) {
					i.putExtra("mixToolSticker", mixToolSticker);
				}
				i.putExtra("portal", portal);
				i.putExtra("templateId", templateId);
				i.putExtra("isHd", isHd);
				i.putExtra("isAnim", isAnim);
				if (params != null) {
					i.putExtra("openParams", params);
				}
				if (!StringUtils.isEmpty(docName)) {
					i.putExtra("docName", docName);
				}
				if (!TextUtils.isEmpty(paramStrategy)) {
					i.putExtra("strategy", paramStrategy);
				}
				// The strategy from params wins and the online sticker's strategy is only a
				// fallback. For example, params strategy "a" with online "b" gives "a", while an
				// empty params strategy with online "b" gives "b".
				if (TextUtils.isEmpty(paramStrategy) && !TextUtils.isEmpty(onlineStickerStrategy)) {
					Logger.log("ContentOpener", "syncStrategy strategy = " + onlineStickerStrategy);
					i.putExtra("strategy", onlineStickerStrategy);
				}
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				saveLastIntent(i);
				boolean complete = syncShowFlag();
				if (!complete) {
					ContextCompat.startActivity(context, i, new Bundle());
				}
			} catch (Throwable t) {
				Logger.log("ContentOpener", t.getMessage());
			}
		}
	}

	public static void openUriAsync(Context context, String id, Uri data, String portal, Bundle bundle) {

	}

	/**
	 * Null or empty URLs do nothing. A parse or start failure is logged through Logger.error and
	 * not rethrown.
	 */
	public static void openUrlChooser(Context context, String urlStr, String title) {
		try {
			if (!StringUtils.isEmpty(urlStr)) {
				Uri uri = UriUtils.parseUri(urlStr);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				Intent chooser = Intent.createChooser(intent, title);
				context.startActivity(chooser);
			}
		} catch (Exception e) {
			Logger.error("ContentOpener", e);
		}
	}

	/**
	 * Builds a User that has only its id set and passes it on with the "valid" flag false.
	 */
	public static void openUserById(Context context, String userId, String portal) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		User user = new User();
		user.setId(userId);
		openUserDetail(context, user, portal);
	}

	public static void openUserDetail(Context context, User user, String portal) {
		openUserDetailWithValid(context, user, portal, false);
	}

	/**
	 * The user travels as JSON in "info", and "valid" carries the check flag. Unlike the pack and
	 * sticker paths, this launch skips the ad check and is not saved as the last intent.
	 */
	public static void openUserDetailWithValid(Context context, User user, String portal, boolean check) {
		try {
			Intent intent = new Intent(context, UserDetailActivity.class);
			String info = ModelParser.model2Json(user);
			intent.putExtra("info", info);
			intent.putExtra("valid", check);
			intent.putExtra("portal", portal);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ContextCompat.startActivity(context, intent, new Bundle());
		} catch (Throwable t) {
			Logger.error("ContentOpener", "open failed: ", t);
		}
	}

	/**
	 * Builds an OnlineBookmark from the id alone, with the id also in its later id argument, then
	 * sends it as JSON exactly like openBookmark.
	 */
	public static void openBookmarkById(Context context, String id, String portal) {
		if (!StringUtils.isEmpty(id)) {
			try {
				OnlineBookmark bookmark = new OnlineBookmark(id, "", null, 0L, 0L, null, null, null, null, new ArrayList(), id, 0);
				Intent intent = new Intent(context, StyleBookmarkDetailActivity.class);
				intent.putExtra("portal", portal);
				intent.putExtra("bookmark_info", bookmark.toJson());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ContextCompat.startActivity(context, intent, new Bundle());
			} catch (Throwable t) {
				Logger.log("ContentOpener", "openCollections : " + t.getMessage());
			}
		}
	}

	public static void openBookmark(Context context, OnlineBookmark bookmark, String portal) {
		if (bookmark != null) {
			try {
				Intent intent = new Intent(context, StyleBookmarkDetailActivity.class);
				intent.putExtra("portal", portal);
				intent.putExtra("bookmark_info", bookmark.toJson());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ContextCompat.startActivity(context, intent, new Bundle());
			} catch (Throwable t) {
				Logger.log("ContentOpener", "openCollections : " + t.getMessage());
			}
		}
	}


	/**
	 * A single slot: each save replaces the previous intent.
	 */
	private static void saveLastIntent(Intent intent) {
		AppContext.put("last_intent", intent);
	}

	private static Intent getLastIntent() {
		Object obj = AppContext.get("last_intent");
		if (obj instanceof Intent) {
			return (Intent) obj;
		}
		return null;
	}

	/**
	 * Tries to show a page change ad for the current page.
	 *
	 * @return whether the ad was shown.
	 */
	private static boolean syncShowFlag() {
		// Without a current activity, no ad is attempted and the result is false.
		// AdPreloader.setLaunchPending receives the result on every call, false included.
		boolean show = false;
		ActivityRef ref = ActivityProvider.getCurrent();
		if (ref != null) {
			boolean showPageAd = PageChangeAdHelper.showPageChangeAd(ref);
			show = showPageAd;
		}
		AdPreloader.setLaunchPending(show);
		return show;
	}

	/**
	 * "push_source" is added only for a non-empty source, so a missing source leaves the key out
	 * rather than sending an empty value.
	 */
	private static EventParams buildEventParams(String portal, String type, String pushExternalSource) {
		EventParams params = EventParams.ofPortal(portal).put("type", type);
		if (!TextUtils.isEmpty(pushExternalSource)) {
			params.put("push_source", pushExternalSource);
		}
		return params;
	}

	/**
	 * Null params yield null, which makes buildEventParams omit "push_source". The same rule holds
	 * for stickerExternalSource below.
	 */
	private static String packExternalSource(OpenPackDetailParams params) {
		if (params == null) {
			return null;
		}
		return PushSource.resolveSourceKey(params.getExternalSource());
	}

	private static String stickerExternalSource(OpenStickerDetailParams params) {
		if (params == null) {
			return null;
		}
		return PushSource.resolveSourceKey(params.getExternalSource());
	}

}
