package com.bratelio.sticker.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

/** Questions about other installed apps. */
public final class PackageUtils {
    private static final String[] WHATSAPP_PACKAGES = {"com.whatsapp", "com.whatsapp.w4b"};

    private PackageUtils() {
    }

    private static PackageInfo info(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return info(context, packageName) != null;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }

    /** The version code of the package, or null when it is not installed. */
    public static Integer getVersionCode(Context context, String packageName) {
        PackageInfo info = info(context, packageName);
        return info == null ? null : (int) PackageInfoCompat.getLongVersionCode(info);
    }

    /** 0: not installed, 1: installed and enabled, 2: installed but disabled. */
    public static int getPackageState(Context context, String packageName) {
        PackageInfo info = info(context, packageName);
        if (info == null) {
            return 0;
        }
        ApplicationInfo app = info.applicationInfo;
        return app == null || app.enabled ? 1 : 2;
    }

    /** The installed WhatsApp (consumer first, then business), or null when neither is. */
    public static String getWhatsAppPackage(Context context) {
        for (String packageName : WHATSAPP_PACKAGES) {
            if (isInstalled(context, packageName)) {
                return packageName;
            }
        }
        return null;
    }
}
