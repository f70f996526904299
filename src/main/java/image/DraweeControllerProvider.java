package image;

import com.facebook.drawee.backends.pipeline.Fresco;

/** The app's Fresco image pipeline, as the debug screen empties it. */
public final class DraweeControllerProvider {

    private static final DraweeControllerProvider INSTANCE = new DraweeControllerProvider();

    public static DraweeControllerProvider getInstance() {
        return INSTANCE;
    }

    /** Empties Fresco's memory and disk caches. */
    public void clearCache() {
        Fresco.getImagePipeline().clearCaches();
    }
}
