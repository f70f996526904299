package app.sticker.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The app's use by day (first open, days since it, visits) and the remembered state of the
 * WhatsApp folder connection and its tips. Kept in one preferences file.
 */
public final class DateUtils {
    private static final String PREFS = "date_utils";
    private static final String FIRST_OPEN = "first_open_time";
    private static final String LAST_OPEN = "last_open_time";
    private static final String LAST_DAY = "last_open_day";
    private static final String OPEN_DAYS = "open_days";
    private static final String LAST_VISIT_DAY = "last_visit_day";
    private static final String SCOPED_CONNECTED = "wa_scoped_connected";
    private static final String LEGACY_CONNECTED = "wa_legacy_connected";
    private static final String CONNECT_START = "wa_connect_start";
    private static final String TIP_DISMISSED = "wa_tip_dismissed";
    private static final String WA_TIP_CLOSED = "wa_tip_closed";
    private static final String STORAGE_AUTH = "wa_storage_auth_time";
    private static final String DOC_AUTH = "wa_doc_auth_time";
    private static final String AUTH_PROMPT = "wa_auth_prompt_time";
    private static final String FIRST_TIME_TODAY = "first_today_";
    /** Days after the first open in which the feature window stays open. */
    private static final int WINDOW_DAYS = 7;

    private static Boolean localPackCache;

    private DateUtils() {
    }

    private static SharedPreferences prefs() {
        return core.AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static long dayOf(long time) {
        return TimeUnit.MILLISECONDS.toDays(time + java.util.TimeZone.getDefault().getOffset(time));
    }

    /** Records the first open and counts the day of this open. */
    public static void init() {
        SharedPreferences p = prefs();
        if (p.getLong(FIRST_OPEN, 0) == 0) {
            p.edit().putLong(FIRST_OPEN, System.currentTimeMillis()).apply();
        }
        updateTime();
        updateDate();
    }

    public static void updateTime() {
        prefs().edit().putLong(LAST_OPEN, System.currentTimeMillis()).apply();
    }

    public static void updateDate() {
        SharedPreferences p = prefs();
        long today = dayOf(System.currentTimeMillis());
        if (p.getLong(LAST_DAY, -1) != today) {
            p.edit().putLong(LAST_DAY, today).putInt(OPEN_DAYS, p.getInt(OPEN_DAYS, 0) + 1).apply();
        }
    }

    public static long getFirstIn() {
        long first = prefs().getLong(FIRST_OPEN, 0);
        return first == 0 ? System.currentTimeMillis() : first;
    }

    /** The day (days since the epoch, local time) of the first open. */
    public static long getFirstDay() {
        return dayOf(getFirstIn());
    }

    /** Days since the first open; 0 on the first day. */
    public static int currentDay() {
        return (int) (dayOf(System.currentTimeMillis()) - getFirstDay());
    }

    public static int getDay() {
        return currentDay();
    }

    public static int getToday() {
        return currentDay();
    }

    public static int today() {
        return currentDay();
    }

    /** The day of use, counting the first day as 1. */
    public static int getDayCount() {
        return currentDay() + 1;
    }

    /** The number of distinct days on which the app was opened. */
    public static int openDays() {
        return Math.max(1, prefs().getInt(OPEN_DAYS, 0));
    }

    public static boolean isFirstLaunch() {
        return currentDay() == 0;
    }

    public static boolean isNewInstall() {
        return currentDay() == 0;
    }

    public static boolean isInWindow() {
        return currentDay() < WINDOW_DAYS;
    }

    /** True once the user came back on an earlier day than today. */
    public static boolean isDaily() {
        long last = prefs().getLong(LAST_VISIT_DAY, -1);
        return last >= 0 && last < dayOf(System.currentTimeMillis());
    }

    public static void recordVisit() {
        prefs().edit().putLong(LAST_VISIT_DAY, dayOf(System.currentTimeMillis())).apply();
    }

    /** True on the first call of the day for this key. */
    public static boolean isFirstTimeToday(String key) {
        SharedPreferences p = prefs();
        long today = dayOf(System.currentTimeMillis());
        if (p.getLong(FIRST_TIME_TODAY + key, -1) == today) {
            return false;
        }
        p.edit().putLong(FIRST_TIME_TODAY + key, today).apply();
        return true;
    }

    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    public static String formatTimestamp(long timestamp) {
        return format(new Date(timestamp));
    }

    public static boolean isLegacyStorage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true;
        }
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && Environment.isExternalStorageLegacy();
    }

    public static boolean isScopedConnected() {
        return prefs().getBoolean(SCOPED_CONNECTED, false);
    }

    public static void setScopedConnected() {
        prefs().edit().putBoolean(SCOPED_CONNECTED, true).apply();
    }

    public static void setLegacyConnected() {
        prefs().edit().putBoolean(LEGACY_CONNECTED, true).apply();
    }

    public static boolean isConnected() {
        return isScopedConnected() || prefs().getBoolean(LEGACY_CONNECTED, false);
    }

    /** The user asked to connect: the connection counts from now, the way the platform allows. */
    public static void onConnectStart() {
        prefs().edit().putLong(CONNECT_START, System.currentTimeMillis()).apply();
        if (isLegacyStorage()) {
            setLegacyConnected();
        } else {
            setScopedConnected();
        }
    }

    /** After a folder grant: connected by the scoped route. */
    public static void refreshAfterGrant() {
        setScopedConnected();
    }

    public static boolean isTipVisible() {
        return !prefs().getBoolean(TIP_DISMISSED, false);
    }

    public static boolean shouldShowTip() {
        return isTipVisible();
    }

    public static void dismissTip() {
        prefs().edit().putBoolean(TIP_DISMISSED, true).apply();
    }

    public static void markWaTipClosed() {
        prefs().edit().putBoolean(WA_TIP_CLOSED, true).apply();
    }

    public static boolean isWaTipDismissed() {
        return prefs().getBoolean(WA_TIP_CLOSED, false);
    }

    public static void markWaTipDismissed() {
        markWaTipClosed();
    }

    public static void recordStorageAuth() {
        prefs().edit().putLong(STORAGE_AUTH, System.currentTimeMillis()).apply();
    }

    public static void recordDocAuth() {
        prefs().edit().putLong(DOC_AUTH, System.currentTimeMillis()).apply();
    }

    public static void markAuthPrompt() {
        prefs().edit().putLong(AUTH_PROMPT, System.currentTimeMillis()).apply();
    }

    /** Whether WhatsApp packs were found on the device; cached until clearCache. */
    public static boolean hasLocalPack() {
        if (localPackCache == null) {
            localPackCache = isConnected();
        }
        return localPackCache;
    }

    public static void clearCache() {
        localPackCache = null;
    }
}
