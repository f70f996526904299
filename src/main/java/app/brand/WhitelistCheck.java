/*
 * Asks installed messaging apps whether a sticker pack identifier is whitelisted, through a
 * content provider each app exposes. isWhitelistedFor may force false for box packs that need
 * re-adding. It returns false when none of the three packages is enabled; otherwise it queries
 * each package and returns true if any answers 1. A query is skipped for a disabled or missing
 * package or an unresolvable provider, and any failure counts as not whitelisted.
 */
package app.brand;

import app.di.ServiceLocator;
import logging.Logger;
import app.remoteconfig.StickerConfig;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

public abstract class WhitelistCheck {

	/**
	 * The app's own provider authority, read once at class load from the sticker config and sent
	 * with every query alongside the identifier.
	 */
	private static String authority = ServiceLocator.get(StickerConfig.class).getProviderAuthority();
	public static String WHATSAPP_PACKAGE = "com.whatsapp";
	public static String WHATSAPP_BUSINESS_PACKAGE = "com.whatsapp.w4b";

	public static String GBWHATSAPP_PACKAGE = "com.gbwhatsapp";
	public static String GBWHATSAPP_PACKAGE_COPY = "com.gbwhatsapp";

	private static String PROVIDER_SUFFIX = ".provider.sticker_whitelist_check";
	private static String WHITELIST_PATH = "is_whitelisted";
	private static String RESULT_COLUMN = "result";

	public static boolean isGbWhatsAppInstalled(PackageManager packageManager) {
		return isGbWhatsAppEnabled(packageManager);
	}

	/**
	 * A package that is missing or disabled counts as unavailable and returns false.
	 */
	public static boolean isPackageEnabled(String packageName, PackageManager packageManager) {
		try {
			ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
			if (info != null) {
				return info.enabled;
			}
		} catch (PackageManager.NameNotFoundException ignored) {
			return false;
		}
		return false;
	}

	public static boolean isWhitelistedInWhatsApp(Context context, String identifier) {
		return queryWhitelist(context, identifier, WHATSAPP_PACKAGE);
	}

	public static boolean isWhitelistedInGbWhatsApp(Context context, String identifier) {
		return queryWhitelist(context, identifier, GBWHATSAPP_PACKAGE);
	}

	public static boolean isWhitelistedInWhatsAppBusiness(Context context, String identifier) {
		return queryWhitelist(context, identifier, WHATSAPP_BUSINESS_PACKAGE);
	}

	public static boolean isWhatsAppEnabled(PackageManager packageManager) {
		return isPackageEnabled(WHATSAPP_PACKAGE, packageManager);
	}

	public static boolean isGbWhatsAppEnabled(PackageManager packageManager) {
		return isPackageEnabled(GBWHATSAPP_PACKAGE, packageManager);
	}

	public static boolean isWhatsAppBusinessEnabled(PackageManager packageManager) {
		return isPackageEnabled(WHATSAPP_BUSINESS_PACKAGE, packageManager);
	}

	public static boolean isWhitelisted(Context context, String identifier) {
		return isWhitelistedFor(context, identifier, true);
	}

	/**
	 * With forceUpgrade true, box_ packs report as not whitelisted whenever needsReAdd is true;
	 * false skips that check. Any exception, such as a null identifier, returns false.
	 */
	public static boolean isWhitelistedFor(Context context, String identifier, boolean forceUpgrade) {
		try {

			if (forceUpgrade && identifier.startsWith("box_") && WhatsAppUtils.needsReAdd()) {
				return false;
			}

			// Returns early so no provider lookups run when all three packages are unavailable.
			if (!isWhatsAppEnabled(context.getPackageManager()) //
					&& !isWhatsAppBusinessEnabled(context.getPackageManager()) //
					&& !isGbWhatsAppEnabled(context.getPackageManager())) {
				return false;
			}

			// All three queries run even after one returns true; a single 1 from any app makes the
			// pack whitelisted.
			boolean whatsAppResult = isWhitelistedInWhatsApp(context, identifier);
			boolean whatsAppBusinessResult = isWhitelistedInWhatsAppBusiness(context, identifier);
			boolean gbWhatsAppResult = isWhitelistedInGbWhatsApp(context, identifier);
			return whatsAppResult || whatsAppBusinessResult || gbWhatsAppResult;
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean queryWhitelist(Context context, String identifier, String whatsAppPackage) {

		PackageManager packageManager = context.getPackageManager();

		// Skip WhatsApp if not installed
		if (!isPackageEnabled(whatsAppPackage, packageManager)) {
			return false;
		}

		// Check if the provider exists
		String providerAuthority = whatsAppPackage + PROVIDER_SUFFIX;
		// The authority is the package name plus the suffix, e.g.
		// "com.whatsapp.w4b.provider.sticker_whitelist_check"; an unresolved provider means false.
		ProviderInfo providerInfo = packageManager.resolveContentProvider(providerAuthority, PackageManager.GET_META_DATA);
		if (providerInfo == null) {
			return false;
		}

		// Build the URI with parameters
		Uri uri = new Uri.Builder() //
				.scheme(ContentResolver.SCHEME_CONTENT) //
				.authority(providerAuthority) //
				.appendPath(WHITELIST_PATH) //
				.appendQueryParameter("authority", authority) //
				.appendQueryParameter("identifier", identifier) //
				.build();

		try {
			// The cursor is closed automatically. Only the first row is read, and a null or empty
			// cursor gives false. A missing result column throws, is logged, and also gives false.
			try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndexOrThrow(RESULT_COLUMN);
						int result = cursor.getInt(columnIndex);
						return result == 1;
					}
				}
			}
		} catch (Exception e) {
			Logger.w("WhitelistCheck", e);
		}

		return false;
	}
}
