package app.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.List;

import detail.DetailOpeners;

import core.AppContext;

/**
 * The activity last resumed, followed through the application's lifecycle callbacks from the
 * first use of this class.
 */
public final class ActivityProvider {
    private static WeakReference<Activity> top = new WeakReference<>(null);

    static {
        if (AppContext.get() instanceof Application) {
            ((Application) AppContext.get()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    top = new WeakReference<>(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    top = new WeakReference<>(activity);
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
                    if (top.get() == activity) {
                        top = new WeakReference<>(null);
                    }
                }
            });
        }
    }

    /**
     * Null when no activity is alive.
     */
    public static Activity getTopActivity() {
        Activity activity = top.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }

    /** The activity last resumed when it is one of the app's own screens; else null. */
    public static ActivityRef getCurrent() {
        Activity activity = getTopActivity();
        return activity instanceof ActivityRef ? (ActivityRef) activity : null;
    }

    private static volatile boolean resumed;

    /** Set by the app's lifecycle observer: whether an activity of the app is resumed now. */
    public static void setResumed(boolean isResumed) {
        resumed = isResumed;
    }

    /** Whether an activity of the app is resumed now, as setResumed was last told. */
    public static boolean isLoggedIn() {
        return resumed;
    }

    /** The kind of page a deep link names by its first path segment: "s" a sticker, "p" a pack, "m" a main-screen tab. */
    private static String linkKind(Uri uri) {
        List<String> segments = uri == null ? null : uri.getPathSegments();
        if (segments == null || segments.size() < 2 || segments.get(1).isEmpty()) {
            return null;
        }
        String kind = segments.get(0);
        return "s".equals(kind) || "p".equals(kind) || "m".equals(kind) ? kind : null;
    }

    private static String lastPathKind;
    private static String lastPathId;

    /** Records the page that a resolved short link names: its kind ("p" a pack) and its id. */
    public static void recordPath(String kind, String id) {
        lastPathKind = kind;
        lastPathId = id;
    }

    /**
     * For a link the app opens itself, puts it on intent as "deep_link" with its portal, for the
     * main screen to open; false for any other link.
     */
    public static boolean openDeepLink(Intent intent, Uri uri, String portal) {
        if (intent == null || linkKind(uri) == null) {
            return false;
        }
        intent.putExtra("deep_link", uri);
        intent.putExtra("portal", portal);
        return true;
    }

    /**
     * Opens the detail page a deep link names, /s/<id> or /p/<id>, through the openers the
     * application registered; source tells where the link came from, extras are the launch
     * intent's (push labels). Main-screen links (/m/) are left to the main screen.
     */
    public static boolean openLink(Activity activity, Uri uri, String source, Bundle extras) {
        String kind = linkKind(uri);
        String id = kind == null ? null : uri.getPathSegments().get(1);
        if ("s".equals(kind) && DetailOpeners.getStickerOpener() != null) {
            DetailOpeners.getStickerOpener().open(activity, id, source, extras.getString("portal", source), false, "deep_link", extras);
            return true;
        }
        if ("p".equals(kind) && DetailOpeners.getPackOpener() != null) {
            DetailOpeners.getPackOpener().open(activity, id, source, extras);
            return true;
        }
        return false;
    }
}
