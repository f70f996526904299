package com.bratelio.sticker.utils;

import logging.Logger;

/** First step of the background startup task. */
public final class StartupHelper {
    private StartupHelper() {
    }

    public static void run() {
        Logger.d("StartupHelper", "run");
    }
}
