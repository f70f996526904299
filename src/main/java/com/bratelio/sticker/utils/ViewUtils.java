/*
 * Collects view and context helpers. These check whether a context is finishing or destroyed and
 * finish activities on the main thread. They also read resources with fallbacks, throttle clicks
 * through a view tag, and measure views unconstrained. The rest pick colours from a fixed set and
 * build popup menus that force item icons through reflection.
 */
package com.bratelio.sticker.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrolin.common.utils.RandomUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.libs.common.R;

import logging.Logger;
import core.AppContext;

import java.lang.reflect.Field;

public abstract class ViewUtils {

    /* 判断Context是否销毁，Context包括Activity 和 Application */
    public static boolean isContextDestroyed(Context context) {
        // Null counts as destroyed, and non-Activity contexts always count as alive. If a check
        // throws, true is returned so callers treat the context as unusable.
        if (context == null) return true;

        try {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return true;
                }
                if (((Activity) context).isDestroyed()) {
                    return true;
                }
            }

            return false;
        } catch (Exception e) {
        }

        return true;
    }

    /* 结束Activity */
    public static void finishActivity(Activity activity) {
        // The liveness check runs inside the main-thread task, so an activity that finishes
        // between posting and running is not finished twice.
        ThreadUtils.runOnMain(() -> {
            finishIfAlive(activity);
        });
    }

    private static void finishIfAlive(Activity activity) {
        if (activity == null) return;
        if (!isContextDestroyed(activity)) {
            activity.finish();
        }
    }

    /**
     * An unknown id yields 0 instead of throwing.
     */
    public static int getDimensionPixelSizeOrZero(int id) {
        int result = 0;
        try {
            result = AppContext.get().getResources().getDimensionPixelSize(id);
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * An unknown id yields an empty string instead of throwing.
     */
    public static String getStringRes(int id) {
        String result = "";
        try {
            result = AppContext.get().getResources().getString(id);
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * 取Drawable并同时设置大小
     */
    public static Drawable getDrawableWithBounds(Context context, int drawableRes) {
        // Bounds are set to the drawable's minimum size because drawing it directly outside a view
        // would otherwise use empty bounds.
        Drawable drawable = context.getResources().getDrawable(drawableRes);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    public static boolean isFastClick(View v) {
        return checkClickInterval(v, 1000);
    }

    /**
     * True means the click came too soon. Only accepted clicks update the stored time, e.g. clicks
     * at 0, 600 and 1100 ms are accepted, rejected, accepted. abs also rejects clicks when the
     * clock moves backwards. If reading the tag throws, the click is accepted.
     */
    private static boolean checkClickInterval(View v, long period) {
        // 防止重复点击
        try {
            Object tag = v.getTag(R.id.tag_last_click_time);
            long lastClickTime = tag == null ? 0L : (long) tag;
            long currentTimeMillis = System.currentTimeMillis();
            long fabs = Math.abs(currentTimeMillis - lastClickTime);
            if (fabs < period) {
                return true;
            }
            v.setTag(R.id.tag_last_click_time, currentTimeMillis);

        } catch (Exception ignore) {
        }
        return false;
    }

    public static Pair<Integer, Integer> measureView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int measuredHeight = view.getMeasuredHeight();
        int measuredWidth = view.getMeasuredWidth();

        // Width comes first in the pair, then height, both measured with no size limit.
        return new Pair(measuredWidth, measuredHeight);
    }

    public static int getRandomColor(String key) {
        int[] colors = new int[]{R.color.primary_color, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark};
        // A non-empty key always maps to the same colour: a hash of 10 gives 10 % 4 = 2,
        // holo_orange_dark. An empty or null key picks one at random.
        int idx = TextUtils.isEmpty(key) ? RandomUtils.nextInt(0, 4) : Math.abs(key.hashCode()) % colors.length;
        return ContextCompat.getColor(AppContext.get(), colors[idx]);
    }

    public static void setViewBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setSwipeColors(SwipeRefreshLayout swipeRefreshLayout) {
        // Uses the same four colours as getRandomColor.
        swipeRefreshLayout.setColorSchemeResources(R.color.primary_color, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark);
    }

    // 弹出菜单初始化
    @SuppressLint("RestrictedApi")
    public static PopupMenu createPopupMenu(Context context, View anchor, int menuResId) {
        // Icons are forced through PopupMenu's private mPopup field. If that reflection fails, the
        // menu still shows without icons. Any other failure returns null, and otherwise the menu
        // is already showing when returned.
        try {
            PopupMenu popupMenu = new PopupMenu(context, anchor);
            popupMenu.getMenuInflater()
                    .inflate(menuResId, popupMenu.getMenu());
            try {
                Field mPopup = PopupMenu.class.getDeclaredField("mPopup");
                mPopup.setAccessible(true);
                MenuPopupHelper mMenuPopup = (MenuPopupHelper) mPopup.get(popupMenu);
                mMenuPopup.setForceShowIcon(true);
            } catch (Exception e) {
                Logger.e("ViewUtils", "initPopMenu: ", e);
            }
            popupMenu.show();
            return popupMenu;
        } catch (Exception ignore) {
        }
        return null;
    }
}
