/*
 * Provides window and display helpers. These cover a blurred background built from a screenshot of
 * the activity's decor view, status bar colour and icon flags, status bar height and dimension
 * lookups, window animations, and coarse download-count labels. All helpers are static.
 */
package com.bratelio.sticker.utils;

import core.AppContext;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;

import com.calrolin.common.utils.AppUtils;

import logging.Logger;

public abstract class DisplayUtils {


    /**
     * The drawing cache is turned on only for the capture. blurBitmap crops the cached bitmap into
     * a new one before the cache is disabled again.
     */
    public static void applyBlurBackground(Activity activity, final View target) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true); //允许当前窗口的视图获取视图渲染此窗口后存储的位图
        decorView.buildDrawingCache(true); //为当前窗口的视图弄一个缓存,并由一个位图保存
        Bitmap screenshot = decorView.getDrawingCache();
        blurBitmap(activity, screenshot, target);
        //Disable Drawing Cache
        decorView.setDrawingCacheEnabled(false);
    }

    /**
     * Crops off the status bar rows, draws the rest at 1/12 scale, shifted by the target's offset
     * so the overlay lines up with the target, then blurs it with radius 20. Example: a 1080x2340
     * capture with an 80 px status bar crops to 1080x2260 and scales to a 90x188 overlay; a target
     * at top 240 shifts the canvas up by 20.
     */
    private static void blurBitmap(Activity activity, Bitmap screenshot, final View target) {
        long tim = System.currentTimeMillis();

        // 去掉statusbar
        int statusBarHeight = AppUtils.getStatusBarHeight(activity);
        screenshot = Bitmap.createBitmap(screenshot, 0, statusBarHeight, screenshot.getWidth(), screenshot.getHeight() - statusBarHeight);

        // repeatRate是重复采样率，采样率越大，模糊效果越明显
        float repeatRate = 12f;
        // Integer division floors the overlay size, so a 2260 px height gives 188 rows rather than
        // 188.33.
        Bitmap overlay = Bitmap.createBitmap((int) (screenshot.getWidth() / repeatRate), (int) (screenshot.getHeight() / repeatRate), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(overlay);
        // The translate comes before the scale, so the offset is in overlay pixels, which is why
        // the target position is divided by the same rate.
        canvas.translate(-target.getLeft() / repeatRate,
                -target.getTop() / repeatRate);
        canvas.scale(1 / repeatRate, 1 / repeatRate);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        // FILTER_BITMAP_FLAG smooths the downscale, and BlurUtils then blurs the small overlay
        // before it becomes the target's background.
        canvas.drawBitmap(screenshot, 0, 0, paint);
        //对压缩后的图片进行模糊处理 并设置给背景
        overlay = BlurUtils.blur(overlay, 20, true);

        target.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), overlay));

        tim = System.currentTimeMillis() - tim;
        Logger.d("DisplayUtils", "blur time:" + tim);
    }

    /**
     * 格式化下载显示数
     *
     * @param count 下载数
     */
    public static String formatDownloadCount(long count) {
        // Below 100 the exact number is shown; above that, the value is floored to a bucket with
        // uneven steps. For example, 750 gives "600+", 45000 gives "10000+", and anything from
        // 1000000 up gives "1000000+". Negative counts pass the first test and print as-is.
        if (count < 100) {
            return String.valueOf(count);
        }
        if (count < 200) {
            return "100+";
        }
        if (count < 300) {
            return "200+";
        }
        if (count < 400) {
            return "300+";
        }
        if (count < 500) {
            return "400+";
        }
        if (count < 600) {
            return "500+";
        }
        if (count < 800) {
            return "600+";
        }
        if (count < 1000) {
            return "800+";
        }
        if (count < 2000) {
            return "1000+";
        }
        if (count < 3000) {
            return "2000+";
        }
        if (count < 4000) {
            return "3000+";
        }
        if (count < 5000) {
            return "4000+";
        }
        if (count < 6000) {
            return "5000+";
        }
        if (count < 8000) {
            return "6000+";
        }
        if (count < 10000) {
            return "8000+";
        }
        if (count < 50000) {
            return "10000+";
        }
        if (count < 100000) {
            return "50000+";
        }
        if (count < 150000) {
            return "100000+";
        }
        if (count < 200000) {
            return "150000+";
        }
        if (count < 500000) {
            return "200000+";
        }
        if (count < 1000000) {
            return "500000+";
        }
        return "1000000+";
    }

    public static int getDimensionPixelSize(int id) {
        // Unlike getDimensionPixelSizeOrZero, this throws for an unknown id.
        return AppContext.get().getResources().getDimensionPixelSize(id);
    }

    /**
     * 设置 status bar 字体颜色
     */
    public static void setLightStatusBar(Activity activity, boolean isLightStatusBar) {
        // Only the light-status-bar bit is set or cleared; every other system UI flag is kept by
        // OR-ing or AND-ing with its complement.
        View decorView = activity.getWindow().getDecorView();
        if (isLightStatusBar) {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private DisplayUtils() {
    }

    /**
     * The status bar height in pixels from the system dimension, or 0 when the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // The lookup is by name in the android package; getIdentifier returns 0 when the dimension
        // is missing, which this maps to 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Gives a dialog window the given animation style; 0 keeps the platform's default.
     */
    public static void applyWindowStyle(Window window, int animationStyle) {
        if (window == null) {
            return;
        }
        window.setWindowAnimations(animationStyle);
    }

    /** Colours the activity's status bar and sets the decor's system UI flags (0: light icons). */
    public static void setStatusBarColor(Activity activity, int color, int systemUiVisibility) {
        activity.getWindow().setStatusBarColor(color);
        activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    /** Gives the status bar back the colour of the activity's theme and clears the system UI flags. */
    public static void resetStatusBar(Activity activity) {
        // Reads statusBarColor from the activity's theme, using 0 when the theme defines none, and
        // recycles the TypedArray once it has been read. Setting the flags to 0 also clears light
        // status-bar icons.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.statusBarColor});
        activity.getWindow().setStatusBarColor(a.getColor(0, 0));
        a.recycle();
        activity.getWindow().getDecorView().setSystemUiVisibility(0);
    }
}
