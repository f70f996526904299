package app.common;

import android.util.Pair;

/** What the device knows of a local pack's copy online: first, published from here; second, downloaded. */
public final class PackFlags extends Pair<Boolean, Boolean> {
    public PackFlags(Boolean published, Boolean downloaded) {
        super(published, downloaded);
    }
}
