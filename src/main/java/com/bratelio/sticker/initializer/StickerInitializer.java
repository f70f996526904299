package com.bratelio.sticker.initializer;

import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;

import logging.Logger;

/** Start-up pieces of the app: the image pipeline's request listener. */
public final class StickerInitializer {
    private static final RequestListener PIPELINE_LISTENER = new BaseRequestListener() {
        @Override
        public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
            Logger.w("ImagePipeline", "load failed: " + request.getSourceUri() + " " + throwable);
        }
    };

    private StickerInitializer() {
    }

    /** Whether the image pipeline has been set up. */
    public static boolean isInitialized(android.content.Context context) {
        return com.facebook.drawee.backends.pipeline.Fresco.hasBeenInitialized();
    }

    /** Whether Flurry is set up: only a build with a Flurry key starts it. */
    public static boolean isFlurryEnabled(android.content.Context context) {
        return !android.text.TextUtils.isEmpty(context.getString(com.bratelio.sticker.R.string.flurry_api_key));
    }

    /** Logs every image request that fails. */
    public static RequestListener getPipelineListener() {
        return PIPELINE_LISTENER;
    }
}
