package stickerdetail;

import com.bratelio.sticker.pojo.OnlineSticker;

/** The screen that opens the report page for what its detail page shows: a sticker, or a content item by its id and title. */
public interface ReportHandler {
    void reportSticker(OnlineSticker item);

    void reportContent(String docId, String title);
}
