package app.brand;

import com.bratelio.sticker.R;
import core.AppContext;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;


import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.utils.PackageUtils;
import com.bratelio.sticker.utils.UriUtils;
import com.bratelio.sticker.utils.ViewUtils;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ToastUtils;

import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TelegramHelper {
    private static final String[] telegramPackages = new String[]{
            "org.telegram.messenger", "org.thunderdog.challegram"
    };
    /**
     * null means not probed yet. It is read and written only inside the synchronized
     * checkTelegramInstalled.
     */
    private static AtomicBoolean telegramInstalled = null;
    /**
     * Created and registered on the first successful path through openTelegramStickers; nothing in
     * this class unregisters it.
     */
    private static ActivityCallbacks lifecycleCallbacks;
    private static String telegramPrefix = "Telegram://";
    private static String logTag = "TelegramHelper";

    public static String getTelegramLink(Object data) {
        if (!(data instanceof OnlineStickerPack)) {
            return null;
        }
        String telegramName = ((OnlineStickerPack) data).getTelegramName();
        if (TextUtils.isEmpty(telegramName)) {
            return null;
        } else {
            return telegramPrefix + telegramName;
        }
    }

    public static String getTelegramName(Uri uri) {
        if (uri == null) {
            return null;
        }
        return uri.toString().replaceFirst(telegramPrefix, "");
    }

    public static boolean isTelegramInstalled() {
        return checkTelegramInstalled(false);
    }

    public static synchronized boolean checkTelegramInstalled(boolean reset) {
        // reset clears the cache before probing, so an earlier true can't survive a probe that
        // finds nothing. The first installed package found ends the loop.
        if (reset || telegramInstalled == null) {
            telegramInstalled = null;
            for (String packageName : telegramPackages) {
                if (PackageUtils.isInstalled(AppContext.getContext(), packageName)) {
                    telegramInstalled = new AtomicBoolean(true);
                    break;
                }
            }
        }

        // Caches false when no listed package is installed, so later calls skip the probe.
        if (telegramInstalled == null) {
            telegramInstalled = new AtomicBoolean(false);
        }
        return telegramInstalled.get();
    }

    public static void openTelegramStickers(Activity context, String name, TelegramCallback callback) {
        if (StringUtils.isEmpty(name)) {
            if (callback != null) {
                callback.onComplete();
            }

        } else if (ViewUtils.isContextDestroyed(context)) {
            if (callback != null) {
                callback.onComplete();
            }

        } else {
            if (isTelegramInstalled()) {
                // The listener is registered lazily, only when Telegram is present, through this
                // Activity's Application.
                if (lifecycleCallbacks == null) {
                    lifecycleCallbacks = new ActivityCallbacks();
                    context.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
                }
                try {
                    logging.Logger.debug(logTag, "telegramId : " + name);
                    String uri = "tg://addstickers?set=" + name;
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW,
                            UriUtils.parseUri(uri)
                    );
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // The callback is stored only after startActivity returns normally. On
                    // ActivityNotFoundException it is invoked right away instead.
                    lifecycleCallbacks.addPendingCallback(context, callback);
                } catch (ActivityNotFoundException ignored) {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            } else {
                ToastUtils.show(AppContext.getContext(), R.string.telegram_not_installed);
                if (callback != null) {
                    callback.onComplete();
                }
            }
        }
    }

    /**
     * Ignores uri and returns the same fixed resource URI every time.
     */
    public static String getPlaceholderUri(Uri uri) {
        return "res:///2131232459";
    }

    public static boolean isTelegramUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        // Case-sensitive prefix test against the form getTelegramLink produces.
        return uri.toString().startsWith(telegramPrefix);
    }

    private static class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * Weak keys let a destroyed Activity and its entry be collected. There is one callback per
         * Activity: a later put replaces the earlier one.
         */
        private final WeakHashMap<Activity, TelegramCallback> pendingCallbacks =
                new WeakHashMap<>();

        public void addPendingCallback(Activity context, TelegramCallback callback) {
            if (callback == null) {
                return;
            }
            pendingCallbacks.put(context, callback);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Resuming an Activity removes its pending entry from the map.
            pendingCallbacks.remove(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    public interface TelegramCallback {
        void onComplete();
    }
}
