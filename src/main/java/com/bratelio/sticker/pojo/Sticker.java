package com.bratelio.sticker.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * One sticker of a pack: its image file, its emojis, its size in bytes and free-form extras.
 */
public class Sticker {

    private String imageFileName;
    private List<String> emojis;
    private long size;
    private final Extras extras = new Extras();

    public Sticker(String imageFileName, List<String> emojis) {
        this.imageFileName = imageFileName;
        this.emojis = emojis;
    }

    public Sticker(String imageFileName) {
        this(imageFileName, new ArrayList<>());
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

    public Extras getExtras() {
        return extras;
    }
}
