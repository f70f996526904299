package com.bratelio.sticker.pojo;

/** A tag as the server lists it (tag lists, search suggests, default_hd_tag.json). */
public class OnlineTag {
    private String id;
    private String name;
    private String imageUrl;
    private String icon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIcon() {
        return icon;
    }
}
