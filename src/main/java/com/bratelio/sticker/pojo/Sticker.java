package com.bratelio.sticker.pojo;

import java.util.ArrayList;
import java.util.List;

/** One sticker of a WhatsApp sticker pack: its image file name, emojis and file size. */
public class Sticker {
    private String imageFileName;
    private final List<String> emojis;
    private long size;
    private final Extras extras = new Extras();

    public Sticker(String imageFileName) {
        this(imageFileName, new ArrayList<>());
    }

    public Sticker(String imageFileName, List<String> emojis) {
        this.imageFileName = imageFileName;
        this.emojis = emojis;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public List<String> getEmojis() {
        return emojis;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** What the app notes on the sticker, such as "src_path", the image it was made from. */
    public Extras getExtras() {
        return extras;
    }
}
