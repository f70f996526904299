package ads;

import android.content.Context;
import core.AppContext;

/** Preloads the editor's ads through the AdManager. */
public final class AdLoader {
    private AdLoader() {
    }

    public static void preload() {
        preload(AppContext.getAppContext());
    }

    public static void preload(Context context) {
        ads.manager.AdManager.init(context);
    }
}
