package maintenance;

import android.util.Log;
import core.AppContext;
import java.io.File;

/** Clears the temporary files in the cache directory left by earlier runs. */
public final class Maintenance {
    private static final Maintenance instance = new Maintenance();

    private Maintenance() {
    }

    public static Maintenance getInstance() {
        return instance;
    }

    public void start() {
        File[] files = new File(AppContext.getAppContext().getCacheDir(), "tmp").listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.delete()) {
                Log.d("Maintenance", "cannot delete " + file);
            }
        }
    }
}
