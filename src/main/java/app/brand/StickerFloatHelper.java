/*
 * Manages a floating AnitextPlayer overlay attached to an Activity's decor view. showFloat adds
 * the view once per window, starting invisible. updateFloat, called directly or posted to the UI
 * thread by notifyFloat, notifyFloatExpand and notifyFloatAsync, decides from theme flags, remote
 * config and recent stickers whether to show it, slide it away or expand it briefly. The view is
 * found each time by scanning the decor's children rather than kept in a field. currentPackUrl is
 * shared state: updateFloat sets it and the click handler reports it.
 */
package app.brand;

import app.analytics.EventParams;
import analytics.EventTracker;

import app.config2.ConfigLoader;

import app.core.StickerConfig;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.GravityCompat;

import com.calrolin.common.utils.AppUtils;
import com.calrolin.common.utils.ThreadUtils;

import widget.AnitextPlayer;

import app.login.ContentOpener;

import com.bratelio.sticker.utils.CollectionUtils;

import java.util.List;

public abstract class StickerFloatHelper {
    /**
     * Written by updateFloat and read on click, so a click reports the pack URL passed in last,
     * not the one current when the view was created.
     */
    public static String currentPackUrl = "";

    public static void showFloat(Activity activity) {
        // Posted to the UI thread because adding a view must happen there.
        ThreadUtils.runOnUiThread(() -> addFloatView(activity));
    }

    private static void addFloatView(Activity activity) {
        if (StickerConfig.themeStyle.isFloatHidden()){
            return;
        }
        if (StickerConfig.themeStyle.isFloatDisabled()){
            return;
        }
        // Stops a second overlay from being added when showFloat is called again on the same
        // Activity.
        if (findFloatView(activity) != null) {
            return;
        }
        try {
            // Only a FrameLayout decor view can host the overlay; with any other decor type the
            // Activity gets none.
            if (!(activity.getWindow().getDecorView() instanceof FrameLayout)) {
                return;
            }
            FrameLayout frameRoot = (FrameLayout) activity.getWindow().getDecorView();
            AnitextPlayer floatView = new AnitextPlayer(activity);
            // Starts invisible; updateFloat makes it visible once stickers or the make-button flag
            // justify it.
            floatView.setVisibility(View.INVISIBLE);
            floatView.setClickRunnable(() -> {
                EventTracker.send("SFloat_Clicked",
                        EventParams.ofPortal(currentPackUrl));
                ContentOpener.openPackEditor(activity, "SFloat", null);
            });
            // -2 is WRAP_CONTENT width and -1 is MATCH_PARENT height; the gravity pins the view to
            // the end edge.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -1);
            layoutParams.gravity = GravityCompat.END;
            frameRoot.addView(floatView, layoutParams);
        } catch (Exception ignored) {
        }
    }

    public static void dismissFloat(Activity activity) {
        AnitextPlayer floatView = findFloatView(activity);
        if (floatView == null) {
            return;
        }
        floatView.dismiss();
    }

    /**
     * Returns the first AnitextPlayer child of the decor view. Returns null for a null or
     * finishing Activity, a non-FrameLayout decor, or any exception during the scan.
     */
    private static AnitextPlayer findFloatView(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            try {
                if (!(activity.getWindow().getDecorView() instanceof FrameLayout)) {
                    return null;
                } else {
                    FrameLayout frameRoot = (FrameLayout) activity.getWindow().getDecorView();

                    for (int i = 0; i < frameRoot.getChildCount(); i++) {
                        if (frameRoot.getChildAt(i) instanceof AnitextPlayer) {
                            return (AnitextPlayer) frameRoot.getChildAt(i);
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }

        return null;
    }

    public static void hideFloatView(Activity activity) {
        View floatView = findFloatView(activity);
        if (floatView == null) {
            return;
        }
        floatView.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the view, then animates translationX from its current offset to its width plus 15dp,
     * pushing it past the end edge over 300 ms. updateFloat resets translationX to 0 before
     * showing it again.
     */
    private static void slideOutFloat(Activity activity) {
        View floatView = findFloatView(activity);
        if (floatView == null) {
            return;
        }
        floatView.setVisibility(View.INVISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(floatView, "translationX",
                floatView.getTranslationX(), floatView.getWidth() + AppUtils.dpToPx(15));
        animator.setDuration(300);
        animator.start();
    }

    public static void notifyFloat(Activity activity, String packUrl) {
        notifyFloatExpand(activity, false, packUrl);
    }

    public static void notifyFloatExpand(Activity activity, boolean needExpend, String packUrl) {
        notifyFloatAsync(activity, needExpend, false, packUrl);
    }

    /**
     * Posts to the UI thread, so it can be called from any thread. updateFloatInternal only
     * forwards to updateFloat.
     */
    public static void notifyFloatAsync(Activity activity, boolean needExpend, boolean needMakeBtn, String packUrl) {
        ThreadUtils.runOnUiThread(() ->
                updateFloatInternal(activity, needExpend, needMakeBtn, packUrl));
    }

    /**
     * Touches views, so it must run on the UI thread. Order matters: the theme and config checks
     * return before currentPackUrl is set, so a rejected URL leaves the previous value in place.
     */
    public static void updateFloat(Activity activity, boolean needExpend, boolean needMakeBtn, String packUrl) {
        if (StickerConfig.themeStyle.isFloatHidden()){
            return;
        }
        if (StickerConfig.themeStyle.isFloatDisabled()){
            return;
        }
        if (!ConfigLoader.getInstance().isSfloatEntranceEnabled(packUrl)) {
            slideOutFloat(activity);
            return;
        }

        currentPackUrl = packUrl;

        final List<String> stickerUrls = LocalStickerHelper.getRecentNewStickers(31);

        logging.Logger.debug("StickerFloatHelper",
                "notifyFloat:  stickerUrls " + CollectionUtils.isEmpty(stickerUrls)
                        + " needMakeBtn " + needMakeBtn + " needExpend " + needExpend);

        // With no recent stickers, the float stays only when needMakeBtn asks for it; otherwise it
        // slides out.
        if (CollectionUtils.isEmpty(stickerUrls) && !needMakeBtn) {
            slideOutFloat(activity);
            return;
        }

        // If showFloat never added the view, nothing happens from here on; this method never
        // creates it.
        AnitextPlayer floatView = findFloatView(activity);
        logging.Logger.debug("StickerFloatHelper", "notifyFloat: floatView " + floatView);
        if (floatView != null) {

            // SFloat_Showed is tracked only when the view goes from hidden to visible, not on
            // every refresh.
            if (floatView.getVisibility() != View.VISIBLE) {
                logging.Logger.debug("StickerFloatHelper", "notifyFloat: send showed");
                EventTracker.track("SFloat_Showed");
            }
            floatView.setTranslationX(0f);
            floatView.setVisibility(View.VISIBLE);

            // Expanding needs stickers to show. The view collapses itself 3000 ms later through
            // its own delayed runner. When only needMakeBtn keeps the float alive, it stays
            // collapsed.
            if (needExpend && !CollectionUtils.isEmpty(stickerUrls)) {
                logging.Logger.debug("StickerFloatHelper", "notifyFloat: send expand");
                EventTracker.send("SFloat_Expand", EventParams.ofPortal(packUrl));
                floatView.expand();
                floatView.runDelayed(() -> {
                    floatView.collapse();
                }, 3000);
            } else {
                floatView.collapse();
            }

            // The list may be empty here when only needMakeBtn kept the float.
            floatView.setStickers(stickerUrls);
        }
    }

    private static void updateFloatInternal(Activity activity, boolean needExpend, boolean needMakeBtn, String packUrl) {
        updateFloat(activity, needExpend, needMakeBtn, packUrl);
    }

}
