package com.bratelio.sticker.pojo;

/** Extra info of one sticker of an exported pack, written to its stickers_ext file. */
public class StickerExt {
    private final String id;
    private final String imageFileName;
    private final String info;

    public StickerExt(String id, String imageFileName, String info) {
        this.id = id;
        this.imageFileName = imageFileName;
        this.info = info;
    }
}
