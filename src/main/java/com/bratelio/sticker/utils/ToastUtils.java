package com.bratelio.sticker.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import core.AppContext;

/**
 * Shows toasts from any thread (they are posted to the main thread).
 */
public final class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static void post(Context context, CharSequence text, int duration) {
        if (text == null) return;
        Context app = (context != null ? context : AppContext.get()).getApplicationContext();
        Runnable show = () -> Toast.makeText(app, text, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }

    private static CharSequence text(Context context, int resId) {
        return (context != null ? context : AppContext.get()).getText(resId);
    }

    public static void show(Context context, CharSequence text) {
        post(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        show(context, text(context, resId));
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showShort(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showShort(Context context, int resId) {
        show(context, resId);
    }

    public static void showLong(Context context, CharSequence text) {
        post(context, text, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, int resId) {
        showLong(context, text(context, resId));
    }

    public static void showError(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showError(Context context, int resId) {
        show(context, resId);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showInfo(Context context, CharSequence text) {
        show(context, text);
    }

    public static void shortToast(CharSequence text) {
        show(null, text);
    }

    /** Shown only in a debuggable build. */
    public static void showDebugToast(CharSequence text) {
        Context app = AppContext.get();
        if ((app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            show(app, text);
        }
    }

    /** A toast with an icon before its text. */
    public static void showIconToast(Context context, int iconRes, int textRes) {
        Context ctx = (context != null ? context : AppContext.get()).getApplicationContext();
        Runnable show = () -> {
            android.widget.TextView view = new android.widget.TextView(ctx);
            view.setText(textRes);
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);
            int pad = Math.round(12 * ctx.getResources().getDisplayMetrics().density);
            view.setCompoundDrawablePadding(pad);
            view.setPadding(pad, pad, pad, pad);
            view.setBackgroundColor(0xCC000000);
            view.setTextColor(0xFFFFFFFF);
            Toast toast = new Toast(ctx);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) show.run(); else MAIN.post(show);
    }
}
