package preload;

import logging.Logger;

/** Preloads startup data while the app state is not ready yet. */
public final class Preloader {
    private Preloader() {
    }

    public static void start() {
        Logger.d("Preloader", "start");
    }
}
