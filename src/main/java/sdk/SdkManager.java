package sdk;

import android.content.Context;
import com.bratelio.sticker.utils.AppsFlyerConnector;
import logging.Logger;

/** Sets up and starts the third-party SDKs. */
public final class SdkManager {
    private static volatile boolean initialized;

    private SdkManager() {
    }

    public static void setup() {
        Logger.d("SdkManager", "setup");
    }

    public static void init(Context context) {
        initialized = true;
        Logger.d("SdkManager", "init " + context.getPackageName());
        AppsFlyerConnector.init(context);
    }
}
