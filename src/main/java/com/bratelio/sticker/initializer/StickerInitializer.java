package com.bratelio.sticker.initializer;

import android.content.Context;

public final class StickerInitializer {
    /**
     * Flurry runs only with an API key, and this build has none.
     */
    public static boolean isFlurryEnabled(Context context) {
        return !context.getString(com.bratelio.sticker.R.string.flurry_api_key).isEmpty();
    }
}
