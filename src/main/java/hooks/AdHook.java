package hooks;

import android.content.Context;

public interface AdHook {
    void preload();

    void preload(Context context);
}
