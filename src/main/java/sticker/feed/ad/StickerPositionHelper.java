package sticker.feed.ad;

import app.feed.OnlineStickerItem;

import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.utils.DebugUtils;

import logging.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class StickerPositionHelper {
    public static final StickerPositionHelper INSTANCE = new StickerPositionHelper();

    private StickerPositionHelper() {
    }

    /**
     * Returns the index of the sticker among the OnlineStickerItem entries only, matched by
     * reference, so an equal but distinct object gives -1. For example, in [title, A, ad, B], B
     * gives 1. A null list gives -1.
     */
    public static final int indexOfSticker(List list, OnlineSticker onlineSticker) {
        int i = -1;
        if (list != null) {
            Iterable iterable = (Iterable) list;
            ArrayList arrayList = new ArrayList();
            for (Object obj : iterable) {
                if (obj instanceof OnlineStickerItem) {
                    arrayList.add(obj);
                }
            }
            int i2 = 0;
            Iterator it2 = arrayList.iterator();
            while (true) {
                if (!it2.hasNext()) {
                    break;
                } else if (((OnlineStickerItem) it2.next()).getData() == onlineSticker) {
                    i = i2;
                    break;
                } else {
                    i2++;
                }
            }
        }
        // Logs only in debug builds.
        if (DebugUtils.isDebugMode()) {
            Logger.debug("StickerBaseAdHelp", "position = " + i + " authorName = " + (onlineSticker != null ? onlineSticker.getAuthorName() : null) + " id = " + (onlineSticker != null ? onlineSticker.getId() : null));
        }
        return i;
    }
}
