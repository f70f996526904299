package com.bratelio.sticker.littleboy;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import core.AppContext;

/** Background service that the startup task starts after a delay. */
public class LittleBoyService extends Service {
    public static void start() {
        scheduleStart(0);
    }

    public static void scheduleStart(long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                AppContext.getAppContext().startService(new Intent(AppContext.getAppContext(), LittleBoyService.class));
            } catch (IllegalStateException e) {
                // Not allowed while the app is in the background.
            }
        }, delayMillis);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
