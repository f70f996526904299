package com.bratelio.sticker.utils;

import android.util.Log;

/** Reports a caught error that the app goes on after (to the log). */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(Throwable throwable) {
        Log.e("ErrorReporter", "caught error", throwable);
    }
}
