package social;

import logging.Logger;

public final class SocialManager {
    private SocialManager() {
    }

    public static void init() {
        Logger.d("SocialManager", "init");
    }
}
