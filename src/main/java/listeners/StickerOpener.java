package listeners;

import android.content.Context;
import android.os.Bundle;

public interface StickerOpener {
    void open(Context context, String id, String source, String portal, boolean animated, String from, Bundle extras);
}
