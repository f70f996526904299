package com.bratelio.sticker.data.external;

import android.app.IntentService;
import android.content.Intent;

import app.media2.WAPackManager;
import core.AppContext;
import logging.Logger;

/**
 * Reads WhatsApp's sticker records on external storage into the app's WA pack store, off the main
 * thread; MainHelper starts it once storage may be read.
 */
public class WAIntentService extends IntentService {

    public WAIntentService() {
        super("WAIntentService");
    }

    public static void start() {
        AppContext.getContext().startService(new Intent(AppContext.getContext(), WAIntentService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        WAPackManager.ImportResult result = WAPackManager.importWAStickers();
        Logger.debug("WAIntentService", "import: " + result.getOutcome());
    }
}
