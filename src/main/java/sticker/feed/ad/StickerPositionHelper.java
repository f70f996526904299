/*
 * Finds the position of a sticker among only the OnlineStickerItem entries of a feed list, which
 * the adapter passes as the preview index.
 */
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
     * Matches by reference (==), not equals, so an equal but distinct sticker object gives -1, as
     * does a null list. Example: for [title, stickerA, ad, stickerB] and stickerB, the filtered
     * list is [stickerA, stickerB] and the result is 1.
     */
    public static final int indexOfSticker(List list, OnlineSticker onlineSticker) {
        int position = -1;
        if (list != null) {
            ArrayList stickerItems = new ArrayList();
            for (Object obj : list) {
                if (obj instanceof OnlineStickerItem) {
                    stickerItems.add(obj);
                }
            }
            int index = 0;
            Iterator iterator = stickerItems.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                } else if (((OnlineStickerItem) iterator.next()).getData() == onlineSticker) {
                    position = index;
                    break;
                } else {
                    index++;
                }
            }
        }
        // The log runs only in debug mode and tolerates a null sticker.
        if (DebugUtils.isDebugMode()) {
            Logger.debug("StickerBaseAdHelp", "position = " + position + " authorName = " + (onlineSticker != null ? onlineSticker.getAuthorName() : null) + " id = " + (onlineSticker != null ? onlineSticker.getId() : null));
        }
        return position;
    }
}
