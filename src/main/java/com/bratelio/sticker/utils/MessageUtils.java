package com.bratelio.sticker.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;
import core.AppContext;

/** Shows a short message as a toast, on the main thread. */
public final class MessageUtils {
    private MessageUtils() {
    }

    public static void show(String message) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(AppContext.getAppContext(), message, Toast.LENGTH_SHORT).show());
    }
}
